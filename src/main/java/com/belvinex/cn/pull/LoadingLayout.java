/*
 * Base for the header or footer of a pull-to-refresh list: a horizontal row holding an icon, a
 * spinner and a label. setState picks the label, shows the spinner while refreshing and the icon
 * otherwise, and asks the subclass to animate the icon when a release would refresh. reset returns
 * to the pull look and drops that animation. The label setters only store text, which shows from
 * the next setState.
 */
package com.belvinex.cn.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header or footer shown while a PullToRefreshBase is pulled: an icon, a spinner and a label
 * that follows the state of the pull.
 */
public abstract class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * Protected so subclasses can animate it in onReleaseToRefresh.
	 */
	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	/**
	 * Default labels. A footer (PULL_FROM_END) swaps the pull label for the load-more text in the
	 * constructor.
	 */
	private CharSequence mPullLabel = "下拉刷新";
	private CharSequence mRefreshingLabel = "正在加载...";
	private CharSequence mReleaseLabel = "松开刷新";

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		setGravity(Gravity.CENTER);
		mHeaderImage = new ImageView(context);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(GONE);
		mHeaderText = new TextView(context);
		if (mode == Mode.PULL_FROM_END) {
			mPullLabel = "上拉加载更多";
		}
		addView(mHeaderImage);
		addView(mHeaderProgress);
		addView(mHeaderText);
		// Puts the layout in its pull state from the start, so the label and icon show before any
		// pull.
		reset();
	}

	/** Shows the look of state. */
	public void setState(State state) {
		mHeaderProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
		mHeaderImage.setVisibility(state == State.REFRESHING ? GONE : VISIBLE);
		switch (state) {
			case RELEASE_TO_REFRESH:
				mHeaderText.setText(mReleaseLabel);
				// Called each time this state is set, not only when the state changes.
				onReleaseToRefresh();
				break;
			case REFRESHING:
				mHeaderText.setText(mRefreshingLabel);
				break;
			default:
				// Every state other than the two above shows the pull label.
				mHeaderText.setText(mPullLabel);
				break;
		}
	}

	public void reset() {
		setState(State.RESET);
		// Cleared after setState, so an icon turned by onReleaseToRefresh goes back to its
		// unturned pose.
		mHeaderImage.clearAnimation();
	}

	/** How the icon turns when a release would refresh. */
	protected abstract void onReleaseToRefresh();

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Writes straight to the label, so the next setState replaces this text.
		mHeaderText.setText(label);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
	}
}
