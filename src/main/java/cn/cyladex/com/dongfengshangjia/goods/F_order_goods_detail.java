/*
 * Shows the details of one existing goods order and lets the user act on it or pay for it.
 * newInstance puts the order into the arguments, and onCreate's init copies it into
 * orderOpetateInfo and into a single cart group for the list adapter, then asks Shop/order_info
 * for delivery options, pay types and per-store freight. Button taps pass orderOpetateInfo to
 * SimpleOnListenerStatus, whose results come back through onOrderStatusOperateResult to change the
 * status code and redraw. Paying posts Payment/pay, then hands off to Alipay or WeChat, and a
 * successful payment opens the order list. payMethodStr is shared state: the saved order sets it,
 * the server's first pay type overrides it, and a user check replaces it.
 */
package cn.cyladex.com.dongfengshangjia.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.adapter.AdapterCartGoodsOk;
import cn.cyladex.com.dongfengshangjia.adapter.AdapterShipWay;
import cn.cyladex.com.dongfengshangjia.listener.OnListenerStatus;
import cn.cyladex.com.dongfengshangjia.listener.OnOrderStatusOperateResult;
import cn.cyladex.com.dongfengshangjia.listener.OrderOpetateInfo;
import cn.cyladex.com.dongfengshangjia.listener.SimpleOnListenerStatus;
import cn.cyladex.com.dongfengshangjia.model.KeyValue;
import cn.cyladex.com.dongfengshangjia.model.M_Goods;
import cn.cyladex.com.dongfengshangjia.model.M_address;
import cn.cyladex.com.dongfengshangjia.model.M_cart_goods;
import cn.cyladex.com.dongfengshangjia.model.M_order;
import cn.cyladex.com.dongfengshangjia.order.Activity_list_order;
import cn.cyladex.com.dongfengshangjia.parse.ParserJson;
import cn.cyladex.com.dongfengshangjia.pay.PayResultListener;
import cn.cyladex.com.dongfengshangjia.pay.alipay.AlipayMyPay;
import cn.cyladex.com.dongfengshangjia.pay.wx.WxPay;

import com.city.DBhelper;
import com.common.app.BaseScrollFragment;
import com.common.myinterface.DataCallBack;
import com.common.net.RequestParams;
import com.belvinex.cn.app.BugLog;
import com.myui.CircleImageView;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the goods list adapter's callbacks and, through parserInfo, the payment SDK's result
 * callback.
 */
public class F_order_goods_detail extends BaseScrollFragment implements AdapterCartGoodsOk.ShoppingGoodsMoneyListener, PayResultListener {

    private String TAG = F_order_goods_detail.class.getSimpleName();
    /**
     * Goods ids that belong to the order, keyed by goods id with the value true.
     */
    private Map<Integer, Boolean> mapGoodsHas;
    private DBhelper dBhelper;
    private Resources res;
    private LinearLayout layoutOrderAddr;
    private CircleImageView imgHead;
    private TextView txtName;
    private TextView txtAddr;
    private MyListView myListView;
    private TextView txtGoodsMoney;
    private TextView txtPayMethod;
    private MyListView myListViewPayMethod;

    private List<M_Goods> mOrderGoodsList;
    private List<M_cart_goods> cartGoodses;
    private Drawable drawableRight;
    private Drawable drawableUp;
    private List<KeyValue> payTypes;
    private List<KeyValue> shippingMethods;

    /**
     * Freight per store: the outer key is the store id from shops_info, and the inner map goes
     * from the index in that store's express_fee array to its fee.
     */
    private Map<Integer, Map<Integer, Double>> mapFreight;
    /**
     * Store id mapped to whether that store's shops_info entry has pay_on_delivery equal to 1.
     */
    private Map<Integer, Boolean> mapPayOnDelivery;

    private double goodsMoney;
    private AdapterShipWay adapterPayWay;
    private AdapterCartGoodsOk adapterCartGoodsOk;
    /**
     * Comma-joined goods ids and counts in matching order, sent to Shop/order_info; only num has
     * its trailing comma removed.
     */
    private String product_id = "";
    private String num = "";
    private M_Goods mGoods;
    private M_address mAddress;
    private M_order order;
    private OrderOpetateInfo orderOpetateInfo;
    private SimpleOnListenerStatus simpleOnListenerStatus;
    /**
     * Holds a numeric pay type id despite its name; 0 means no type is chosen, and payRefer
     * refuses to submit in that case.
     */
    private int payMethodStr;
    private String orderNo;
    private int orderId;


