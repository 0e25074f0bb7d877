package cn.cyladex.com.dongfengshangjia.model;

/**
 * A choice from the server: its id (numeric text) and the name shown.
 */
public class KeyValue {
	private String key;
	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
