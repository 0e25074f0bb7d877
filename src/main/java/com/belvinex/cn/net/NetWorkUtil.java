/*
 * Connectivity checks built on ConnectivityManager.getActiveNetworkInfo: one reports whether any
 * active network is available, the other whether that network is Wi-Fi.
 */
package com.belvinex.cn.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvinex.cn.belvinex.MyApplication;

public class NetWorkUtil {
	/**
	 * Gets the system service from the MyApplication singleton, so the context argument is not
	 * used; a null active network counts as disconnected.
	 */
	public static boolean netWorkConnection(Context context) {
		boolean flag = false;
		MyApplication myApplication = MyApplication.getInstance();
		ConnectivityManager connManager = (ConnectivityManager) myApplication
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	// 判断当前的wifi是否可用
	public static boolean isWifi(Context mContext) {
		boolean isWifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			// Only TYPE_WIFI returns true; mobile, ethernet and other types return false even when
			// connected.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			}
		}
		return isWifi;
	}
}