    /**
     * The order goes in under the key "order", and init reads it back from that same key.
     */
    public static F_order_goods_detail newInstance(M_order mOrder) {
        F_order_goods_detail fOrderOk = new F_order_goods_detail();
        Bundle data = new Bundle();
        data.putSerializable("order", mOrder);
        fOrderOk.setArguments(data);
        return fOrderOk;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate before any view exists, so it only prepares data and adapters, and
     * findViewById later attaches them to the views. Province, city and area names are filled from
     * the local DBhelper by their codes, because the order carries only the codes. Example for the
     * id strings: products with ids 12 and 15 and counts 2 and 1 give product_id "12,15," and num
     * "2,1".
     */
    private void init() {
        res = mContext.getResources();
        dBhelper = new DBhelper(mContext);
        tag = "订单详情";
        Bundle data = getArguments();
        cartGoodses = new ArrayList<>();
        orderOpetateInfo = new OrderOpetateInfo();
        mapGoodsHas = new HashMap<>();
        if (data != null) {
            order = (M_order) data.getSerializable("order");
            payMethodStr = order.getPayType();
            List<M_Goods> products = order.getProduct();
            orderOpetateInfo.setOrderId(order.getId());
            orderOpetateInfo.setHxId(order.getStoreId());
            orderOpetateInfo.setOrderStatus(order.getOrderStauts());
            orderOpetateInfo.setOrderPayStatus(order.getOrderPayStauts());
            orderOpetateInfo.setReview(order.isReview());
            orderOpetateInfo.setOrderNo(order.getOrder_no());
            orderOpetateInfo.setReviewIds(new ArrayList<Integer>());
            mAddress = order.getmAddress();
            // 补全省市区名称
            mAddress.setProvince(dBhelper.getProvinceArea(mAddress.getProvinceCode()).getName());
            mAddress.setCity(dBhelper.getCityArea(mAddress.getCityCode()).getName());
            mAddress.setArea(dBhelper.getCityArea(mAddress.getAreaCode()).getName());
            if (products != null) {
                // The whole order becomes one cart group with one store, so the cart adapter can
                // draw it the same way as a cart entry.
                M_cart_goods mCartGoods = new M_cart_goods();
                mCartGoods.setStoreId(order.getStoreId());
                mCartGoods.setStoreName(order.getStoreName());
                mCartGoods.setGoodsNum(products.size());
                mCartGoods.setMoney(order.getGoodsMoney());
                mCartGoods.setFreight(order.getReal_freight());// 支付快递的金额
                mCartGoods.setDistribution(order.getDistribution());// 配送方式
                mCartGoods.setGoodsList(products);
                cartGoodses.add(mCartGoods);
                mapGoodsHas.clear();
                for (int m = 0; m < products.size(); m++) {
                    product_id = product_id + products.get(m).getGoods_id() + ",";
                    num = num + products.get(m).getGoodsCount() + ",";
                    mapGoodsHas.put(products.get(m).getGoods_id(), true);
                    // Every goods id in the order is put in the review id list that the status
                    // operations receive.
                    orderOpetateInfo.getReviewIds().add(products.get(m).getGoods_id());
                }
                if (num.endsWith(",")) {
                    num = num.substring(0, num.length() - 1);
                }
                refresh();
            }
        }
        mapGoodsHas = new HashMap<>();
        shippingMethods = new ArrayList<>();
        payTypes = new ArrayList<>();
        mapFreight = new HashMap<>();
        mapPayOnDelivery = new HashMap<>();
        adapterCartGoodsOk = new AdapterCartGoodsOk(mContext, cartGoodses);
        // The adapter starts on the order's saved delivery method.
        adapterCartGoodsOk.setDefaultCurData(false, order.getDistribution());// 默认配送方式
        adapterCartGoodsOk.setCartGoodsListener(this);

        // Status operations go through this helper with the child fragment manager, and it reports
        // back through onOrderStatusOperateResult.
        simpleOnListenerStatus = new SimpleOnListenerStatus(mContext, "goods", getChildFragmentManager());
        simpleOnListenerStatus.setPay(true);
        simpleOnListenerStatus.setOnOrderStatusOperateResult(onOrderStatusOperateResult);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_order_ok);
    }

