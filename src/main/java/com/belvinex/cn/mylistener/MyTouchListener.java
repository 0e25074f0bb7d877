/*
 * Callback interface that hands a touch MotionEvent to its implementer.
 */
package com.belvinex.cn.mylistener;

import android.view.MotionEvent;

public interface MyTouchListener {
	public void onTouchEvent(MotionEvent event);
}
