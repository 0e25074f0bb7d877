package cn.cyladex.com.dongfengshangjia.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delivery address. The region comes as codes (province, city, area); their names are filled in
 * from the region table. JSON keys: accept_name, mobile, province, city, area, address.
 */
public class M_address implements Serializable {

	private static final long serialVersionUID = 1L;
	private String accept_name;
	private String mobile;
	private int provinceCode;
	private int cityCode;
	private int areaCode;
	private String province;
	private String city;
	private String area;
	private String address;

	public M_address(JSONObject o) {
		accept_name = o.optString("accept_name");
		mobile = o.optString("mobile");
		provinceCode = o.optInt("province");
		cityCode = o.optInt("city");
		areaCode = o.optInt("area");
		address = o.optString("address");
	}

	public String getAccept_name() {
		return accept_name;
	}

	public String getMobile() {
		return mobile;
	}

	public int getProvinceCode() {
		return provinceCode;
	}

	public int getCityCode() {
		return cityCode;
	}

	public int getAreaCode() {
		return areaCode;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}
}