    @Override
    public void findViewById() {
        // 收货地址布局
        layoutOrderAddr = (LinearLayout) findViewById(R.id.layout_order_addr);
        imgHead = (CircleImageView) layoutOrderAddr.findViewById(R.id.img_head);
        txtName = (TextView) layoutOrderAddr.findViewById(R.id.txt_name);
        txtAddr = (TextView) layoutOrderAddr.findViewById(R.id.txt_addr);
        // 商品
        myListView = (MyListView) findViewById(R.id.listview_index);
        myListView.setAdapter(adapterCartGoodsOk);
        // 支付方式
        txtPayMethod = (TextView) findViewById(R.id.txt_shipping_method);
        myListViewPayMethod = (MyListView) findViewById(R.id.listview_pay_method);

        drawableRight = ContextCompat.getDrawable(mContext, R.drawable.icon_right_gray);
        // setCompoundDrawables draws a drawable only within its bounds, so each arrow gets bounds
        // equal to its own minimum size first.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        drawableUp = ContextCompat.getDrawable(mContext, R.drawable.icon_pagedown_gray);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        // The right arrow shows while the pay method list is gone, and the page-down arrow shows
        // while it is visible.
        txtPayMethod.setCompoundDrawables(null, null, myListViewPayMethod.getVisibility() == View.GONE ? drawableRight : drawableUp, null);
        // Built over shippingMethods, but after each order_info reply refresh swaps in payTypes,
        // so the rows list pay types.
        adapterPayWay = new AdapterShipWay(mContext, shippingMethods);
        adapterPayWay.setCheckListener(new AdapterShipWay.CheckListener() {
            @Override
            public void onCheckListener(int id) {
                // A checked row's id becomes the pay type that referOrder sends.
                payMethodStr = id;
            }
        });

        myListViewPayMethod.setAdapter(adapterPayWay);

        layoutOrderAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address picker is reached through the host; its result returns in
                // onActivityResult under request code 2.
                mOnFragmentInteractionListener.showFrament(2);
            }
        });
        refreshAddrUi();
        refreshStatus();
    }

    /**
     * The three bottom buttons differ only in currBtn (1, 2 or 3), and SimpleOnListenerStatus uses
     * it with the current status to decide the operation.
     */
    public void onTxtLeft() {
        orderOpetateInfo.setCurrBtn(1);
        onListenerStatus.onListenerStatus(orderOpetateInfo);
    }

    public void onTxtCenter() {
        orderOpetateInfo.setCurrBtn(2);
        onListenerStatus.onListenerStatus(orderOpetateInfo);
    }

    public void onTxtRight() {
        orderOpetateInfo.setCurrBtn(3);
        onListenerStatus.onListenerStatus(orderOpetateInfo);
    }

    private OnListenerStatus onListenerStatus = new OnListenerStatus() {
        @Override
        public void onListenerStatus(OrderOpetateInfo detailInfo) {
            simpleOnListenerStatus.operateGoods(detailInfo);
        }
    };

    /**
     * Each successful operation writes a new order status code into orderOpetateInfo and redraws
     * the buttons: confirm sets 5, return pay sets 6 and cancel sets 3. A failed result leaves the
     * state as it was. A delete leaves this fragment, and a pay request starts the payment path.
     */
    public OnOrderStatusOperateResult onOrderStatusOperateResult = new OnOrderStatusOperateResult() {

        @Override
        public void onOrderSure(int position, boolean result) {
            if (result) {
                orderOpetateInfo.setOrderStatus(5);
                refreshStatus();
            }
        }

        @Override
        public void onOrderReturnPay(int position, boolean result) {
            if (result) {
                orderOpetateInfo.setOrderStatus(6);
                refreshStatus();
            }
        }

        @Override
        public void onOrderPay() {
            payRefer();
        }

        @Override
        public void onOrderOnline(int position, boolean result) {
        }

        @Override
        public void onOrderDel(int position, boolean result) {
            if (result) {
                mOnFragmentInteractionListener.backFragment(tag);
            }
        }

        @Override
        public void onOrderCancle(int position, boolean result) {
            if (result) {
                orderOpetateInfo.setOrderStatus(3);
                refreshStatus();
            }
        }
    };

    /**
     * The host must be Activity_order_goods_detail, because the status text views belong to it.
     * When the status is 1 and the pay status is not 1, the pay options are requested again before
     * the buttons are redrawn.
     */
    public void refreshStatus() {
        Activity_order_goods_detail activityRepairDetail = (Activity_order_goods_detail) getActivity();
        if (orderOpetateInfo.getOrderStatus() == 1 && orderOpetateInfo.getOrderPayStatus() != 1) {
            refresh();
        }
        simpleOnListenerStatus.orderGoodsStatus(orderOpetateInfo.getOrderStatus(), orderOpetateInfo.getOrderPayStatus(), null, activityRepairDetail.txtContact, activityRepairDetail.txtMerchantToast, activityRepairDetail.txtOkDoor);
    }

    /**
     * Checks come in order: an address first, then a pay type other than 0. Only when both pass is
     * the pay request sent.
     */
    private void payRefer() {
        if (mAddress == null) {
            StaticMethod.showInfo(mContext, res.getString(R.string.addr_select));
        } else if (payMethodStr == 0) {
            StaticMethod.showInfo(mContext, res.getString(R.string.pay_select));
        } else {
            referOrder();
        }
    }

    private void refreshAddrUi() {
        if (mAddress != null) {
            txtName.setText(mAddress.getAccept_name() + "\t\t\t" + mAddress.getMobile());
            txtAddr.setText(mAddress.getAddress());
        }
    }

    /**
     * Only request code 2 with result code 3 is handled. The new address sits in a bundle extra
     * named "KEY_bundle", stored under that same key inside the bundle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BugLog.MyLog(TAG, "requestCode:" + requestCode + "---" + "resultCode:" + resultCode);
        if (requestCode == 2 && resultCode == 3) {
            if (data != null) {
                mAddress = (M_address) data.getBundleExtra("KEY_bundle").getSerializable("KEY_bundle");
                refreshAddrUi();
                BugLog.MyLog(TAG, mAddress.getAddress());
            }
        }
    }

    /**
     * Left empty because loading happens in refresh, which init and pull-down call.
     */
    @Override
    public void requestServerData() {

    }

    /**
     * Sends the goods ids and counts with the address province code, so the address must be set
     * before this runs. The reply fills the delivery options, the pay types and, for each store,
     * its freight table, pay-on-delivery flag and goods prices. The adapter is then given this
     * data and redraws. A JSONException stops the parse where it happens, and the pull-to-refresh
     * spinner is stopped in onComplete either way.
     */
    private void refresh() {
        RequestParams requestParams = new RequestParams("Shop/order_info?");
        requestParams.addParam("uid", MyApplication.getInstance().getUid());
        requestParams.addParam("num", num);
        requestParams.addParam("province", mAddress.getProvinceCode());
        requestParams.addParam("product_id", product_id);
        requestParams.setBaseParser(new ParserJson());
        getDataFromServer(requestParams, new DataCallBack<JSONObject>() {
            @Override
            public void onPre() {
            }

            @Override
            public void processData(JSONObject parserData) {
                try {
                    if (parserData.getInt("status") == 1) {
                        JSONObject data = parserData.optJSONObject("data");
                        if (data != null) {
                            JSONArray distribution = data.optJSONArray("distribution");
                            if (distribution != null) {
                                shippingMethods.clear();
                                for (int i = 0; i < distribution.length(); i++) {
                                    JSONObject item = distribution.getJSONObject(i);
                                    // Each delivery option keeps its id as the key and its name as
                                    // the value.
                                    shippingMethods.add(new KeyValue(item.getString("id"), item.getString("name")));
                                }
                            }
                            JSONArray pay_type = data.optJSONArray("pay_type");
                            if (pay_type != null) {
                                payTypes.clear();
                                for (int i = 0; i < pay_type.length(); i++) {
                                    JSONObject item = pay_type.getJSONObject(i);
                                    payTypes.add(new KeyValue(item.getString("id"), item.getString("c_name")));
                                }
                                if (!payTypes.isEmpty()) {
                                    // The first pay type from the server becomes the default,
                                    // replacing the one saved with the order.
                                    payMethodStr = Integer.parseInt(payTypes.get(0).getKey());
                                }
                                adapterPayWay.refreshData(payTypes);
                            }

                            JSONObject shops_info = data.optJSONObject("shops_info");
                            // shops_info keys are store ids, and the key is parsed as an int so it
                            // matches the Integer map keys used for freight.
                            Iterator<String> keys = shops_info.keys();
                            int key;
                            M_Goods goodsPrices;
                            while (keys.hasNext()) {
                                key = Integer.parseInt(keys.next().toString());
                                JSONObject shops_info_item = shops_info.optJSONObject(key + "");
                                // 添加数据至Map
                                JSONArray express_fee_item = shops_info_item.optJSONArray("express_fee");
                                if (express_fee_item != null) {
                                    Map<Integer, Double> express_fee = new HashMap<>();
                                    String m;
                                    for (int i = 0; i < express_fee_item.length(); i++) {
                                        m = express_fee_item.getString(i);
                                        // A missing fee, or the text "null", counts as 0, so
                                        // Double.parseDouble always gets a number. Example:
                                        // ["8","null"] becomes {0=8.0, 1=0.0}.
                                        if (m == null || m.equals("null")) {
                                            m = "0";
                                        }
                                        express_fee.put(i, Double.parseDouble(m));
                                    }
                                    mapFreight.put(key, express_fee);
                                }
                                mapPayOnDelivery.put(key, shops_info_item.getInt("pay_on_delivery") == 1);
                                JSONObject list = shops_info_item.optJSONObject("list");
                                Iterator<String> keyList = list.keys();
                                int goodsId;
                                // Goods ids here are also numeric object keys, and each one found
                                // in the list is marked as present in mapGoodsHas.
                                while (keyList.hasNext()) {
                                    goodsId = Integer.parseInt(keyList.next().toString());
                                    JSONObject goodsPrice = list.getJSONObject(goodsId + "");
                                    goodsPrices = new M_Goods();
                                    goodsPrices.setCost_price(goodsPrice.getDouble("cost_price"));
                                    goodsPrices.setMarket_price(goodsPrice.getDouble("market_price"));
                                    goodsPrices.setSell_price(goodsPrice.getDouble("sell_price"));
                                    goodsPrices.setGoods_id(goodsId);
                                    mapGoodsHas.put(goodsId, true);
                                }
                            }
                            // The freight table and the flags go to the adapter before
                            // refreshData, so the redrawn rows use the new freight.
                            adapterCartGoodsOk.setMapFreight(shippingMethods, mapFreight, mapPayOnDelivery);
                            adapterCartGoodsOk.refreshData(cartGoodses);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                mPullRefreshScrollView.onRefreshComplete();
            }

        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        refresh();
    }

    /**
     * Pays the existing order by its id with the chosen pay type, showing a progress dialog from
     * onPre to onComplete.
     */
    private void referOrder() {
        RequestParams params = new RequestParams("Payment/pay?");
        params.addParam("uid", MyApplication.getInstance().getUid());
        params.addParam("order_id", order.getId() + "");
        params.addParam("pay_type", payMethodStr);
        params.setBaseParser(new ParserJson());
        getDataFromServer(params, new DataCallBack<JSONObject>() {
            @Override
            public void onPre() {
                startProgressDialog();
            }

            @Override
            public void processData(JSONObject parserData) {
                parserInfo(parserData);
            }

            @Override
            public void onComplete() {
                stopProgressDialog();
            }
        });
    }

    /**
     * Required by the adapter listener; the count and total of an existing order are not
     * recalculated here.
     */
    @Override
    public void goodsCount(int num, double money) {

    }

    @Override
    public void onClickGoods(int recordId) {
        Intent toDetail = new Intent(getActivity(), ActivityGoodsDetail_2.class);
        toDetail.putExtra("KEY_id", recordId);
        getActivity().startActivity(toDetail);
    }

    /**
     * A null reply or missing data shows a generic failure, and a status other than 1 shows the
     * server's info text. On success the amount and order_no are read, and the pay type picks the
     * path: 1 goes to Alipay with the amount and order number, 7 goes to WeChat with the reply's
     * "query" object, and 6 shows the server message, opens the order list and leaves this
     * fragment. Any other value does nothing. The payment classes get this fragment as their
     * result listener.
     */
    private void parserInfo(JSONObject result) {
        if (result == null) {
            StaticMethod.showInfo(mContext, "下单失败");
        } else {
            try {
                if (result.getInt("status") != 1) {
                    StaticMethod.showInfo(mContext, result.getString("info"));
                } else {
                    JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        StaticMethod.showInfo(mContext, "下单失败");
                    } else {
                        double amount = data.getDouble("amount");// 支付金额
                        orderNo = data.getString("order_no");
                        switch (payMethodStr) {
                            case 1:// 支付宝
                                new AlipayMyPay(getActivity()).payV2(payMethodStr, amount, orderNo, this);
                                break;
                            case 6:
                                StaticMethod.showInfo(mContext, result.getString("info"));
                                Intent toOrder = new Intent(mContext, Activity_list_order.class);
                                startActivity(toOrder);
                                mOnFragmentInteractionListener.backFragment(TAG);
                                break;
                            case 7:// 微信支付
                                new WxPay(getActivity()).payWX(payMethodStr, data.optJSONObject("query"), this);
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPayResultListener(boolean isSuccess, int paym) {
        if (isSuccess) {// 支付成功后跳转至订单列表
            Intent intent = new Intent(getActivity(), Activity_list_order.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
