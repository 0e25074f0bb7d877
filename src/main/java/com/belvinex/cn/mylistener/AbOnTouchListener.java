/*
 * Callback interface that passes a raw MotionEvent to its implementer.
 */
package com.belvinex.cn.mylistener;

import android.view.MotionEvent;

public interface AbOnTouchListener {
	public abstract void onTouch(MotionEvent event);
}
