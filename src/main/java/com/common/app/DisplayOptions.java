/*
 * Builds the default image options: the app placeholder shows while loading, for an empty URI and
 * on failure, and pictures are cached in memory and on disk, with EXIF orientation applied.
 */
package com.common.app;

import com.belvinex.cn.belvinex.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The picture options that the image loader uses by default.
 */
public class DisplayOptions {

	public static DisplayImageOptions createOption() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(MyApplication.placeholder)
				.showImageForEmptyUri(MyApplication.placeholder)
				.showImageOnFail(MyApplication.placeholder)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}
}
