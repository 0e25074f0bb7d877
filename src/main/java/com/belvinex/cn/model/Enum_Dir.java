/*
 * Names directories: each constant carries a fixed folder name, which both value() and toString()
 * return.
 */
package com.belvinex.cn.model;

public enum Enum_Dir {
	DIR_root("BelviNex"), DIR_img("img"), DIR_video("video"), DIR_log("log"), DIR_apk("apk");

	Enum_Dir(String _value) {
		this.value = _value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	private String value;

	public String value() {
		return this.value;
	}

}
