/*
 * Builds the saved-goods screen entirely in code, with a ListView as the whole content and an
 * ArrayAdapter of M_Goods behind it. onCreate sets up the adapter and the click handler before it
 * sends the Goods/collect request for the current uid, so the reply callback always has an adapter
 * to add rows to. The list is filled once each time the activity is created; nothing reloads it
 * when the screen comes back into view.
 */
package cn.cyladex.com.dongfengshangjia.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.goods.ActivityGoodsDetail_2;
import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.model.M_Goods;

import com.belvinex.cn.belvinex.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The user's saved goods (Goods/collect): name and price; a tap opens the goods screen.
 */
public class Activity_list_collect extends BaseActivity {
    /**
     * Shared by the row renderer, the click handler and the reply callback.
     */
    private ArrayAdapter<M_Goods> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("商品收藏");
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<M_Goods>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates or reuses the two-line row and writes the item's
                // toString into text1. The next lines overwrite that with the name and put the
                // price in text2, so 12.5 shows as "¥12.50".
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(String.format(Locale.CHINA, "¥%.2f", getItem(position).getSell_price()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toDetail = new Intent(Activity_list_collect.this, ActivityGoodsDetail_2.class);
                toDetail.putExtra("KEY_id", adapter.getItem(position).getGoods_id());
                startActivity(toDetail);
            }
        });
        getDataFromServer("Goods/collect?", "uid", MyApplication.getUid(), new OnReply() {
            @Override
            public void processData(JSONObject result) {
                // A null reply, or one without a "data" array, leaves the list empty. Each array
                // entry becomes one M_Goods row, and by default each add redraws the list.
                JSONArray data = result == null ? null : result.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    adapter.add(new M_Goods(data.optJSONObject(i)));
                }
            }
        });
    }
}
