/*
 * Fragment showing a horizontally scrolling strip of category tabs with an underline, above a
 * child list fragment that is reloaded with the selected category's id. init builds the category
 * list in onCreate, and onCreateView then runs initUi, which finds the views and child fragment
 * before initTabs builds the tabs and selects the first one. A tab click or a horizontal fling
 * changes currentIndex. setCurrentFragmentTabs then scrolls the strip and places the underline,
 * and setCurrentFragment recolors the tabs and refreshes the child.
 */
package com.belvinex.cn.special;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.myview.My_Ui_Search;
import com.belvinex.cn.search.SimpleSearchListener;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.List;

public class Main_Special_F extends BaseFragment {

	/**
	 * Name handed to mListener.backFragment on the back action; separate from the inherited tag
	 * field, which init sets to the menu title.
	 */
	private String Tag="Main_Special_F";
	private My_Ui_Search uiSearch;
	private Resources res;
	private HorizontalScrollView horizontalScrollView;// 横向滚动
	private LinearLayout tabslayout;// 顶部标题布局
	private View lines_tabs;
	private List<TextView>  tabs;
	private LinearLayout.LayoutParams lp;
	private List<TypeModel> videoCategroys;
	/**
	 * Index into both videoCategroys and tabs of the selected tab; tab clicks set it directly and
	 * doResult keeps it within 0..size-1.
	 */
	private int currentIndex;
	private Special_2_F special2F;
	private GestureDetector gestureDetector;
	final int RIGHT = 0;
	final int LEFT = 1;
	/**
	 * scrollWidth is the laid-out width of tabslayout and stays 0 until its first global layout
	 * pass; linesHeight is the 2dp underline height.
	 */
	private int  screenWidth,scrollWidth,linesHeight;
	private int  tabItemWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Builds the fixed category list before any view exists: id 0 for the recommended tab, then id
	 * -1 for the all tab, so tab 0 is recommended and initTabs can rely on at least one entry.
	 */
	private void init() {
		res = mContext.getResources();
		tag =res.getString(R.string.menu_2);
		screenWidth=StaticMethod.wmWidthHeight(mContext)[0];
		videoCategroys=new ArrayList<TypeModel>();
		TypeModel tm=new TypeModel();
		tm.setId(0);
		tm.setTag(res.getString(R.string.recommended));
		tm.setImgUrl("");
		tm.setIsShow(true);
		videoCategroys.add(tm);
		tm=new TypeModel();
		tm.setId(-1);
		tm.setTag(res.getString(R.string.all));
		tm.setImgUrl("");
		tm.setIsShow(true);
		videoCategroys.add(tm);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_special, container,false);
		initUi();
		return view;
	}

	@Override
	public void initUi() {
		super.initUi();
		horizontalScrollView=(HorizontalScrollView) view.findViewById(R.id.tabs_scrollview);
		tabslayout=(LinearLayout) view.findViewById(R.id.tabs_layout);
		lines_tabs=view.findViewById(R.id.lines_tabs);
		uiSearch = (My_Ui_Search) view.findViewById(R.id.menu2_search);
		uiSearch.setOnSearchListener(new SimpleSearchListener(mListener));
		// Must be found before initTabs, because initTabs ends with setCurrentFragment(0), which
		// calls refreshData on this child.
		special2F=(Special_2_F) getChildFragmentManager().findFragmentById(R.id.fragment_gamelist);
		initTabs();
		initVP();
	}

	@Override
	public void setBarBack() {
		mListener.backFragment(Tag);
	}

	@Override
	public void setBarRight() {
		
	}

	private void initTabs() {
		tabs=new ArrayList<TextView>();
		int count = videoCategroys.size();
		// Clears earlier tabs so a repeated call does not add duplicates.
		tabslayout.removeAllViews();
		tabItemWidth=StaticMethod.dip2px(mContext, 80);
		linesHeight=StaticMethod.dip2px(mContext, 2);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Provisional 80dp underline width, replaced by the first tab's real width once that tab
		// is laid out.
		lines_tabs.setLayoutParams(new LinearLayout.LayoutParams(tabItemWidth, linesHeight));
		lp.gravity = Gravity.CENTER;
		for (int i = 0; i < count; i++) {
			// Final copy of i that the click listener can capture.
			final int cur=i;
			TextView tab = new TextView(mContext);
			tab.setText(videoCategroys.get(i).getTag());
			tab.setTextColor(getActivity().getResources().getColor(R.color.textcolor));
			tab.setSingleLine();
			tab.setPadding(10, 10, 10, 10);
			tab.setLayoutParams(lp);
			tab.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentIndex=cur;
					setCurrentFragmentTabs(cur);
					setCurrentFragment(cur);
				}
			});
			if (tab != null) {
				tabs.add(tab);
				tabslayout.addView(tab);
			}
		}

		// Widths read 0 before layout, so the strip width is taken in a global layout listener
		// that removes itself after its first call.
		ViewTreeObserver vto2 = tabslayout.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tabslayout.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				scrollWidth = tabslayout.getWidth();
				BugLog.MyLog("ViewTreeObserver***scrollWidth", scrollWidth+"");
			}
		});
		ViewTreeObserver vto1 = tabs.get(0).getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tabs.get(0).getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				// Matches the underline to the first tab's measured width.
				lines_tabs.setLayoutParams(new LinearLayout.LayoutParams(tabs.get(0).getWidth(), linesHeight));
				BugLog.MyLog("ViewTreeObserver***scrollWidth", scrollWidth+"");
			}
		});
		tabs.get(0).setTextColor(getActivity().getResources().getColor(R.color.bg_bar));
		// Starts on the first category: highlights its tab and loads its data.
		setCurrentFragment(0);
	}

	private void initVP() {
		// Detects flings only; touch events reach it through onTouch.
		gestureDetector = new GestureDetector(getActivity(), onGestureListener);
	}

	private OnGestureListener onGestureListener = new SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The sign of the horizontal distance between the down and up events picks the
			// direction; a zero distance changes nothing.
			float fromX = e2.getX() - e1.getX();
			float fromY = e2.getY() - e1.getY();
			if (fromX > 0)
				doResult(RIGHT);
			else if (fromX < 0)
				doResult(LEFT);
			return true;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes each event to the detector but returns the base class result, so gesture handling
		// does not decide whether the event is consumed.
		gestureDetector.onTouchEvent(event);
		return super.onTouch(v, event);
	}

	/**
	 * RIGHT advances to the next index and LEFT goes back, stopping at either end; at an end the
	 * current tab is still reapplied, which re-scrolls and refreshes the child again.
	 */
	public void doResult(int action) {
		switch (action) {
		case RIGHT:
			BugLog.MyLog(Tag, "go right");
			if (currentIndex < videoCategroys.size() - 1) {
				currentIndex++;
			}
			setCurrentFragmentTabs(currentIndex);
			setCurrentFragment(currentIndex);

			break;
		case LEFT:
			BugLog.MyLog(Tag, "go left");
			if (currentIndex > 0) {
				currentIndex--;
			}
			setCurrentFragmentTabs(currentIndex);
			setCurrentFragment(currentIndex);

			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the selected tab centred where possible and places the underline in screen terms.
	 * Example with screenWidth 1080 and a 200px tab: changeWidth is 440. A tab at left 100 scrolls
	 * to 0 with margin 100. A tab at left 800 scrolls to 360 with margin 440.
	 */
	private void setCurrentFragmentTabs(int currentIndex){
		BugLog.MyLog("CurrentFragmentTabs", "PageSelected :" + currentIndex);
		this.currentIndex = currentIndex;
		int next_left_x=tabs.get(currentIndex).getLeft();//获得标题左边位置
		int next_right_x=tabs.get(currentIndex).getRight();//获得标题右边位置
		int next_left_width=tabs.get(currentIndex).getMeasuredWidth();//获得标题宽度
		int changeWidth=(screenWidth-next_left_width)/2;//获得需要留白的宽度
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(next_left_width, linesHeight);
		//左边临界点
		if(next_left_x<changeWidth)
		{
			horizontalScrollView.scrollTo(0, 0);
			lineLayoutParams.leftMargin = next_left_x;
			lines_tabs.setLayoutParams(lineLayoutParams);
		}
		else if((scrollWidth-next_right_x)<changeWidth)
		{
			horizontalScrollView.scrollTo(scrollWidth, 0);
			lineLayoutParams.leftMargin = screenWidth-(scrollWidth-next_left_x);
			lines_tabs.setLayoutParams(lineLayoutParams);
		}
		else{
			// 将选中的标题滚动到屏幕中间
			horizontalScrollView.scrollTo(next_left_x-changeWidth, 0);
			lineLayoutParams.leftMargin = changeWidth;
			lines_tabs.setLayoutParams(lineLayoutParams);
		}
	}
	
	/**
	 * Gives the tab at postion the bg_bar color and each other tab the normal text color.
	 */
	private void resetTextView(int postion) {
		for (int i = 0; i < tabs.size(); i++) {
			if (i == postion) {
				tabs.get(i).setTextColor(getActivity().getResources().getColor(R.color.bg_bar));
			} else {
				tabs.get(i).setTextColor(getActivity().getResources().getColor(R.color.textcolor));
			}
		}
	}

	/**
	 * Recolors the tabs, then reloads the child with the category id, which is 0 or -1 for the two
	 * built-in tabs.
	 */
	private void setCurrentFragment(int positon) {
		resetTextView(positon);
		special2F.refreshData(videoCategroys.get(positon).getId());
	}
}
