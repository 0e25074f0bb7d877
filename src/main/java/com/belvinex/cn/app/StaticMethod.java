/*
 * Stateless helpers used across the app. Each one works only on its arguments or on
 * MyApplication.applicationContext. None of them calls another except getIMG_Width, which reads
 * the screen width through wmWidthHeight.
 */
package com.belvinex.cn.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvinex.cn.belvinex.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用的静态工具方法
 */
public class StaticMethod {

	public static void showInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/** {width, height} of the screen in pixels. */
	public static int[] wmWidthHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static float density(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Width of one cell of the two-column video grids. */
	public static int getIMG_Width() {
		// Uses the current display metrics, so a screen 1080 pixels wide gives 540, and the result
		// changes with rotation.
		return wmWidthHeight(MyApplication.applicationContext)[0] / 2;
	}

	public static boolean isNumeric(String str) {
		// Only ASCII digits pass, with no sign, decimal point or spaces; null and empty input
		// return false.
		return !TextUtils.isEmpty(str) && Pattern.matches("[0-9]+", str);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumberValid(String phone) {
		// Pattern.matches needs the whole string to match, so "10000000000" passes while a
		// 12-digit number or a leading "+86" fails.
		return phone != null && Pattern.matches("1[0-9]{10}", phone);
	}

	/** Shows url in img; type 1 is a head picture, 2 any other picture. */
	public static void showImg(String url, ImageView img, DisplayImageOptions options,
							   ImageLoadingListener listener, int type) {
		ImageLoader.getInstance().displayImage(url, img, options, listener);
	}

	public static String formatterTime(long millis) {
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
		// it formats in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** The file name that a picture url is cached under. */
	public static String getUrlImgName(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void hideSoft(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Whether the touch event lies inside view on the screen. */
	public static boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Both sides of the test use screen coordinates, and the edges count as inside.
		return ev.getRawX() >= x && ev.getRawX() <= x + view.getWidth()
				&& ev.getRawY() >= y && ev.getRawY() <= y + view.getHeight();
	}

	/** Sets hint on edit, drawn at sizeSp whatever the text size. */
	public static void setHintSize(String hint, int sizeSp, EditText edit) {
		if (hint == null) {
			return;
		}
		SpannableString ss = new SpannableString(hint);
		// The true flag makes AbsoluteSizeSpan treat the size as dip, scaled by screen density;
		// the span covers the whole hint.
		ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit.setHint(ss);
	}
}
