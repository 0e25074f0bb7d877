/*
 * Hides the base class bar and hosts one Anchor_F in layout_frame, built from the launching
 * intent's KEY_bundle extra, while the bar title is still set to the anchor string.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.index.Anchor_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Anchor_detail extends BaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_frame);
		txtBarTitle.setText(getResources().getString(R.string.anchor));
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, Anchor_F.newInstance(getIntent().getBundleExtra("KEY_bundle"))).commit();
	}
}
