/*
 * Callback taking one OrderOpetateInfo; SimpleOnListenerStatus implements it to route order-button
 * presses.
 */
package cn.cyladex.com.dongfengshangjia.listener;

public interface OnListenerStatus {
    void onListenerStatus(OrderOpetateInfo detailInfo);
}
