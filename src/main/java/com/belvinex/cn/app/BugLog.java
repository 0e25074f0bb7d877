/*
 * Writes info-level logcat lines under tag ***, as label:--->message.
 */
package com.belvinex.cn.app;

import android.util.Log;

/**
 * 打印日志类
 * 
 */
public class BugLog {

	public static void MyLog(String str, String info) {
		Log.i("***", str + ":--->" + info);
	}

}
