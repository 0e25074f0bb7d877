package com.belvinex.cn.html;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.belvinex.R;

public class Activity_html extends FragmentActivity implements
		OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		// A missing "id" extra gives 0, which is passed to F_html unchanged.
		int id=getIntent().getIntExtra("id", 0);
		F_html f = F_html.newInstance(id);
		// A recreated activity gets its F_html back from the fragment manager. It is the screen's
		// only content, so it goes on no back stack: Back leaves the screen.
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.layout_html, f, "F_html")
					.commit();
	}
	@Override
	public void onFragmentInteraction(int intCase, String tag) {
		
	}
	@Override
	public void addFragmentShow(Fragment f, String tag) {
		
	}
	@Override
	public void showFragment(Fragment f, String tag) {
		
	}
	@Override
	public void backFragment(String currentTag) {
		// The fragment's back request closes the whole screen rather than popping the back stack.
		finish();
	}


}
