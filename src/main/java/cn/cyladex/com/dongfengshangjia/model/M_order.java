/*
 * Reads an order from one JSON object in its constructor, including the nested address and the
 * goods array, and exposes the values through getters only. It is Serializable so it can be passed
 * between screens.
 */
package cn.cyladex.com.dongfengshangjia.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order of one store's goods. status: 1 open, 3 or 4 closed, 5 done, 6 refunding; pay_status 0
 * unpaid, 1 paid. JSON keys: id, order_no, store_id, store_name, status, pay_status, pay_type,
 * distribution (shipping method id), goods_money, real_freight, is_review (1 when reviewed),
 * address (an M_address) and goods (M_Goods).
 */
public class M_order implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String order_no;
	private int storeId;
	private String storeName;
	private int orderStauts;
	private int orderPayStauts;
	private int payType;
	private int distribution;
	private double goodsMoney;
	private double real_freight;
	private boolean review;
	private M_address mAddress;
	/**
	 * Starts empty and stays empty when "goods" is missing, so getProduct returns a list rather
	 * than null.
	 */
	private List<M_Goods> product = new ArrayList<>();

	public M_order(JSONObject o) {
		id = o.optInt("id");
		order_no = o.optString("order_no");
		storeId = o.optInt("store_id");
		storeName = o.optString("store_name");
		orderStauts = o.optInt("status");
		orderPayStauts = o.optInt("pay_status");
		payType = o.optInt("pay_type");
		distribution = o.optInt("distribution");
		// Money fields fall back to 0 when they are missing or not numeric.
		goodsMoney = o.optDouble("goods_money", 0);
		real_freight = o.optDouble("real_freight", 0);
		// Any is_review other than 1, including a missing key, reads as not reviewed.
		review = o.optInt("is_review") == 1;
		// The nested address is parsed with the same key rules as a standalone address.
		mAddress = new M_address(o.optJSONObject("address"));
		JSONArray goods = o.optJSONArray("goods");
		// Goods are added in array order, so getProduct keeps the server's order.
		for (int i = 0; goods != null && i < goods.length(); i++) {
			product.add(new M_Goods(goods.optJSONObject(i)));
		}
	}

	public int getId() {
		return id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public int getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public int getOrderStauts() {
		return orderStauts;
	}

	public int getOrderPayStauts() {
		return orderPayStauts;
	}

	public int getPayType() {
		return payType;
	}

	public int getDistribution() {
		return distribution;
	}

	public double getGoodsMoney() {
		return goodsMoney;
	}

	public double getReal_freight() {
		return real_freight;
	}

	public boolean isReview() {
		return review;
	}

	public M_address getmAddress() {
		return mAddress;
	}

	public List<M_Goods> getProduct() {
		return product;
	}
}
