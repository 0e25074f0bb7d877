package com.belvinex.cn.download;

/**
 * A download handed to the download service: the video's id and name, the file's URL, the
 * directory it is saved in, and whether it is paused.
 */
public class DLinfo {

	private int videoId;
	private String name;
	private String downLoadUrl;
	private String dir;
	private boolean stop;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
}
