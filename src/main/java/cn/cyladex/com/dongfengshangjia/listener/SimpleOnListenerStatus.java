/*
 * Maps a goods order's status and pay status to a status label and three action buttons, and
 * routes presses on those buttons to SimpleOnOrderStatusOperate. The constructor creates that
 * operator only when the context is a BaseActivity; otherwise it logs, and later presses and
 * result registrations are ignored. The tag fixed at construction picks the branch, and only
 * ORDER_goods has behaviour. The static orderGoodsStatus draws the buttons, and operateGoods reads
 * the same status codes plus the pressed button number (1 to 3) from OrderOpetateInfo, so both
 * switches must stay in step. isPay decides whether the pay button pays in place or opens the
 * order detail screen.
 */
package cn.cyladex.com.dongfengshangjia.listener;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;

public class SimpleOnListenerStatus implements OnListenerStatus {
    /**
     * Null when the context was not a BaseActivity; every use checks for that.
     */
    private SimpleOnOrderStatusOperate onOrderStatusOperate;
    /**
     * Tag values, also matched by SimpleOnOrderStatusOperate's switches; only ORDER_goods triggers
     * any action in either class.
     */
    public static final String ORDER_custom = "custom";
    public static final String ORDER_goods = "goods";
    public static final String ORDER_repair = "repair";
    public static final String ORDER_repair_parts = "repair_parts";
    private String tag;
    /**
     * Defaults to false, so the pay button opens the order detail screen unless this is set to
     * true.
     */
    private boolean isPay;
    public void setPay(boolean pay) {
        isPay = pay;
    }

    /**
     * Forwards to the operator, so it has effect only after a successful construction; with no
     * operator the listener is dropped silently.
     */
    public void setOnOrderStatusOperateResult(OnOrderStatusOperateResult onOrderStatusOperateResult) {
        if (onOrderStatusOperate!=null)
        onOrderStatusOperate.setOnOrderStatusOperateResult(onOrderStatusOperateResult);
    }

    public SimpleOnListenerStatus(Context mContext, String tag, FragmentManager fm) {
        this.tag=tag;
        if (mContext instanceof BaseActivity)
        onOrderStatusOperate=new SimpleOnOrderStatusOperate(((BaseActivity)mContext),tag,fm);
        else Log.e("",mContext.getClass().getName()+"----instanceof BaseActivity");
    }

    @Override
    public void onListenerStatus(OrderOpetateInfo detailInfo) {
        // ORDER_repair, ORDER_custom, ORDER_repair_parts and unknown tags fall into empty cases,
        // so their presses are dropped.
        switch (tag){
            case ORDER_goods:
                operateGoods(detailInfo);
                break;
            case ORDER_repair:

                break;
            case ORDER_custom:

                break;
            case ORDER_repair_parts:

                break;
            default:

                break;
        }
    }

    /**
     * Status 3 or 4 shows "closed" with only delete; 5 shows "complete" with delete and review; 6
     * shows "refunding" with only contact seller. Any other status defers to payStatus. For
     * example, status 1 with payStatus 0 shows "awaiting payment" with cancel, contact seller and
     * pay all visible.
     */
    public static void orderGoodsStatus(int status, int payStatus, TextView txtStatus,
                                        TextView txtLeft, TextView txtCenter, TextView txtRight) {
        // txtStatus may be null to update only the buttons; the three button views have no null
        // check and must be supplied.
        if (txtStatus != null) {
            switch (status) {
                case 3:
                case 4:
                    txtStatus.setText("交易关闭");
                    break;
                case 5:
                    txtStatus.setText("交易完成");
                    break;
                case 6:
                    txtStatus.setText("退款中");
                    break;
                default:
                    // A payStatus other than 0 or 1 leaves the status text as it was.
                    switch (payStatus) {
                        case 0:
                            txtStatus.setText("待付款");
                            break;
                        case 1:
                            txtStatus.setText("待收货");
                            break;
                    }
                    break;
            }
        }
        // Each branch sets all three visibilities, except a payStatus outside 0 and 1, which
        // leaves the buttons showing whatever they showed before.
        switch (status) {
            case 3:
            case 4:
                txtLeft.setText("删除订单");
                txtLeft.setVisibility(View.VISIBLE);
                txtCenter.setVisibility(View.GONE);
                txtRight.setVisibility(View.GONE);
                break;
            case 5:
                txtLeft.setText("删除订单");
                txtCenter.setText("晒单评价");
                txtLeft.setVisibility(View.VISIBLE);
                txtCenter.setVisibility(View.VISIBLE);
                txtRight.setVisibility(View.GONE);
                break;
            // Only the center button stays, and operateGoods answers button 2 in this state by
            // opening chat.
            case 6:
                txtCenter.setText("联系卖家");
                txtLeft.setVisibility(View.GONE);
                txtCenter.setVisibility(View.VISIBLE);
                txtRight.setVisibility(View.GONE);
                break;
            default:
                switch (payStatus) {
                    case 0:
                        txtLeft.setText("取消订单");
                        txtCenter.setText("联系卖家");
                        txtRight.setText("去付款");
                        txtLeft.setVisibility(View.VISIBLE);
                        txtCenter.setVisibility(View.VISIBLE);
                        txtRight.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        txtLeft.setText("确认收货");
                        txtCenter.setText("联系卖家");
                        txtRight.setText("退款");
                        txtLeft.setVisibility(View.VISIBLE);
                        txtCenter.setVisibility(View.VISIBLE);
                        txtRight.setVisibility(View.VISIBLE);
                        break;

                }
                break;
        }
    }

