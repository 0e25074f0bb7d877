/*
 * Runs HTTP requests with HttpURLConnection and returns the body as text. As a Runnable it is
 * built from a UrlModel (path, optional key, extra query) or from a full URL string, and run()
 * performs a GET that posts a Message to the given Handler. In that Message, what is the caller's
 * id, arg1 is HTTP_OK or -1, and on success the body sits in the data Bundle under url_result.
 * Static helpers offer a blocking GET that returns the body or null, and a form-encoded POST that
 * reports through a Handler the same way. Bodies are read line by line with line breaks dropped.
 */
package com.belvinex.cn.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belvinex.cn.app.BugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class URLRequest implements Runnable {

	public static final String TAG_GET = "URLRequest***";
	/**
	 * Bundle key for the response body; the instance GET writes the same string as a literal.
	 */
	public static final String Key_result = "url_result";

	/**
	 * what identifies the request to the Handler; arg2 is copied into the success Message.
	 */
	private int what, arg2;
	private StringBuffer urlStr;
	private String params;
	private Handler mHandler;

	/**
	 * With a null urlModel nothing is assigned and urlStr stays null. Example: path "Video/index?"
	 * with the key and url "&page=2" gives HOST + "App/Video/index?key=" + appKEY + "&page=2".
	 */
	public URLRequest(UrlModel urlModel, int arg2, Handler mHandler, int what) {
		if (urlModel != null) {
			this.arg2 = arg2;
			urlStr = new StringBuffer();
			urlStr.append(NetData.HOST + NetData.PATH + urlModel.getPath());
			if (urlModel.isHasKey()) {
				urlStr.append(NetData.KEY_key + "=" + NetData.appKEY);
			}
			if (!TextUtils.isEmpty(urlModel.getUrl())) {
				urlStr.append(urlModel.getUrl());
			}
			this.mHandler = mHandler;
			this.what = what;
		}
	}

	public URLRequest(String url, Handler mHandler, int what) {
		this.urlStr = new StringBuffer(url);
		this.mHandler = mHandler;
		this.what = what;
	}

	@Override
	public void run() {
		requestByGet(what, mHandler, urlStr.toString());
	}

	/**
	 * Blocking GET with a 5 s connect timeout and a 4 s read timeout. It returns the body only on
	 * 200 and null on other codes or on any I/O error. Android forbids network access on the main
	 * thread, so callers must run it elsewhere.
	 */
	public static String requestByGet(String urlStr) {
		String msg = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(4000);
			urlConn.setUseCaches(false);
			urlConn.connect();
			// This getResponseCode call performs the request; the next call reuses the cached
			// status.
			BugLog.MyLog("", "s_请求码：" + urlConn.getResponseCode() + ":url:"
					+ urlStr);
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConn.getInputStream();
				msg = convertStreamToString(is);

				urlConn.disconnect();
			} else {
				urlConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * get方式请求
	 */
	public void requestByGet(int what, Handler mHandler, String urlStr) {
		// With no Handler, no request is made at all.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			Bundle bundle = new Bundle();
			// The URL goes into the Bundle under KEY_url, but setData is called only on success,
			// so failure messages carry no Bundle.
			bundle.putString("KEY_url", urlStr);
			try {
				URL url = new URL(urlStr);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setConnectTimeout(10000);
				urlConn.setReadTimeout(10 * 1000);
				urlConn.setUseCaches(false);
				urlConn.connect();
				BugLog.MyLog("", "p_请求码：" + urlConn.getResponseCode() + ":url:"
						+ urlStr);
				// Only 200 counts as success; any other code, including other 2xx codes, sets arg1
				// to -1.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = urlConn.getInputStream();
					String messages = convertStreamToString(is);
					msg.arg1 = HttpURLConnection.HTTP_OK;
					msg.arg2 = arg2;
					bundle.putString("url_result", messages);
					msg.setData(bundle);
				} else {
					msg.arg1 = -1;
					BugLog.MyLog("url:请求失败", urlStr);
				}

				urlConn.disconnect();
			} catch (IOException e) {
				BugLog.MyLog("url:请求失败", urlStr);
				e.printStackTrace();
				msg.arg1 = -1;
			} finally {
				// finally sends the Message whether the request succeeded or threw.
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 以post方式向服务器发送请求
	 */
	public static void requestByPost(int what, Handler mHandler, String path,
			String params) {
		// path must be a full URL and params an already-encoded form body such as a=1&b=2;
		// mHandler must be non-null because the finally block always sends to it.
		Message msg = new Message();
		msg.what = what;
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		byte[] postData = params.getBytes();// 将请求参数转换为字节数组
		try {
			URL url = new URL(path);
			// 设置联网参数
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);// 允许输出数据
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");// 默认是get
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.connect();

			// 传递请求参数
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(postData);
			out.flush();
			out.close();

			// Reading the response code completes the exchange once the body has been written.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				String messages = convertStreamToString(is);
				msg.arg1 = HttpURLConnection.HTTP_OK;
				Bundle bundle = new Bundle();
				bundle.putString(Key_result, messages);
				msg.setData(bundle);
			} else {
				msg.arg1 = -1;
				Log.i("Post方式请求", "Post方式请求失败");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			msg.arg1 = -1;
		} catch (ProtocolException e) {
			e.printStackTrace();
			msg.arg1 = -1;
		} catch (IOException e) {
			e.printStackTrace();
			msg.arg1 = -1;
		} finally {
			// 将消息传递给Handler
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Decodes with the platform default charset and drops line terminators, so "a\nb" becomes
	 * "ab". A read error returns whatever was read before it, and the stream is closed in every
	 * case.
	 */
	public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
