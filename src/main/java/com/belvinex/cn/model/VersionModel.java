/*
 * One shared instance holds the server's newest version code, url and description. It compares
 * that code with the installed one, throttles checks through a stored time stamp and finds an APK
 * already downloaded for that version.
 */
package com.belvinex.cn.model;

import android.content.pm.PackageManager;

import com.belvinex.cn.app.CustomExce;
import com.belvinex.cn.app.SDCardUtils;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.MyApplication;

import java.io.File;

/**
 * The app's version against the newest one on the server.
 */
public class VersionModel {

	/** The server is asked at most once in this time. */
	private static final long REQUEST_INTERVAL = 24 * 60 * 60 * 1000L;
	private static VersionModel instance;

	private int netVersion;
	private String netUrl;
	private String netDesc;

	public static synchronized VersionModel getInstance() {
		if (instance == null) {
			instance = new VersionModel();
		}
		return instance;
	}

	public int getCurrentVersion() {
		try {
			return MyApplication.applicationContext.getPackageManager()
					.getPackageInfo(MyApplication.applicationContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the installed version reads as 0, so any positive server
			// version counts as newer.
			return 0;
		}
	}

	public boolean isUpdateApk(int netVersion) {
		return netVersion > getCurrentVersion();
	}

	public void setRequestTime() {
		SharePreferenceUtil.putLong("KEY_version_time", System.currentTimeMillis());
	}

	public boolean isUpdateRequest() {
		// With no stored time the default 0 makes the gap huge, so the first check always runs. If
		// the time was stored at 10:00 and the check runs at 10:01 a day later, the gap is
		// 86,460,000 ms, which is above the 86,400,000 limit.
		return System.currentTimeMillis() - SharePreferenceUtil.getLong("KEY_version_time", 0) > REQUEST_INTERVAL;
	}

	/** The downloaded APK of the server's version, or null when there is none. */
	public File getApkFile() {
		try {
			// Server version 13 looks for BelviNex_13.apk in the APK folder, and getDirFile
			// creates that folder if it is missing. Without usable storage the catch returns null.
			File apk = new File(SDCardUtils.getDirFile(Enum_Dir.DIR_apk), "BelviNex_" + netVersion + ".apk");
			return apk.isFile() ? apk : null;
		} catch (CustomExce e) {
			return null;
		}
	}

	public int getNetVersion() {
		return netVersion;
	}

	public void setNetVersion(int netVersion) {
		this.netVersion = netVersion;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getNetDesc() {
		return netDesc;
	}

	public void setNetDesc(String netDesc) {
		this.netDesc = netDesc;
	}
}
