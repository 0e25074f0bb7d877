/*
 * Holds one anchor entry. Score, fans, attention and id are kept as the strings they were set with
 * and are parsed to int on each read. The image URL, the name and a local image File are kept as
 * given.
 */
package com.belvinex.cn.model;

import com.teldazo.base.Entity;

import java.io.File;

public class AnchorModel extends Entity {
	private static final long serialVersionUID = -8760999694422927055L;

	private String score;
	private String imgUrl;
	private String name;
	private String fans;
	private String attention;
	private String id;

	/**
	 * Parses the string on every call. A null, non-numeric or out-of-int-range string (for example
	 * "abc" or "3000000000") prints its stack trace and yields 0, while "12" yields 12. The other
	 * numeric getters follow the same rule.
	 */
	public int getScore() {
		int s = 0;
		try {
			s = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return s;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getFans() {
		int f = 0;
		try {
			f = Integer.parseInt(fans);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return f;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public int getAttention() {
		int a = 0;
		try {
			a = Integer.parseInt(attention);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return a;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public int getId() {
		int i = 0;
		try {
			i = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private File imgFile;

	public File getImgFile() {
		return imgFile;
	}

	public void setImgFile(File imgFile) {
		this.imgFile = imgFile;
	}

}
