package cn.cyladex.com.dongfengshangjia.pay.wx;

import android.app.Activity;

import org.json.JSONObject;

import cn.cyladex.com.dongfengshangjia.pay.PayResultListener;

/**
 * Stand-in for the WeChat billing SDK. No payment service is reachable, so nothing is ever
 * charged: every payment is reported to the listener as not paid.
 */
public class WxPay {
    public WxPay(Activity activity) {
    }

    /** query is the server-built payment request. */
    public void payWX(int payMethod, JSONObject query, PayResultListener listener) {
        listener.onPayResultListener(false, payMethod);
    }
}
