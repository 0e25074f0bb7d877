/*
 * Fragment that hosts a pull-to-refresh scroll view and acts as its refresh listener. After
 * inflating, it enables both pull down and pull up and hides the search area. Every refresh, load
 * or search callback only writes a log line and then calls onRefreshComplete, so the indicator
 * closes at once and no data loads. The root view also consumes its touch events.
 */
package com.belvinex.cn.pullapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.belvinex.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class MainActivityFragment extends Fragment implements View.OnTouchListener, OnRefreshListener2<ScrollView>{
	private View view;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
    public MainActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because initRefreshScrollView looks up the pull
        // view from it, so the inflate must come first.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        view.setOnTouchListener(this);
        initRefreshScrollView();
        return view;
    }
    public void initRefreshScrollView(){
    	mPullRefreshScrollView=(PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_view);
    	// Registers this fragment so the three callbacks below receive pull and search events.
    	mPullRefreshScrollView.setOnRefreshListener(this);
    	mScrollView=mPullRefreshScrollView.getRefreshableView();
    	mPullRefreshScrollView.setmIsPullDown(true);
		mPullRefreshScrollView.setmIsPullUp(true);
		mPullRefreshScrollView.setIsGoneSearch(true);
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks each touch reaching the root as handled, so it is not passed on to
		// the root's parent.
		return true;
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("base", "刷新");
		// Completing right away ends the refresh state, because nothing runs in the background to
		// finish it later.
		mPullRefreshScrollView.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("base", "加载");
		mPullRefreshScrollView.onRefreshComplete();
	}
	@Override
	public void onSearch(LinearLayout search) {
		BugLog.MyLog("base", "搜索");
		mPullRefreshScrollView.onRefreshComplete();
	}
}
