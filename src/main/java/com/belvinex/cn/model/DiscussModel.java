/*
 * A mutable holder for one comment: author id and name, a picture as a url or a File, the text, a
 * time string, two counters, the name and text of the comment it answers, and like and unlike
 * flags. It does no parsing or checking, and every field keeps its Java default until a setter
 * runs.
 */
package com.belvinex.cn.model;

import java.io.File;

public class DiscussModel {

	/**
	 * The comment's own id is an int, while the author's uid is kept as a String.
	 */
	private int id;
	private String uid;
	private String imgUrl;
	private File imgFile;
	private String name;
	private String discuss;
	private String time;
	private int countFans;
	private int countDiscuss;
	private String toReviewsName;
	private String toReviewsContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgFile(File imgFile) {
		this.imgFile = imgFile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscuss() {
		return discuss;
	}

	public void setDiscuss(String discuss) {
		this.discuss = discuss;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCountFans() {
		return countFans;
	}

	public void setCountFans(int countFans) {
		this.countFans = countFans;
	}

	public int getCountDiscuss() {
		return countDiscuss;
	}

	public void setCountDiscuss(int countDiscuss) {
		this.countDiscuss = countDiscuss;
	}

	public String getToReviewsName() {
		return toReviewsName;
	}

	public void setToReviewsName(String toReviewsName) {
		this.toReviewsName = toReviewsName;
	}

	public String getToReviewsContent() {
		return toReviewsContent;
	}

	public void setToReviewsContent(String toReviewsContent) {
		this.toReviewsContent = toReviewsContent;
	}
	/**
	 * like and unlike are separate fields, and nothing in the class keeps both from being true.
	 */
	private boolean like;
	private boolean unlike;

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isUnlike() {
		return unlike;
	}

	public void setUnlike(boolean unlike) {
		this.unlike = unlike;
	}
}
