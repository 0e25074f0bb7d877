package cn.cyladex.com.dongfengshangjia.pay;

/**
 * Stand-in for the billing glue's result callback: whether the payment went through, and the pay
 * method (1 Alipay, 7 WeChat) it was made with.
 */
public interface PayResultListener {
    void onPayResultListener(boolean isSuccess, int payMethod);
}
