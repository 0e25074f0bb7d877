/*
 * HTTP methods RequestParams can build; getRequest's switch sends GET for any unmatched value.
 */
package com.teldazo.net;

public enum EnumRequestType {
	/**
	 * get
	 */
	GET(0),
	/**
	 * post
	 */
	POST(1),
	/**
	 * put
	 */
	PUT(2),
	/**
	 * delete
	 */
	DEL(3);

	private EnumRequestType(int type) {
		this.type = type;
	}

	private int type;
}
