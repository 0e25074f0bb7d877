package com.belvinex.cn.pull;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, typeface and icon setters for a loading view. The labels take CharSequence, so styled text
 * is accepted.
 */
public interface ILoadingLayout {
	
	/**
	 * set the loading total describe,like "Pull To Refresh","loading",
	 * "Release to Refresh", and so on
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	/**
	 * set the describe of loading a sequence of actions
	 */
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * set loading action about to trigger the description
	 */
	public abstract void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * set the text font
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * set the time prompt content
	 */
    void setLastUpdatedLabel(CharSequence label);

	/**
	 * set icon,you can use drawable
	 */
    void setLoadingDrawable(Drawable imageDrawable);
}
