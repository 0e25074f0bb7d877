/*
 * Carries out order actions for an order list hosted by a BaseActivity. Cancel, delete, confirm
 * receipt and refund each build an "Order/edit?" request with the user id and order id and hand it
 * to a DF_Sure confirmation dialog shown on the supplied FragmentManager. When the dialog reports
 * back, they pass the list position and success flag to the registered OnOrderStatusOperateResult.
 * These four stop early when MyApplication.getUid() is "0" and act only for the ORDER_goods tag.
 * Chat, pay-detail and review steps start activities on the host instead, and the result listener
 * is optional since every callback checks it for null.
 */
package cn.cyladex.com.dongfengshangjia.listener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.cyladex.com.dongfengshangjia.dialog.BaseDf;
import cn.cyladex.com.dongfengshangjia.dialog.DF_Sure;
import cn.cyladex.com.dongfengshangjia.goods.Activity_goods_review_send;
import cn.cyladex.com.dongfengshangjia.goods.Activity_order_goods_detail;
import cn.cyladex.com.dongfengshangjia.main.BaseActivity;
import cn.cyladex.com.dongfengshangjia.model.M_order;
import cn.cyladex.com.dongfengshangjia.parse.ParserJson;

import com.common.net.RequestParams;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;

public class SimpleOnOrderStatusOperate {
    /**
     * Used to show each DF_Sure dialog, so it must belong to a host that can still show fragments.
     */
    private FragmentManager fm;
    /**
     * Compared with SimpleOnListenerStatus tag constants; any tag but ORDER_goods makes the
     * request-building methods do nothing.
     */
    private String tag;
    private BaseActivity baseActivity;
    /**
     * Optional; while null, dialog outcomes and in-place payment are dropped.
     */
    private OnOrderStatusOperateResult onOrderStatusOperateResult;

    public void setOnOrderStatusOperateResult(OnOrderStatusOperateResult onOrderStatusOperateResult) {
        this.onOrderStatusOperateResult = onOrderStatusOperateResult;
    }

    public SimpleOnOrderStatusOperate(BaseActivity baseActivity,String tag,FragmentManager fm) {
        this.baseActivity=baseActivity;
        this.tag=tag;
        this.fm=fm;
    }

    /*
    * 取消
    * */
    public void onOrderCancle(final int pst, int orderId) {
        String uid = MyApplication.getUid();
        // A uid of "0" ends the call with no dialog and no callback.
        if (uid.equals("0")) {
            return;
        }
        switch (tag){
            case SimpleOnListenerStatus.ORDER_goods:
                RequestParams requestParams = new RequestParams("Order/edit?");
                // Status 3 is one of the codes orderGoodsStatus shows as closed, leaving only the
                // delete button.
                requestParams.addParam("status", 3);
                requestParams.addParam("uid", uid);
                requestParams.addParam("id", orderId);
                requestParams.setBaseParser(new ParserJson());
                Bundle data = new Bundle();
                data.putString("KEY_title", "订单取消");
                // The dialog reads its title from the Bundle key "KEY_title".
                DF_Sure df = new DF_Sure(data);
                df.setDone(requestParams);
                df.setOnDfListener(new BaseDf.OnDfListener() {
                    @Override
                    public void onDfListener() {

                    }

                    @Override
                    public void onDfListenerSure(BaseDf df, boolean isSuccess) {
                        // The position given to this method is returned with the dialog's success
                        // flag.
                        if (onOrderStatusOperateResult!=null)
                        onOrderStatusOperateResult.onOrderCancle(pst, isSuccess);
                    }

                    @Override
                    public void onDfListenerCancle() {

                    }
                });
                df.show(fm, "DF_Sure");
                break;
        }
    }

    /*
    * 删除
    * */
    public void onOrderDel(final int pst, int orderId) {
        String uid = MyApplication.getUid();
        if (uid.equals("0")) {
            return;
        }
        switch (tag){
            case SimpleOnListenerStatus.ORDER_goods:
                RequestParams requestParams = new RequestParams("Order/edit?");
                // Deletion sends if_del=1 rather than a status code, so the order's status value
                // is not part of this request.
                requestParams.addParam("if_del", 1);
                requestParams.addParam("uid", uid);
                requestParams.addParam("id", orderId);
                requestParams.setBaseParser(new ParserJson());
                Bundle data = new Bundle();
                data.putString("KEY_title", "订单删除");
                DF_Sure df = new DF_Sure(data);
                df.setDone(requestParams);
                df.setOnDfListener(new BaseDf.OnDfListener() {
                    @Override
                    public void onDfListener() {

                    }

                    @Override
                    public void onDfListenerSure(BaseDf df, boolean isSuccess) {
                        if (onOrderStatusOperateResult!=null)
                        onOrderStatusOperateResult.onOrderDel(pst, isSuccess);
                    }

                    @Override
                    public void onDfListenerCancle() {

                    }
                });
                df.show(fm, "DF_Sure");

                break;
        }
    }

