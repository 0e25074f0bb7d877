/*
 * Shows the promotion screen: the title comes from the generalize string resource, and
 * My_generalize_F is added to the shared frame layout's layout_frame container when the activity
 * is created.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.my.My_generalize_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

/**
 * 推广
 */
public class Activity_generalize extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        txtBarTitle.setText(getResources().getString(R.string.generalize));
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, My_generalize_F.newInstance()).commit();
    }
}
