package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.my.Anchor_List_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Anchor extends BaseAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
		txtBarTitle.setText(getResources().getString(R.string.anchor));
        // Hosts the anchor list fragment in layout_frame under the base class bar, whose title
        // shows the anchor string. A recreated activity gets it back from the fragment manager.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, Anchor_List_F.newInstance()).commit();
	}
}
