/*
 * Callbacks for one file download: prepare, start, progress, stop, finish with the file, or error.
 */
package com.sellatix.cn.interfaces;

import java.io.File;

public interface IDListener {
	void onPrepare();
	void onStart(String fileName, String realUrl, int fileLength);
	void onProgress(int progress, int fileSize, int speed);
	void onStop(int progress);
	void onFinish(File file);
	void onError(int status, String error);
}
