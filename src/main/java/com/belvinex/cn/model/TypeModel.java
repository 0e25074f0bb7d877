/*
 * A Serializable holder for one category: id, tag text, sort value, parent id, an image given as a
 * url or as an int resource value, and a show flag. The class does no sorting or parent lookup
 * itself; it stores those ints as given.
 */
package com.belvinex.cn.model;

import java.io.Serializable;

public class TypeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String tag;
	private int sort;
	private int parentId;
	private String imgUrl;
	private int imgMipmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgMipmap() {
		return imgMipmap;
	}

	public void setImgMipmap(int imgMipmap) {
		this.imgMipmap = imgMipmap;
	}
	/**
	 * Defaults to false, like every boolean field here, until setIsShow runs.
	 */
	private boolean isShow;

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
