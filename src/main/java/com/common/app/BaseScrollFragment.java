/*
 * Base fragment for pages that live in a BaseActionActivity and scroll inside a
 * PullToRefreshScrollView that the fragment builds itself. Subclasses supply the three abstract
 * steps, and the helper methods forward dialogs and server requests to the host activity.
 * setContentView must run inside loadViewLayout before findViewById(int) is used, because the
 * lookup searches only the inflated content.
 */
package com.common.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.cyladex.com.dongfengshangjia.main.BaseActionActivity;

import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.common.myinterface.DataCallBack;
import com.common.net.RequestParams;

/**
 * A mall page shown by a BaseActionActivity: its layout (setContentView in loadViewLayout) scrolls
 * in a pull-to-refresh view; then findViewById(), the host's title set to tag and
 * requestServerData() run once. A pull calls onPullDownToRefresh, which the page overrides to load
 * again and which ends with mPullRefreshScrollView.onRefreshComplete().
 */
public abstract class BaseScrollFragment extends Fragment implements OnRefreshListener2<ScrollView> {
    public Context mContext;
    public String tag = "";
    public PullToRefreshScrollView mPullRefreshScrollView;
    public BaseActionActivity mOnFragmentInteractionListener;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActionActivity, or the cast throws ClassCastException; both
        // fields are set before onCreateView needs them.
        mContext = getActivity();
        mOnFragmentInteractionListener = (BaseActionActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new pull view is made each time onCreateView runs, so the page content is rebuilt
        // whenever the fragment's view is recreated.
        mPullRefreshScrollView = new PullToRefreshScrollView(mContext, null);
        mPullRefreshScrollView.setOnRefreshListener(this);
        mPullRefreshScrollView.setmIsPullUp(false);
        mPullRefreshScrollView.setIsGoneSearch(true);
        // The order matters: the layout must be inflated before findViewById reads from it, and
        // the views must be found before requestServerData fills them.
        loadViewLayout();
        findViewById();
        mOnFragmentInteractionListener.setTitle(tag);
        // Runs on each view creation, so a page whose view is rebuilt asks for its data again.
        requestServerData();
        return mPullRefreshScrollView;
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void requestServerData();

    public void setContentView(int layoutRes) {
        // The ScrollView is passed as parent for the layout params but not attached, then added
        // explicitly; a ScrollView holds only one child, so a second call throws
        // IllegalStateException.
        contentView = LayoutInflater.from(mContext).inflate(layoutRes, mPullRefreshScrollView.getRefreshableView(), false);
        mPullRefreshScrollView.getRefreshableView().addView(contentView);
    }

    public View findViewById(int id) {
        // Returns null for an id that is not in the content; before setContentView, contentView is
        // still null and this throws NullPointerException.
        return contentView.findViewById(id);
    }

    public <T> void getDataFromServer(RequestParams params, DataCallBack<T> callBack) {
        // Passes the request and callback to the host activity, which performs it.
        mOnFragmentInteractionListener.getDataFromServer(params, callBack);
    }

    public void startProgressDialog() {
        mOnFragmentInteractionListener.startProgressDialog();
    }

    public void stopProgressDialog() {
        mOnFragmentInteractionListener.stopProgressDialog();
    }

    /** Hook for a page's own back step; the host's head closes the host itself. */
    public void setOnBarLeft() {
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
}
