/*
 * Shows the idea fragment in the shared frame layout under its own title. This screen sets no
 * right-hand bar text or click handler, so the fragment is held only in a local.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.my.My_idea_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_idea extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_idea));

        My_idea_F my_idea_f = My_idea_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, my_idea_f).commit();
    }
}
