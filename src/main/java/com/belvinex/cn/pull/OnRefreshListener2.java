package com.belvinex.cn.pull;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 定义一个在刷新时调用的接口
 */
public interface OnRefreshListener2<V extends View> {

	/**
	 * 在下拉刷新的时候调用
	 */
	public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	/**
	 * 在上拉的时候调用
	 */
	public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	
	/**
	 *搜索
	 */
	public void onSearch(LinearLayout search);
	
}
