/*
 * Builds the order list in code: onCreate sets up the adapter and the click handler, and onResume
 * fetches Order/index for the current uid and replaces every row with the reply. Each row is drawn
 * from one M_order, with its number and a state label on the first line and the store, product
 * count and total on the second.
 */
package cn.cyladex.com.dongfengshangjia.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.goods.Activity_order_goods_detail;
import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.model.M_order;

import com.belvinex.cn.belvinex.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * My orders (Order/index): one row per order with its number, state, store and money. A tap opens
 * the order's detail with the order under "KEY_bundle"; the list loads again whenever it shows.
 */
public class Activity_list_order extends BaseActivity {
    private ArrayAdapter<M_order> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("我的订单");
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<M_order>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The count is the number of entries in the product list, not a sum of quantities.
                // The total adds freight to goods money, so 100.0 and 8.0 give "¥108.00".
                M_order order = getItem(position);
                int status = order.getOrderStauts();
                // Order status 3 or 4 reads as closed, 5 as completed and 6 as refunding. Any
                // other status falls back to the pay status, so status 2 with pay status 1 shows
                // awaiting receipt, and with pay status 0 shows awaiting payment.
                String state = status == 3 || status == 4 ? "交易关闭" : status == 5 ? "交易完成" : status == 6 ? "退款中"
                        : order.getOrderPayStauts() == 1 ? "待收货" : "待付款";
                ((TextView) view.findViewById(android.R.id.text1)).setText(order.getOrder_no() + "  " + state);
                ((TextView) view.findViewById(android.R.id.text2)).setText(String.format(Locale.CHINA, "%s  共%d件  ¥%.2f",
                        order.getStoreName(), order.getProduct().size(), order.getGoodsMoney() + order.getReal_freight()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toDetail = new Intent(Activity_list_order.this, Activity_order_goods_detail.class);
                toDetail.putExtra("KEY_bundle", adapter.getItem(position));
                startActivity(toDetail);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than in onCreate makes the list pick up changes made in other
        // screens whenever this one comes back.
        getDataFromServer("Order/index?", "uid", MyApplication.getUid(), new OnReply() {
            @Override
            public void processData(JSONObject result) {
                JSONArray data = result == null ? null : result.optJSONArray("data");
                // The clear happens inside the callback, so the old rows stay visible until the
                // reply arrives. A failed reply empties the list, and without the clear every
                // resume would add the orders again.
                adapter.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    adapter.add(new M_order(data.optJSONObject(i)));
                }
            }
        });
    }
}
