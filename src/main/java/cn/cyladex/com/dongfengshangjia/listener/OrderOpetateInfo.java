package cn.cyladex.com.dongfengshangjia.listener;

import cn.cyladex.com.dongfengshangjia.model.M_order;

import java.util.ArrayList;

/**
 * What an order button acts on: the order's id, chat id (its store), status and pay status, the
 * button pressed (1 left, 2 centre, 3 right) and the list row (currPst); for a review, whether the
 * order is reviewed, its goods ids and order number; for paying from a list, the order itself.
 */
public class OrderOpetateInfo {
    private int orderId;
    private int hxId;
    private int orderStatus;
    private int orderPayStatus;
    private int currBtn;
    private int currPst;
    private boolean review;
    private ArrayList<Integer> reviewIds;
    private String orderNo;
    private M_order mOrder;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getHxId() {
        return hxId;
    }

    public void setHxId(int hxId) {
        this.hxId = hxId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderPayStatus() {
        return orderPayStatus;
    }

    public void setOrderPayStatus(int orderPayStatus) {
        this.orderPayStatus = orderPayStatus;
    }

    public int getCurrBtn() {
        return currBtn;
    }

    public void setCurrBtn(int currBtn) {
        this.currBtn = currBtn;
    }

    public int getCurrPst() {
        return currPst;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public ArrayList<Integer> getReviewIds() {
        return reviewIds;
    }

    public void setReviewIds(ArrayList<Integer> reviewIds) {
        this.reviewIds = reviewIds;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public M_order getmOrder() {
        return mOrder;
    }
}