    /**
     * Button numbers match orderGoodsStatus: 1 left, 2 center, 3 right. A press on a button that
     * status hides does nothing, and so does any press when the context was not a BaseActivity.
     */
    public void operateGoods(OrderOpetateInfo detailInfo) {
        if (onOrderStatusOperate == null) return;
        switch (detailInfo.getOrderStatus()) {
            case 3:
            case 4:
                if (detailInfo.getCurrBtn() == 1) {//删除
                    onOrderStatusOperate.onOrderDel(detailInfo.getCurrPst(), detailInfo.getOrderId());
                }
                break;
            case 5:
                if (detailInfo.getCurrBtn() == 1) {//删除
                    onOrderStatusOperate.onOrderDel(detailInfo.getCurrPst(), detailInfo.getOrderId());
                } else if (detailInfo.getCurrBtn() == 2) {//晒单
                    onOrderStatusOperate.onToReview(detailInfo.isReview(),detailInfo.getReviewIds(),detailInfo.getOrderNo());
                }
                break;
            case 6:
                if (detailInfo.getCurrBtn() == 2) {
                    onOrderStatusOperate.onOrderOnline(detailInfo.getHxId());
                }
                break;
            default:
                // Mirrors the payStatus split in orderGoodsStatus; for example, payStatus 1 with
                // button 3 requests a refund for that row's position and order id.
                switch (detailInfo.getOrderPayStatus()) {
                    case 0:
                        if (detailInfo.getCurrBtn() == 1) {
                            //取消订单
                            onOrderStatusOperate.onOrderCancle(detailInfo.getCurrPst(), detailInfo.getOrderId());
                        } else if (detailInfo.getCurrBtn() == 2) {
                            //通过环信建立资源商家聊天
                            onOrderStatusOperate.onOrderOnline(detailInfo.getHxId());
                        } else if (detailInfo.getCurrBtn() == 3) {
                            //去付款
                            if (isPay) {
                                // With isPay set, payment goes straight to the result listener;
                                // otherwise the order detail screen opens with the order's M_order
                                // attached.
                                onOrderStatusOperate.onOrderPay();
                            } else {
                                onOrderStatusOperate.onToGoodsPay(detailInfo.getOrderId(),detailInfo.getmOrder());
                            }
                        }
                        break;
                    case 1:
                        if (detailInfo.getCurrBtn() == 1) {
                            //确认收货
                            onOrderStatusOperate.onOrderSure(detailInfo.getCurrPst(), detailInfo.getOrderId());
                        } else if (detailInfo.getCurrBtn() == 2) {
                            //通过环信建立资源商家聊天
                            onOrderStatusOperate.onOrderOnline(detailInfo.getHxId());
                        } else if (detailInfo.getCurrBtn() == 3) {
                            //退款
                            onOrderStatusOperate.onOrderReturnPay(detailInfo.getCurrPst(), detailInfo.getOrderId());
                        }
                        break;
                }
                break;
        }
    }

}
