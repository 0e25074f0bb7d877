/*
 * Holds three string lists for an advert set (picture urls, ids and actions) behind plain getters
 * and setters. The setters keep the caller's list rather than a copy, so later changes to that
 * list show through.
 */
package com.belvinex.cn.model;

import java.util.List;

public class ADModel {

	private List<String> imgUrls;
	private List<String> imgIds;
	private List<String> imgAction;

	public List<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public List<String> getImgIds() {
		return imgIds;
	}

	public void setImgIds(List<String> imgIds) {
		this.imgIds = imgIds;
	}

	public List<String> getImgAction() {
		return imgAction;
	}

	public void setImgAction(List<String> imgAction) {
		this.imgAction = imgAction;
	}
}
