/*
 * Shows the password-change fragment in the shared frame layout, with a refer button on the title
 * bar whose taps are handed to the fragment's setBarRight.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.My_modify_psw_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_pswmodify extends BaseAppCompatActivity {

    My_modify_psw_F my_modify_psw_f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_modify_psw));
        txtBarRight.setText(getResources().getString(R.string.refer));

        // Kept as a field, not a local, because the click listener below must reach this same
        // added instance.
        my_modify_psw_f = My_modify_psw_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, my_modify_psw_f).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                my_modify_psw_f.setBarRight();
            }
        });
    }
}
