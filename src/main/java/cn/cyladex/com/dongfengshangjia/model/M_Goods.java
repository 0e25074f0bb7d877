/*
 * Holds one goods, either read from a JSON object or set field by field. It is Serializable so it
 * can travel in an Intent or a Bundle.
 */
package cn.cyladex.com.dongfengshangjia.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One goods of the mall: in an order (with the count bought) or on its own.
 * JSON keys: goods_id, name, pic, sell_price, market_price, num.
 */
public class M_Goods implements Serializable {

	private static final long serialVersionUID = 1L;
	private int goods_id;
	private String name;
	private String pic;
	/**
	 * The count bought, read from the "num" key; it is 0 when the key is absent, as for goods
	 * shown on their own.
	 */
	private int goodsCount;
	private double cost_price;
	private double market_price;
	private double sell_price;

	public M_Goods() {
	}

	public M_Goods(JSONObject o) {
		// optInt gives 0 and optString an empty string when a key is missing, so parsing never
		// throws on absent fields.
		goods_id = o.optInt("goods_id");
		name = o.optString("name");
		pic = o.optString("pic");
		goodsCount = o.optInt("num");
		// Prices fall back to 0 when they are missing or not numeric.
		market_price = o.optDouble("market_price", 0);
		sell_price = o.optDouble("sell_price", 0);
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setCost_price(double cost_price) {
		this.cost_price = cost_price;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public double getSell_price() {
		return sell_price;
	}

	public void setSell_price(double sell_price) {
		this.sell_price = sell_price;
	}
}
