/*
 * A Serializable holder for one video: id and name, a cover url, a count kept as a string, length
 * and playback position, a state, and several path and url fields. It only stores values; no
 * method derives one field from another.
 */
package com.belvinex.cn.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved copies readable while compatible fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String imgUrl;
	private String count;
	/**
	 * Both times are stored as given, with no unit set here, and nothing keeps the position below
	 * the length.
	 */
	private long videoLongTime;
	private long playerCurrentTime;
	private String albumsName;
	private String gameName;
	/**
	 * A plain int, with no constants or checks for it in this class.
	 */
	private int videoState;
	private String videoPath;
	private String videoUrl;
	private String videoSDPath;
	private String videoSDRoot;
	private int videoSize;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public long getVideoLongTime() {
		return videoLongTime;
	}

	public void setVideoLongTime(long videoLongTime) {
		this.videoLongTime = videoLongTime;
	}

	public long getPlayerCurrentTime() {
		return playerCurrentTime;
	}

	public void setPlayerCurrentTime(long playerCurrentTime) {
		this.playerCurrentTime = playerCurrentTime;
	}

	public void setAlbumsName(String albumsName) {
		this.albumsName = albumsName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoSDPath() {
		return videoSDPath;
	}

	public void setVideoSDPath(String videoSDPath) {
		this.videoSDPath = videoSDPath;
	}

	public void setVideoSDRoot(String videoSDRoot) {
		this.videoSDRoot = videoSDRoot;
	}

	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}
}
