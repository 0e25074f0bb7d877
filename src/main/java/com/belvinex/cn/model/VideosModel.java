/*
 * Serializable holder for one group of videos: an int id, a type label, a details text, a picture
 * URL and the list of VideoModel entries in it, each read and written through a plain getter and
 * setter pair with no checks.
 */
package com.belvinex.cn.model;

import java.io.Serializable;
import java.util.List;

public class VideosModel implements Serializable {

	/**
	 * Fixed serial version, so serialized copies still match after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int typeId;
	private String type;
	private String details;
	private String imgUrl;
	/**
	 * The setter stores the caller's list reference as is, and the field stays null until it is
	 * set.
	 */
	private List<VideoModel> videoModels;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<VideoModel> getVideoModels() {
		return videoModels;
	}

	public void setVideoModels(List<VideoModel> videoModels) {
		this.videoModels = videoModels;
	}
}
