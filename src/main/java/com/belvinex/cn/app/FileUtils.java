package com.belvinex.cn.app;

import android.content.pm.PackageInfo;

import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.model.Enum_Dir;

import java.io.File;

/**
 * Files that the app keeps: cached pictures and downloaded APKs.
 */
public class FileUtils {

	/** The cached copy of the picture at url, or null when it is not cached. */
	public static File getImgFile(String url) throws CustomExce {
		File file = new File(SDCardUtils.getDirFile(Enum_Dir.DIR_img), StaticMethod.getUrlImgName(url));
		return file.isFile() ? file : null;
	}

	/** The package info of an APK file, or null when it can't be read. */
	public static PackageInfo getAPKinfo(File apk) {
		if (apk == null || !apk.isFile()) {
			return null;
		}
		return MyApplication.applicationContext.getPackageManager()
				.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
	}
}
