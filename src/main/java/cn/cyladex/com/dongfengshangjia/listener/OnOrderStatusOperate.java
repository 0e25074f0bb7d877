/*
 * Callback set for order actions: four boolean methods take a list position, payment takes an
 * amount and chat takes a user id.
 */
package cn.cyladex.com.dongfengshangjia.listener;

public interface OnOrderStatusOperate {
    //取消
    boolean onOrderCancle(int pst);
    //付款
    void onOrderPay(int amount);
    //收货
    boolean onOrderSure(int pst);
    //调取在线客服
    void onOrderOnline(int hxUserId);
    //退款
    boolean onOrderReturnPay(int pst);
    //删除
    boolean onOrderDel(int pst);
}
