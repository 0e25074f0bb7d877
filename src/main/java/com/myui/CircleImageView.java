/*
 * Subclass that adds nothing to RoundImageView, giving its round drawing a second class name for
 * layouts.
 */
package com.myui;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinex.cn.myview.RoundImageView;

/**
 * The round head picture: a RoundImageView.
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
