/*
 * Hosts the registration fragment directly in the content area, with the activity's own bar
 * hidden.
 */
package com.belvinex.cn.login;

import android.os.Bundle;

import com.teldazo.base.BaseAppCompatActivity;

/**
 * 注册：承载 My_Register_F（它有自己的顶部栏）。
 */
public class RegisterActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBar();
		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, My_Register_F.newInstance()).commit();
		}
	}
}
