/*
 * A Serializable holder for one game, with an id, a name, an intro and a picture given as a url or
 * a File.
 */
package com.belvinex.cn.model;

import java.io.File;
import java.io.Serializable;

public class GameModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String intro;
	private String imgurl;
	private File imgFile;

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

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setImgFile(File imgFile) {
		this.imgFile = imgFile;
	}
}
