/*
 * Shows the activity__mall layout under the base class bar and does nothing more.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Mall extends BaseAppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__mall);
	}
}
