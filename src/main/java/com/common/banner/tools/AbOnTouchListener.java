/*
 * Callback that receives a raw MotionEvent and returns nothing, so it cannot consume the event.
 */
package com.common.banner.tools;

import android.view.MotionEvent;

public interface AbOnTouchListener {
    public void onTouch(MotionEvent event);
}
