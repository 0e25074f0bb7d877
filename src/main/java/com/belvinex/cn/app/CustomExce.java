/*
 * Checked exception whose constructors only log; no message reaches Exception, so getMessage
 * returns null.
 */
package com.belvinex.cn.app;

import android.util.Log;

/**
 * 自定义的异常捕获类
 */
public class CustomExce extends Exception {
	private static final long serialVersionUID = -7789209208148107204L;

	public CustomExce() {
		Log.i("CustomExce--->", "自定义异常");
	}

	public CustomExce(String err) {
		Log.i("CustomExce--->err", err);
	}
}
