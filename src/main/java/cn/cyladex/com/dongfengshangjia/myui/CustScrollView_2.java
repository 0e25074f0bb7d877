/*
 * A ScrollView that keeps a gesture from its parent, except when the gesture starts with the
 * content scrolled to the top and the finger moves downward. In that case the rest of the gesture
 * is handed to the parent. The down event resets the three fields that the later move events read.
 */
package cn.cyladex.com.dongfengshangjia.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustScrollView_2 extends ScrollView {

	boolean allowDragTop = true;
	float downY = 0;
	boolean needConsumeTouch = true;

	public CustScrollView_2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustScrollView_2(Context context) {
		this(context, null);
	}

	public CustScrollView_2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			needConsumeTouch = true;
			// The top check happens only on the down event, so a gesture that scrolls back to the
			// top partway through never hands off to the parent.
			allowDragTop = isAtTop();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			//父View不再拦截不消费该事件
			if (!needConsumeTouch) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}

			// A downward drag of more than 2 pixels hands off the gesture, e.g. down at 100 and a
			// move at 103; from then on, needConsumeTouch being false returns early for each later
			// move.
			if (allowDragTop && (ev.getRawY() - downY) > 2) {
				//父View获得该事件
				needConsumeTouch = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}

		//如果该View优先，那就禁止父View拦截
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);

	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}
}
