/*
 * Hides the base class bar and hosts a Search_Result_F in layout_frame, built from the intent's
 * KEY_bundle extra and tagged with its simple class name.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.search.Search_Result_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Search_Result extends BaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_frame);
		Search_Result_F search_result_f = Search_Result_F.newInstance(getIntent().getBundleExtra("KEY_bundle"));
		getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, search_result_f, Search_Result_F.class.getSimpleName()).commit();
	}
}
