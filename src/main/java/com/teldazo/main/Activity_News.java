/*
 * Switches between F_news and F_news_jing in layout_frame from a left and right tab pair in a
 * custom bar. Each fragment is added once under its tag and is then only hidden or shown, so it
 * keeps its state while the other one is visible. onCreate shows the left fragment, which matches
 * the bar, since initBarView marks the left tab selected. The tab listeners keep the selected
 * flags and the shown fragment in step.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.fragment.F_news;
import com.teldazo.fragment.F_news_jing;

public class Activity_News extends BaseAppCompatActivity {
	F_news f_news;
	F_news_jing f_news_jing;
	TextView txtLeft;
	TextView txtRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);
		// After a recreation the fragment manager has restored the tabs' fragments; they are
		// taken up again instead of being added a second time.
		f_news = (F_news) getSupportFragmentManager().findFragmentByTag("F_news");
		f_news_jing = (F_news_jing) getSupportFragmentManager().findFragmentByTag("F_news_jing");
		showFragment(false);
	}

	@Override
	public int setCustomBarLayout() {
		return R.layout.layout_tab_leftright;
	}
	@Override
	public void initBarView(View actionbarLayout){
		ImageView imgBack = (ImageView)findViewById(actionbarLayout,R.id.img_back);
		txtLeft = (TextView)findViewById(actionbarLayout,R.id.txt_left);
		txtLeft.setSelected(true);
		txtRight = (TextView)findViewById(actionbarLayout,R.id.txt_right);
		txtRight.setSelected(false);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		txtLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing, so a repeated click
				// neither hides nor re-adds a fragment.
				if(!txtLeft.isSelected()){
					txtLeft.setSelected(true);
					txtRight.setSelected(false);
					showFragment(false);
				}
			}
		});
		txtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!txtRight.isSelected()){
					txtRight.setSelected(true);
					txtLeft.setSelected(false);
					showFragment(true);
				}
			}
		});
	}
	/**
	 * First hides the other fragment if it is showing. Then it adds the wanted fragment on first
	 * use, or shows it if it is hidden. The tags used in add must match the ones onCreate looks
	 * up.
	 */
	private void showFragment(boolean isRigh){
		if(isRigh){
			if(f_news != null && !f_news.isHidden()) {
				getSupportFragmentManager().beginTransaction().hide(f_news).commit();
			}
			if(f_news_jing == null){
				f_news_jing = new F_news_jing();
				getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, f_news_jing, "F_news_jing").commit();
			}else if(f_news_jing.isHidden()){
				getSupportFragmentManager().beginTransaction().show(f_news_jing).commit();
			}
		}else{
			if(f_news_jing != null && !f_news_jing.isHidden()) {
				getSupportFragmentManager().beginTransaction().hide(f_news_jing).commit();
			}
			if(f_news == null){
				f_news = new F_news();
				getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, f_news,"F_news").commit();
			}else if(f_news.isHidden()){
				getSupportFragmentManager().beginTransaction().show(f_news).commit();
			}
		}
	}
}
