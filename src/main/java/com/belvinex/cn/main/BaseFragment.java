/*
 * Base for main-screen fragments. It keeps the host context, image display options and an optional
 * interaction listener from onAttach and onCreate, then wires a shared top bar and an optional
 * pull-to-refresh scroll view. Subclasses must assign view before onCreateView returns it, then
 * call initUi. initUi hides the bar, finds its text views and progress bar, and routes their
 * clicks to setBarBack and setBarRight. The bar setters work only between initUi and
 * onDestroyView, which clears view.
 */
package com.belvinex.cn.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.common.app.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 *
 * 主界面Frament继承，顶部的actionBar封装和点击事件定义
 */
public abstract class BaseFragment extends Fragment implements  View.OnTouchListener, OnRefreshListener2<ScrollView> {

    protected View view;
    /**
     * initUi copies this into the title, so set it before that call; setTitleTxt can replace the
     * title later.
     */
    public String tag = "";
    private LinearLayout appbar;
    protected TextView backTxt,titleTxt,menuTxt;
    protected ProgressBar progressBar;
    protected Context mContext;
    protected OnFragmentInteractionListener mListener;
    protected DisplayImageOptions options;
    protected PullToRefreshScrollView mPullRefreshScrollView;
    protected ScrollView mScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves mListener null, so callers must check
        // it before use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        options = DisplayOptions.createOption();
    }

    /** Needs view set and a layout holding a PullToRefreshScrollView pull_to_refresh_view. */
    protected void initRefreshScrollView() {
        // The cast fails if the layout holds another view type under this id, and the next line
        // throws if the id is absent.
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_view);
        mPullRefreshScrollView.setOnRefreshListener(this);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // Only pull-down is enabled and the search area is hidden; onPullDownToRefresh is empty
        // here, so a subclass overrides it to do the reload.
        mPullRefreshScrollView.setmIsPullDown(true);
        mPullRefreshScrollView.setmIsPullUp(false);
        mPullRefreshScrollView.setIsGoneSearch(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onSearch(LinearLayout search) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the field unchanged, so an override must inflate into view first, or null is
        // returned and initUi throws.
        return view;
    }

    @Override
    public void onDestroyView() {
        BugLog.MyLog("base", "onDestroyView");
        // Cleared here, so initUi and the bar setters must not be called after the view is
        // destroyed. mContext stays until onDetach, since a view made again from the back stack
        // runs onCreateView without onCreate.
        view = null;
        super.onDestroyView();
    }
    public void initUi(){
        view.setOnTouchListener(this);
        appbar = (LinearLayout) view.findViewById(R.id.app_bar);
        appbar.setVisibility(View.GONE);
        backTxt = (TextView) view.findViewById(R.id.main_left);
        titleTxt = (TextView) view.findViewById(R.id.main_center);
        titleTxt.setText(tag);
        menuTxt = (TextView) view.findViewById(R.id.main_right);
        progressBar = (ProgressBar)view.findViewById(R.id.web_progress);
        // The bar starts at 5 rather than empty.
        progressBar.setProgress(5);
        // Runs last because it needs backTxt and menuTxt already found.
        refreshUi();
    }

    public void setBarVisible(){
        appbar.setVisibility(View.VISIBLE);
    }
    protected void setRightLogo(int drawableInt) {
        Drawable drawable = getActivity().getResources().getDrawable(
                drawableInt);
        // setCompoundDrawables draws nothing until bounds are set, so the drawable's intrinsic
        // size is used; the text is then cleared so only the icon shows.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        menuTxt.setCompoundDrawables(null, null, drawable, null);
        menuTxt.setCompoundDrawablePadding(10);
        menuTxt.setText("");
    }

    protected void setRightTxt(String str) {
        menuTxt.setText(str);
    }

    protected void setTitleTxt(String str) {
        titleTxt.setText(str);
    }
    public void refreshUi(){
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBarBack();
            }
        });
        menuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBarRight();
            }
        });
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
       // Returning true consumes every touch on the root view, so touches do not pass to views
       // behind this fragment.
       return true;
    }
    /**
     * Called when the left bar view is clicked; setBarRight is called for the right one.
     */
    public abstract void setBarBack();
    public abstract void setBarRight();
}
