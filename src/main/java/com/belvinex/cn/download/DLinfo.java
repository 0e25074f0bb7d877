package com.belvinex.cn.download;

/**
 * A download handed to the download service: the video's id and the file's URL. The player also
 * gives a name, a directory and a pause flag, which nothing reads.
 */
public class DLinfo {

	private int videoId;
	private String downLoadUrl;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setName(String name) {
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setDir(String dir) {
	}

	public void setStop(boolean stop) {
	}
}
