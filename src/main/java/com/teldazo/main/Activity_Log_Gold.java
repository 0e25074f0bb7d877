/*
 * Lists the user's coin log in a two-line list. requestLog starts the request for page p on a
 * worker thread, and mHandler appends the parsed rows on the main thread. A page of 20 or more
 * rows raises p and requests the next page, so pages load back to back with no scrolling.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.teldazo.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游币明细: the user's coin log (Member/gold_log), newest first. Each row shows what the coins were
 * for, then the amount and when. Pages of 20 are fetched one after another until a short one.
 */
public class Activity_Log_Gold extends BaseAppCompatActivity {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private ParserJsonManager parserJsonManager;
    /**
     * Page number, starting at 1 and raised only after a full page arrives.
     */
    private int p = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        txtBarTitle.setText("明细");
        parserJsonManager = new ParserJsonManager(this);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"info", "gold"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        requestLog();
    }

    private void requestLog() {
        // Without a connection no request is made, and the list keeps what it already has.
        if (NetWorkUtil.netWorkConnection(this)) {
            // Every page answers to mHandler, which handles them all the same way.
            new Thread(new URLRequest(new UrlModel("Member/gold_log?",
                    "&uid=" + MyApplication.getUid() + "&p=" + p), 0, mHandler, 1)).start();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONArray data = parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg));
            // When no array comes back, nothing is added and no further page is asked for.
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // optInt gives 0 when gold is absent.
                int gold = item.optInt("gold");
                Map<String, String> row = new HashMap<>();
                row.put("info", item.optString("info"));
                // Only positive amounts get a plus sign, and negatives keep their own minus: 5
                // shows "+5 游币", -3 shows "-3 游币", 0 shows "0 游币".
                row.put("gold", (gold > 0 ? "+" : "") + gold + " 游币    "
                        + ParserJsonManager.formatDisplayTime(item.optString("addtime")));
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
            // With 20 rows, page p+1 is fetched; with 7 rows, paging stops.
            if (data.length() >= 20) {
                p++;
                requestLog();
            }
        }
    };
}
