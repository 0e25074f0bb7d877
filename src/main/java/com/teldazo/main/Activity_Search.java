/*
 * Hides the base class bar and hosts a new Search_F in layout_frame, under a tag equal to its
 * simple class name.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.search.Search_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Search extends BaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_frame);
		Search_F search_f = Search_F.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, search_f, Search_F.class.getSimpleName()).commit();
	}
}
