/*
 * Callback interface for horizontal scroll distance, stopping, and reaching left or right.
 */
package com.belvinex.cn.mylistener;

public interface AbOnScrollListener {
	public abstract void onScroll(int distanceX);
	public abstract void onScrollStoped();
	public abstract void onScrollToLeft();
	public abstract void onScrollToRight();
}
