package com.teldazo.myui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling tab strip: the left and right arrows show while there are tabs to scroll to on
 * that side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View mNav;
	private ImageView mLeft;
	private ImageView mRight;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** nav is the strip's content; left and right are its arrows. */
	public void setSomeParam(View nav, ImageView left, ImageView right, Activity activity) {
		mNav = nav;
		mLeft = left;
		mRight = right;
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (mNav == null) {
			return;
		}
		mLeft.setVisibility(getScrollX() > 0 ? VISIBLE : GONE);
		mRight.setVisibility(getScrollX() + getWidth() < mNav.getWidth() ? VISIBLE : GONE);
	}
}
