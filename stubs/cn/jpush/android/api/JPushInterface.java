package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client. It sends and receives nothing, so every call does
 * nothing.
 */
public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
