/*
 * Hides the base class bar and hosts a Video_special_F in layout_frame, built from the launching
 * intent's KEY_bundle extra; nothing else is set up.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.special.Video_special_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Special_Item extends BaseAppCompatActivity {
    Video_special_F videoSpecial_F;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_frame);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame,Video_special_F.newInstance(getIntent().getBundleExtra("KEY_bundle"))).commit();
	}
}
