/*
 * Receives outcomes of order actions; SimpleOnOrderStatusOperate calls it after a confirm dialog
 * reports back for cancel, delete, receipt and refund, echoing the list position.
 */
package cn.cyladex.com.dongfengshangjia.listener;

public interface OnOrderStatusOperateResult {
    //取消
    void onOrderCancle(int pst,boolean isSuccess);
    //付款
    void onOrderPay();
    //收货
    void onOrderSure(int pst,boolean isSuccess);
    //调取在线客服
    void onOrderOnline(int hxUserId,boolean isSuccess);
    //退款
    void onOrderReturnPay(int pst,boolean isSuccess);
    //删除
    void onOrderDel(int pst,boolean isSuccess);
}
