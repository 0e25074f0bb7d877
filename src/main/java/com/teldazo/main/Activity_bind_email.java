/*
 * Hosts an F_bind_email in layout_frame under the base class bar, which is titled with the email
 * string and has a right button labeled with the refer string.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.F_bind_email;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_bind_email extends BaseAppCompatActivity {
    F_bind_email f_bind_email;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.info_email));
        txtBarRight.setText(getResources().getString(R.string.refer));
        f_bind_email = F_bind_email.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame,f_bind_email).commit();
        // The bar button belongs to the activity, so its click is handed on to the fragment's
        // setBarRight.
        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f_bind_email.setBarRight();
            }
        });
	}

}
