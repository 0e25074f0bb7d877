package com.belvinex.cn.pull;

import android.view.View;

/**
 * 定义了在PullToRefresh状态改变时调用的接口
 */
public interface OnPullEventListener<V extends View> {

	/**
	 * 当PullToRefresh状态改变时调用
	 */
	public void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);

}
