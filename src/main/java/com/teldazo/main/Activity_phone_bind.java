/*
 * Shows the phone-binding fragment inside the shared frame layout and forwards taps on the title
 * bar's right-hand button to that fragment.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.F_bind_phone;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_phone_bind extends BaseAppCompatActivity {

    F_bind_phone f_bind_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.info_phone));
        txtBarRight.setText(getResources().getString(R.string.refer));

        // Assigned before the click listener is set, so the listener below always finds a fragment
        // to call.
        f_bind_phone = F_bind_phone.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, f_bind_phone).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_bind_phone.setBarRight();
            }
        });
    }
}
