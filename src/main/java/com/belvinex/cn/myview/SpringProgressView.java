/*
 * View that draws a full-width rounded track, and over it a second rounded bar whose width is
 * currentCount/maxCount of the view's width. Each setter redraws the view.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvinex.cn.belvinex.R;

/**
 * A rounded bar filled to currentCount of maxCount (e.g. the experience towards the next level).
 */
public class SpringProgressView extends View {

	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Capped at the current maxCount, so set the max first. For example, with a max of 100, a
		// current of 150 is stored as 100.
		this.currentCount = Math.min(currentCount, maxCount);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height gives fully rounded ends.
		float r = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(getResources().getColor(R.color.divider));
		canvas.drawRoundRect(rect, r, r, paint);
		// Nothing is filled when either value is zero or below, which also avoids dividing by
		// zero.
		if (maxCount > 0 && currentCount > 0) {
			// The fill width scales with the share. For example, a 200px view at 30 of 120 gets a
			// 50px bar.
			rect.right = getWidth() * currentCount / maxCount;
			paint.setColor(getResources().getColor(R.color.textcolor_select));
			canvas.drawRoundRect(rect, r, r, paint);
		}
	}
}
