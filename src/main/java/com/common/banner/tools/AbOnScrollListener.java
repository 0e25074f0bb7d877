/*
 * Callback for scrolling: a scroll value, reaching the left or right end, and stopping.
 */
package com.common.banner.tools;

/**
 * 监听滚动的接口
 *  滚动监听
 */
public interface AbOnScrollListener {

	public abstract void onScroll(int value);

	/**
	 * 滚动到左边的监听
	 */
	public abstract void onScrollToLeft();

	/**
	 * 滚动到右边的监听
	 */
	public abstract void onScrollToRight();
	/**
	 * 停止滚动的监听
	 */
	public abstract void onScrollStoped();

}
