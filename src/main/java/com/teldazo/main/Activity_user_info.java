/*
 * Shows the user-info fragment in the shared frame layout and labels the title bar's right-hand
 * button with the refer string. Each tap on it calls the fragment's setBarRight.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.My_info_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_info extends BaseAppCompatActivity {

    My_info_F my_info_f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_info));
        txtBarRight.setText(getResources().getString(R.string.refer));

        // Set before the listener is attached, so the click handler never sees a null field.
        my_info_f = My_info_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, my_info_f).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                my_info_f.setBarRight();
            }
        });
    }
}
