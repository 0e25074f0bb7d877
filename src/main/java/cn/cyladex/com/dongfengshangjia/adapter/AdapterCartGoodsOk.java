package cn.cyladex.com.dongfengshangjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.model.KeyValue;
import cn.cyladex.com.dongfengshangjia.model.M_Goods;
import cn.cyladex.com.dongfengshangjia.model.M_cart_goods;

import com.belvinex.cn.belvinex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The goods of an order page, one row per store: its goods (a tap reports the goods id), the
 * shipping method with its freight, cash on delivery, and the store's total.
 */
public class AdapterCartGoodsOk extends BaseAdapter {
    private Context mContext;
    private List<M_cart_goods> list;
    private int distribution;
    private List<KeyValue> shippingMethods;
    private Map<Integer, Map<Integer, Double>> mapFreight = new HashMap<>();
    private Map<Integer, Boolean> mapPayOnDelivery = new HashMap<>();
    private ShoppingGoodsMoneyListener listener;

    public AdapterCartGoodsOk(Context mContext, List<M_cart_goods> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * The shipping method shown for every store. isChange (a cart whose method may still be
     * picked) is not offered here: an order keeps its method.
     */
    public void setDefaultCurData(boolean isChange, int distribution) {
        this.distribution = distribution;
    }

    public void setCartGoodsListener(ShoppingGoodsMoneyListener listener) {
        this.listener = listener;
    }

    /** Freight per store and per index of shippingMethods, and which stores take cash on delivery. */
    public void setMapFreight(List<KeyValue> shippingMethods, Map<Integer, Map<Integer, Double>> mapFreight, Map<Integer, Boolean> mapPayOnDelivery) {
        this.shippingMethods = shippingMethods;
        this.mapFreight = mapFreight;
        this.mapPayOnDelivery = mapPayOnDelivery;
    }

    /** Shows the list and reports the count of goods and the money of all stores, freight included. */
    public void refreshData(List<M_cart_goods> list) {
        this.list = list;
        notifyDataSetChanged();
        int num = 0;
        double money = 0;
        for (M_cart_goods cart : list) {
            num += cart.getGoodsNum();
            money += cart.getMoney() + getFreight(cart);
        }
        if (listener != null) {
            listener.goodsCount(num, money);
        }
    }

    /** The index of the shown method in shippingMethods, or -1. */
    private int methodIndex() {
        for (int i = 0; shippingMethods != null && i < shippingMethods.size(); i++) {
            if (shippingMethods.get(i).getKey().equals(String.valueOf(distribution))) {
                return i;
            }
        }
        return -1;
    }

    /** The store's freight for the shown method from the server, else the order's own. */
    private double getFreight(M_cart_goods cart) {
        Map<Integer, Double> fees = mapFreight.get(cart.getStoreId());
        return fees != null && fees.containsKey(methodIndex()) ? fees.get(methodIndex()) : cart.getFreight();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_goods_ok, parent, false);
        M_cart_goods cart = list.get(position);
        ((TextView) view.findViewById(R.id.txt_store)).setText(cart.getStoreName());
        LinearLayout layoutGoods = (LinearLayout) view.findViewById(R.id.layout_goods);
        for (final M_Goods goods : cart.getGoodsList()) {
            TextView txtGoods = new TextView(mContext);
            txtGoods.setPadding(0, 10, 0, 10);
            txtGoods.setText(String.format(Locale.CHINA, "%s  ×%d  ¥%.2f", goods.getName(), goods.getGoodsCount(), goods.getSell_price()));
            txtGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickGoods(goods.getGoods_id());
                    }
                }
            });
            layoutGoods.addView(txtGoods);
        }
        String method = methodIndex() < 0 ? "" : shippingMethods.get(methodIndex()).getValue();
        double freight = getFreight(cart);
        Boolean cod = mapPayOnDelivery.get(cart.getStoreId());
        ((TextView) view.findViewById(R.id.txt_freight)).setText(String.format(Locale.CHINA, "配送方式：%s  运费：¥%.2f%s",
                method, freight, cod != null && cod ? "  支持货到付款" : ""));
        ((TextView) view.findViewById(R.id.txt_money)).setText(String.format(Locale.CHINA, "共%d件  合计：¥%.2f",
                cart.getGoodsNum(), cart.getMoney() + freight));
        return view;
    }

    public interface ShoppingGoodsMoneyListener {
        void goodsCount(int num, double money);

        void onClickGoods(int recordId);
    }
}