    /*
    * 调取在线客服
    * */
    public void onOrderOnline(int hxUserId) {
        // An id of 0 goes to the host's toHxServer(2); any other id opens ChatActivity with "w_"
        // prefixed, so 15 becomes "w_15" for both userName and userId.
        if (hxUserId == 0) {
            baseActivity.toHxServer(2);
        } else {
            Intent intent = new Intent(baseActivity, ChatActivity.class);
            intent.putExtra("userName", "w_" + hxUserId);
            intent.putExtra("userId", "w_" + hxUserId);
            baseActivity.startActivity(intent);
        }
    }

    /*
    * 收货
    * */
    public void onOrderSure(final int pst, int orderId) {
        String uid = MyApplication.getUid();
        if (uid.equals("0")) {
            return;
        }
        // Built before the tag check, so for tags other than ORDER_goods it is created but never
        // used.
        Bundle data = new Bundle();
        switch (tag){
            case SimpleOnListenerStatus.ORDER_goods:
                RequestParams requestParams = new RequestParams("Order/edit?");
                // Status 5 is the code orderGoodsStatus shows as complete, with delete and review
                // buttons.
                requestParams.addParam("status", 5);
                data.putString("KEY_title", "确认收货");
                requestParams.addParam("uid", uid);
                requestParams.addParam("id", orderId);
                requestParams.setBaseParser(new ParserJson());

                DF_Sure df = new DF_Sure(data);
                df.setDone(requestParams);
                df.setOnDfListener(new BaseDf.OnDfListener() {
                    @Override
                    public void onDfListener() {

                    }

                    @Override
                    public void onDfListenerSure(BaseDf df, boolean isSuccess) {
                        if (onOrderStatusOperateResult!=null)
                        onOrderStatusOperateResult.onOrderSure(pst, isSuccess);
                    }

                    @Override
                    public void onDfListenerCancle() {

                    }
                });
                df.show(fm, "DF_Sure");

                break;
        }
    }

    /*
    * 去付款
    * */
    public void onOrderPay() {
        // Sends no request; payment is left entirely to the result listener.
        if (onOrderStatusOperateResult!=null)
        onOrderStatusOperateResult.onOrderPay();
    }

    /*
    * 去付款
    * */
    public void onToGoodsPay(int orderId,M_order order) {
        // Opens the goods order detail screen with the M_order under "KEY_bundle", only for the
        // goods tag.
        switch (tag){
            case SimpleOnListenerStatus.ORDER_goods:
                Intent toDetail = new Intent(baseActivity, Activity_order_goods_detail.class);
                toDetail.putExtra("KEY_bundle",order);
                baseActivity.startActivity(toDetail);
                break;
        }
    }

    /*
    * 晒单
    * */
    public void onToReview(boolean isReview, ArrayList<Integer> goodsIds, String orderNo) {
        // An order already reviewed gets the hasReview string shown through the application
        // context; otherwise the review screen opens with the ids under "KEY_id" and the order
        // number under "KEY_type".
        if (isReview){
            String reviewInfo = MyApplication.applicationContext.getResources().getString(R.string.hasReview);
            StaticMethod.showInfo(MyApplication.applicationContext,reviewInfo);
        }else {
            switch (tag){
                case SimpleOnListenerStatus.ORDER_goods:
                    Intent toReview = new Intent(baseActivity, Activity_goods_review_send.class);
                    toReview.putExtra("KEY_id",goodsIds);
                    toReview.putExtra("KEY_type",orderNo);
                    baseActivity.startActivity(toReview);
                    break;
            }
        }
    }

    /*
    * 退款
    * */
    public void onOrderReturnPay(final int pst, int orderId) {
        String uid = MyApplication.getUid();
        if (uid.equals("0")) {
            return;
        }
        switch (tag){
            case SimpleOnListenerStatus.ORDER_goods:
                RequestParams requestParams = new RequestParams("Order/edit?");
                // Status 6 is the code orderGoodsStatus shows as refunding, where only the
                // contact-seller button remains.
                requestParams.addParam("status", 6);
                requestParams.addParam("uid", uid);
                requestParams.addParam("id", orderId);
                requestParams.setBaseParser(new ParserJson());
                Bundle data = new Bundle();
                data.putString("KEY_title", "订单退款");
                DF_Sure df = new DF_Sure(data);
                df.setDone(requestParams);
                df.setOnDfListener(new BaseDf.OnDfListener() {
                    @Override
                    public void onDfListener() {

                    }

                    @Override
                    public void onDfListenerSure(BaseDf df, boolean isSuccess) {
                        // Reports the refund outcome for the row the request came from.
                        if (onOrderStatusOperateResult!=null)
                        onOrderStatusOperateResult.onOrderReturnPay(pst, isSuccess);
                    }

                    @Override
                    public void onDfListenerCancle() {

                    }
                });
                df.show(fm, "DF_Sure");
                break;
        }
    }

}
