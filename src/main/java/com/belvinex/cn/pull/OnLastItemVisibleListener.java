/*
 * Callback interface fired once a list's last item becomes visible.
 */
package com.belvinex.cn.pull;

public interface OnLastItemVisibleListener {

	/**
	 * 当ListView's最后一个item可见的时候调用
	 */
	public void onLastItemVisible();
}
