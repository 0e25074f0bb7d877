/*
 * Loading layout that, once a release would refresh, spins the header icon in place without end,
 * one full turn every 1.2 seconds.
 */
package com.belvinex.cn.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * A loading layout whose icon spins once a release would refresh.
 */
public class RotateLoadingLayout extends LoadingLayout {

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected void onReleaseToRefresh() {
		// Pivots at half the image's own width and height, so it turns around its centre, not its
		// corner.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1200);
		rotate.setRepeatCount(Animation.INFINITE);
		mHeaderImage.startAnimation(rotate);
	}
}
