package com.belvinex.cn.pull;

import android.view.View;

/**
 * 定义一个在刷新执行时调用的接口
 */
public interface OnRefreshListener<V extends View> {

	/**
	 * 在pull到refresh时执行
	 */
	public void onRefresh(PullToRefreshBase<V> refreshView);

}
