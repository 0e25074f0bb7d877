/*
 * Typed static getters and putters over a single private preference file. Each call looks the file
 * up through the application context, so MyApplication.applicationContext must be set before the
 * first call.
 */
package com.belvinex.cn.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvinex.cn.belvinex.MyApplication;

/**
 * The app's one preference file, reached without a Context through MyApplication.
 */
public class SharePreferenceUtil {

	private static final String NAME = "belvinex";

	private static SharedPreferences sp() {
		return MyApplication.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this sees the new value.
		sp().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}
}
