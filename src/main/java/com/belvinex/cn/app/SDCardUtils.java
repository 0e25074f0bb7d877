package com.belvinex.cn.app;

import android.os.Environment;

import com.belvinex.cn.model.Enum_Dir;

import java.io.File;

/**
 * The app's folders on the external storage: BelviNex/&lt;dir&gt;.
 */
public class SDCardUtils {

	/** The folder for dir, created when missing; CustomExce when there is no usable storage. */
	public static File getDirFile(Enum_Dir dir) throws CustomExce {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new CustomExce("no sd card");
		}
		File root = new File(Environment.getExternalStorageDirectory(), Enum_Dir.DIR_root.value());
		File file = dir == Enum_Dir.DIR_root ? root : new File(root, dir.value());
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new CustomExce("can't create " + file);
		}
		return file;
	}
}
