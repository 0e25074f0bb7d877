/*
 * Shows the addresses in the platform two-line list item: the first line joins the receiver's name
 * and phone, the second holds the street address. The list starts empty and fills once
 * Address/index replies for the current user. A tap returns the chosen address only when another
 * activity started this one for a result.
 */
package cn.cyladex.com.dongfengshangjia.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.model.M_address;

import com.belvinex.cn.belvinex.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's delivery addresses (Address/index). Started for a result, a tap picks the address:
 * result code 3 with a Bundle extra "KEY_bundle" that holds the M_address under "KEY_bundle".
 */
public class Activity_manager_address extends BaseActivity {
    /**
     * Kept as a field so the item click handler can read the tapped address by its position.
     */
    private ArrayAdapter<M_address> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("收货地址");
        ListView listView = new ListView(this);
        setContentView(listView);
        // text1 is the view ArrayAdapter fills with toString, and getView then overwrites both
        // lines.
        adapter = new ArrayAdapter<M_address>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView handles inflating and recycling the row; only the texts are
                // replaced after it.
                View view = super.getView(position, convertView, parent);
                M_address address = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(address.getAccept_name() + "  " + address.getMobile());
                ((TextView) view.findViewById(android.R.id.text2)).setText(address.getAddress());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCallingActivity is null when the screen was opened with startActivity, so
                // taps then do nothing.
                if (getCallingActivity() != null) {
                    Bundle bundle = new Bundle();
                    // The address is put inside a Bundle under the same key as the intent extra,
                    // so the caller unwraps it twice.
                    bundle.putSerializable("KEY_bundle", adapter.getItem(position));
                    setResult(3, new Intent().putExtra("KEY_bundle", bundle));
                    finish();
                }
            }
        });
        getDataFromServer("Address/index?", "uid", MyApplication.getUid(), new OnReply() {
            @Override
            public void processData(JSONObject result) {
                JSONArray data = result == null ? null : result.optJSONArray("data");
                // Null data, from a failed request or a reply without a "data" array, leaves the
                // list empty. ArrayAdapter.add refreshes the list on each call.
                for (int i = 0; data != null && i < data.length(); i++) {
                    adapter.add(new M_address(data.optJSONObject(i)));
                }
            }
        });
    }
}
