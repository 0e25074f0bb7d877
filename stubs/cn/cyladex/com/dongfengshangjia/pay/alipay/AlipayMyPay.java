package cn.cyladex.com.dongfengshangjia.pay.alipay;

import android.app.Activity;

import cn.cyladex.com.dongfengshangjia.pay.PayResultListener;

/**
 * Stand-in for the Alipay billing SDK. No payment service is reachable, so nothing is ever charged:
 * every payment is reported to the listener as not paid.
 */
public class AlipayMyPay {
    public AlipayMyPay(Activity activity) {
    }

    public void payV2(int payMethod, double amount, String orderNo, PayResultListener listener) {
        listener.onPayResultListener(charge(amount, orderNo), payMethod);
    }

    /** Whether the amount was charged: never, here. */
    protected boolean charge(double amount, String orderNo) {
        return false;
    }
}
