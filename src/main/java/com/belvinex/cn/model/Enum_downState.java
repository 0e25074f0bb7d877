/*
 * Download states, each carrying an int code that value() returns and that toString maps back to
 * the constant's name.
 */
package com.belvinex.cn.model;

public enum Enum_downState {
	Init(0), Success(200), Progress(1), Failuer(-1);

	private int value;

	private Enum_downState(int value) {
		this.value = value;
	}

	public String toString() {
		// Switches on the int code rather than on the constant itself.
		String str = "Init";
		switch (value) {
		case 0:
			str = "Init";
			break;
		case 1:
			str = "Progress";
			break;
		case 200:
			str = "Success";
			break;
		case -1:
			str = "Failuer";
			break;
		}
		return str;
	}

	public int value() {
		return value;
	}
}
