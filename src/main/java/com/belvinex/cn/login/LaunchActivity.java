/*
 * Holds the guide layout until btn_enter is tapped, then hands over to the main screen.
 */
package com.belvinex.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.main.MainFragmentActivity;

/**
 * 首次启动的引导页：进入后记下 launch_first，之后的启动不再显示。
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtil.putBoolean("launch_first", true);
				startActivity(new Intent(LaunchActivity.this, MainFragmentActivity.class));
				// finish takes the guide off the back stack, so Back from the main screen does not
				// return here.
				finish();
			}
		});
	}
}
