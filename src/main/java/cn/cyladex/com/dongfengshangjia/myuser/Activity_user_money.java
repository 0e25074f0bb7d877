/*
 * Shows a single TextView that is filled once from the Member/index reply for the current uid.
 */
package cn.cyladex.com.dongfengshangjia.myuser;

import android.os.Bundle;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;

import com.belvinex.cn.belvinex.MyApplication;

import org.json.JSONObject;

/**
 * The wallet: the user's balance and coins, from Member/index.
 */
public class Activity_user_money extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("我的钱包");
        final TextView txtMoney = new TextView(this);
        txtMoney.setPadding(30, 30, 30, 30);
        txtMoney.setTextSize(18);
        setContentView(txtMoney);
        getDataFromServer("Member/index?", "uid", MyApplication.getUid(), new OnReply() {
            @Override
            public void processData(JSONObject result) {
                // Without a reply or its "data" object the text stays empty. Money is shown
                // exactly as the server's string, while a missing or non-numeric gold reads as 0.
                JSONObject data = result == null ? null : result.optJSONObject("data");
                if (data != null) {
                    txtMoney.setText("账户余额：¥" + data.optString("money") + "\n游币：" + data.optInt("gold"));
                }
            }
        });
    }
}
