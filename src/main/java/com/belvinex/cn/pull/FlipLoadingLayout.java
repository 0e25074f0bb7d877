/*
 * Loading layout that turns its header image half a turn when the pull reaches the
 * release-to-refresh state.
 */
package com.belvinex.cn.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * A loading layout whose arrow flips over once a release would refresh.
 */
public class FlipLoadingLayout extends LoadingLayout {

	public FlipLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected void onReleaseToRefresh() {
		// Rotates from 0 to -180 degrees about the image's centre over 150 ms.
		RotateAnimation flip = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flip.setDuration(150);
		// Keeps the flipped pose after the animation ends, until reset clears it.
		flip.setFillAfter(true);
		mHeaderImage.startAnimation(flip);
	}
}
