/*
 * Hosts the login layout and serves as the fragment interaction listener: backFragment finishes
 * the activity, the show and add callbacks do nothing, and onFragmentInteraction opens either
 * registration or the main screen.
 */
package com.belvinex.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class LoginActivity extends BaseAppCompatActivity implements OnFragmentInteractionListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBar();
		setContentView(R.layout.activity_login);
	}
	
	@Override
	public void backFragment(String currentTag) {
		finish();
	}
	@Override
	public void showFragment(Fragment f, String tag) {
	}
	@Override
	public void addFragmentShow(Fragment f, String tag) {
	}
	
	/**
	 * Codes passed as intCase to onFragmentInteraction. ToIntent_Main opens MainFragmentActivity
	 * with extra position 6 and finishes this activity, so back does not return to login. Any
	 * other code is ignored.
	 */
	public static final int ToIntent_Register=1;
	public static final int ToIntent_Main = 2;
	@Override
	public void onFragmentInteraction(int intCase,String tag) {
		switch (intCase) {
		case ToIntent_Register:
			Intent toReg=new Intent(this,RegisterActivity.class);
			startActivity(toReg);
			break;
		case ToIntent_Main:
			Intent toMain=new Intent(this, MainFragmentActivity.class);
			toMain.putExtra("position", 6);
			startActivity(toMain);
			finish();
			break;
		default:
			break;
		}
	}

}
