/*
 * Shows the settings fragment in the shared frame layout under the settings title. No right-hand
 * bar action is wired, so the fragment is held only in a local.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.my.My_setting_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_setting extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_setting));

        My_setting_F my_setting_f = My_setting_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, my_setting_f).commit();

    }
}
