package com.belvinex.cn.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture is moved with one finger and zoomed (1x to 4x) with two. The
 * picture always keeps a part on the screen (setScreen_W/H; until they are set, the activity's
 * window size).
 */
public class DragImageView extends ImageView {

	private Activity mActivity;
	private int screen_W, screen_H;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;
	private float scale = 1f;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDistance = distance(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float d = distance(event);
					float factor = Math.max(1f, Math.min(4f, scale * d / lastDistance)) / scale;
					scale *= factor;
					matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					lastDistance = d;
				} else {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				keepOnScreen();
				setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen goes on dragging from where it is.
				int rest = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(rest);
				lastY = event.getY(rest);
				break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return Math.max(1f, (float) Math.sqrt(dx * dx + dy * dy));
	}

	/** Moves the picture back so at least a quarter of the screen's width and height shows it. */
	private void keepOnScreen() {
		if (getDrawable() == null) {
			return;
		}
		int w = screen_W, h = screen_H;
		if ((w == 0 || h == 0) && mActivity != null) {
			w = mActivity.getWindow().getDecorView().getWidth();
			h = mActivity.getWindow().getDecorView().getHeight();
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = Math.max(0, w / 4f - rect.right) - Math.max(0, rect.left - w * 3 / 4f);
		float dy = Math.max(0, h / 4f - rect.bottom) - Math.max(0, rect.top - h * 3 / 4f);
		matrix.postTranslate(dx, dy);
	}
}
