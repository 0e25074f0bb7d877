/*
 * Builds a text box and a send button in code. A tap trims the text and passes it to send, which
 * builds an Order/review request from the user id, the intent's order number and its goods ids. It
 * runs the request through BaseActivity.getDataFromServer, with a progress dialog shown from onPre
 * to onComplete. The server's info message is shown whatever the status.
 */
package cn.cyladex.com.dongfengshangjia.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.parse.ParserJson;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.MyApplication;
import com.common.myinterface.DataCallBack;
import com.common.net.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends a review of an order's goods (Order/review): the goods ids come in the extra "KEY_id"
 * (ArrayList of Integer), the order number in "KEY_type". The screen closes once it is sent.
 */
public class Activity_goods_review_send extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("晒单评价");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editContent = new EditText(this);
        editContent.setHint("写下您对商品的评价");
        editContent.setMinLines(4);
        Button btnSend = new Button(this);
        btnSend.setText("发表评价");
        layout.addView(editContent);
        layout.addView(btnSend);
        setContentView(layout);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent even when it is empty, since nothing here checks its
                // length.
                send(editContent.getText().toString().trim());
            }
        });
    }

    private void send(String content) {
        // Read from the intent on each send, not once in onCreate.
        ArrayList<Integer> goodsIds = (ArrayList<Integer>) getIntent().getSerializableExtra("KEY_id");
        RequestParams params = new RequestParams("Order/review?");
        params.addParam("uid", MyApplication.getUid());
        params.addParam("order_no", getIntent().getStringExtra("KEY_type"));
        // Example: goods ids 12 and 15 go as "12,15"; a missing extra sends an empty string.
        params.addParam("goods_id", goodsIds == null ? "" : TextUtils.join(",", goodsIds));
        params.addParam("content", content);
        params.setBaseParser(new ParserJson());
        getDataFromServer(params, new DataCallBack<JSONObject>() {
            @Override
            public void onPre() {
                startProgressDialog();
            }

            @Override
            public void processData(JSONObject result) {
                // A null result means the request failed; otherwise the server's "info" text is
                // shown, which is empty when the key is absent.
                StaticMethod.showInfo(Activity_goods_review_send.this, result == null ? "请求异常" : result.optString("info"));
                // Only status 1 closes the screen; on any other status the text stays in the box
                // so the user can send again.
                if (result != null && result.optInt("status") == 1) {
                    finish();
                }
            }

            @Override
            public void onComplete() {
                // Runs after processData, so the dialog is dismissed even when finish was called.
                stopProgressDialog();
            }
        });
    }
}
