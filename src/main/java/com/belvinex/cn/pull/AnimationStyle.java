package com.belvinex.cn.pull;

import android.content.Context;
import android.content.res.TypedArray;

public enum AnimationStyle {

    /**
     * The default style, using a rotating loading drawable.
     */
    ROTATE,

    /**
     * Uses the "flip" loading animation.
     */
    FLIP;

    /**
     * ROTATE is the default style, and mapIntToValue falls back to the same style.
     */
    static AnimationStyle getDefault() {
        return ROTATE;
    }

    /**
     * Maps an int to a specific style. This is mainly used when processing
     * attributes. Always returns <var>ROTATE</var> if given value is out of
     * bounds.
     * 
     * @param modeInt
     *            - int to map to Mode
     */
    static AnimationStyle mapIntToValue(final int modeInt) {
        switch (modeInt) {
            case 1:
                return FLIP;

            case 0:
            default:
                return ROTATE;
        }
    }

    LoadingLayout createLoadingLayout(final Context context, final Mode mode, final Orientation scrollDirection,
            final TypedArray attrs) {
        // Any style without its own case here gets RotateLoadingLayout, so a new constant needs a
        // case added.
        switch (this) {
            case FLIP:
                return new FlipLoadingLayout(context, mode, scrollDirection, attrs);
            case ROTATE:
            default:
                return new RotateLoadingLayout(context, mode, scrollDirection, attrs);
        }
    }
}
