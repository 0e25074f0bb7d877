/*
 * Builds the screen in code, with a picture 480 pixels tall above a text block. It then asks
 * Goods/detail for the id and fills both views from the reply's "data" object on the main thread.
 * When the extra is missing, the id sent is 0.
 */
package cn.cyladex.com.dongfengshangjia.goods;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.model.M_Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The goods screen for the goods id in the int extra "KEY_id" (Goods/detail): its picture, name
 * and prices.
 */
public class ActivityGoodsDetail_2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBarTitle.setText("商品详情");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Final so the reply callback, run later on the main thread, can fill the picture and the
        // text.
        final ImageView img = new ImageView(this);
        final TextView txtInfo = new TextView(this);
        txtInfo.setPadding(20, 20, 20, 20);
        layout.addView(img, LinearLayout.LayoutParams.MATCH_PARENT, 480);
        layout.addView(txtInfo);
        setContentView(layout);
        getDataFromServer("Goods/detail?", "id", getIntent().getIntExtra("KEY_id", 0), new OnReply() {
            @Override
            public void processData(JSONObject result) {
                // A failed request gives null, and a reply without "data" leaves both views empty,
                // with no message shown.
                JSONObject data = result == null ? null : result.optJSONObject("data");
                if (data != null) {
                    M_Goods goods = new M_Goods(data);
                    ImageLoader.getInstance().displayImage(goods.getPic(), img);
                    // Example: name "Tea", sell price 12.5 and market price 20 show "Tea" over
                    // "¥12.50  原价 ¥20.00".
                    txtInfo.setText(String.format(Locale.CHINA, "%s\n¥%.2f  原价 ¥%.2f", goods.getName(),
                            goods.getSell_price(), goods.getMarket_price()));
                }
            }
        });
    }
}
