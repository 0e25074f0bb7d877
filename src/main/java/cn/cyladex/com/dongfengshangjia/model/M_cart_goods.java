/*
 * A plain holder filled by setters. AdapterCartGoodsOk sums goodsNum for the goods count and adds
 * money and freight for each store's total. The freight here is used only when the server gives no
 * fee for the shown method.
 */
package cn.cyladex.com.dongfengshangjia.model;

import java.util.List;

/**
 * One store's goods on an order page, with their money, the freight paid and the shipping method.
 */
public class M_cart_goods {
	/**
	 * Key into the adapter's freight and cash-on-delivery maps.
	 */
	private int storeId;
	private String storeName;
	private int goodsNum;
	private double money;
	private double freight;
	private int distribution;
	private List<M_Goods> goodsList;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public void setDistribution(int distribution) {
		this.distribution = distribution;
	}

	public List<M_Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<M_Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
