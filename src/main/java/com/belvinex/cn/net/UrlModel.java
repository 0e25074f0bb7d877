/*
 * Serializable description of one request: an action path, optional extra query text, and whether
 * the app key is appended. getStringUrl builds the same URL that the URLRequest constructor taking
 * a UrlModel builds.
 */
package com.belvinex.cn.net;

import android.text.TextUtils;

import java.io.Serializable;

public class UrlModel implements Serializable {

	private static final long serialVersionUID = 4300401889425315130L;
	/**
	 * Defaults to true, so key=appKEY is added unless a caller turns it off.
	 */
	private boolean hasKey = true;
	private String url, path;

	public UrlModel() {
	}

	public UrlModel(String path) {
		this.path = path;
	}

	public UrlModel(String path, String url) {
		this.path = path;
		this.url = url;
	}

	public boolean isHasKey() {
		return hasKey;
	}

	public void setHasKey(boolean hasKey) {
		this.hasKey = hasKey;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStringUrl() {

		StringBuffer urlStr = new StringBuffer();
		urlStr.append(NetData.HOST + NetData.PATH + this.getPath());
		if (this.isHasKey()) {
			urlStr.append(NetData.KEY_key + "=" + NetData.appKEY);
		}
		// A null or empty url adds nothing; for example path "Video/index?" with hasKey true ends
		// in App/Video/index?key= followed by appKEY.
		if (!TextUtils.isEmpty(this.getUrl())) {
			urlStr.append(this.getUrl());
		}

		return urlStr.toString();
	}

}
