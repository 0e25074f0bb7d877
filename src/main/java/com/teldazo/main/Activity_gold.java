/*
 * Recharges the user's 游币 balance. Pull-to-refresh loads the balance (Member/index, tag 1) and the
 * money-to-coin rate (index/siteinfo, tag 2). The rate builds the GoldAdapter grid of preset
 * amounts plus an "其它" slot that reveals a custom amount field. referGold joins the selected or
 * typed amount with the method chosen in the PayMethod view and posts Member/recharge (tag 3).
 * parserReferGold then starts the payment matching msg.arg2, and a successful payment refreshes
 * the screen again through onPayResultListener.
 */
package com.teldazo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.pay.PayResultListener;
import cn.cyladex.com.dongfengshangjia.pay.alipay.AlipayMyPay;
import cn.cyladex.com.dongfengshangjia.pay.wx.WxPay;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.bean.Gold;
import com.teldazo.myui.PayMethod;
import com.teldazo.myui.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *游币
 */
public class Activity_gold extends BaseAppCompatActivity implements PayResultListener{

    PullScrollView refreshLayout;

    private MyGridView recyclerView;

    private TextView txtYb;

    private GoldAdapter goldAdapter;

    private ParserJsonManager parserJsonManager;

    /**
     * Holds the payment type picked in the PayMethod view; 0 means nothing has been chosen yet,
     * and referGold refuses to send the order in that case.
     */
    private int payMethod;

    /**
     * Holds the coins per unit of money from the siteinfo reply. It stays 0 until that reply
     * arrives, so before then the custom-amount preview shows 0.
     */
    private int rate;

    private TextView txtrefer;

    private EditText edtMoney;

    private TextView txtYbC;

    private LinearLayout layoutMoneyCus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);

        txtBarTitle.setText("游币");
        txtBarRight.setText("明细");

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Activity_gold.this, Activity_Log_Gold.class);
                startActivity(intent);
            }
        });

        parserJsonManager=new ParserJsonManager(this);

        initUi();
    }


    private void initUi(){
        refreshLayout= (PullScrollView) findById(R.id.refresh_layout);
        txtYb= (TextView) findById(R.id.txt_yb);
        recyclerView= (MyGridView) findById(R.id.recyclerview_inner);
        layoutMoneyCus= (LinearLayout) findById(R.id.layout_money_cus);
        txtYbC= (TextView) findViewById(layoutMoneyCus,R.id.txt_gold);
        edtMoney= (EditText) findViewById(layoutMoneyCus,R.id.edt_money);
        txtrefer= (TextView) findById(R.id.txt_refer);

        // The adapter starts empty and is filled only by parserInfoRate once the rate request
        // returns.
        goldAdapter=new GoldAdapter();
        recyclerView.setAdapter(goldAdapter);

        initPay();
        refreshInfo();

        refreshLayout.setHeaderViewColor(R.color.colorAccent,com.sellatix.cn.R.color.white,android.R.color.white);
        refreshLayout.setRefreshProgressStyle(23);
        // Each pull reloads both the balance and the rate. Only refreshInfoTate's reply, or its
        // offline branch, ends the refresh indicator; refreshInfo's reply does not.
        refreshLayout.setRefreshListener(new PullScrollView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshInfo();
                refreshInfoTate();
            }
        });

        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Previews coins as rate times the typed amount, so rate 10 and "30" give
                // "游币：300". Empty text, non-integer text or a number beyond int range leaves the
                // label without a number.
                String ms=editable.toString();
                if(ms!=null &&!ms.isEmpty()){
                    try{
                        int money=Integer.parseInt(editable.toString());
                        txtYbC.setText("游币："+rate*money);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        txtYbC.setText("游币：");
                    }
                }else{
                    txtYbC.setText("游币：");
                }

            }
        });

        txtrefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            referGold();
            }
        });

        refreshLayout.refreshWithPull();

    }


    private void initPay(){
        FrameLayout layoutPay= (FrameLayout) findById(R.id.layout_pay);
        // Clears the container first so that repeated calls leave only one payment picker.
        layoutPay.removeAllViews();
        PayMethod pay=new PayMethod(this);
        pay.setOnPayMethodListener(new PayMethod.OnPayMethodListener() {
            @Override
            public void onPayMethod(int payMethod_t) {
                payMethod=payMethod_t;
            }
        });

        layoutPay.addView(pay.createPayMethod(false));

    }

    private List<Gold> initGold(int rate){
        // Builds the preset amounts, each paired with amount times rate coins. The trailing 0
        // becomes the custom "其它" entry because getView labels any item with 0 coins that way.
        // With rate 10 the list runs 50→500 up to 1000→10000, then 0→0. If the rate were 0, every
        // entry would show as "其它".
        int[] moneyArr=new int[]{50,100,200,300,500,1000,0};
        List<Gold> listData=new ArrayList<>();
        for (int item:moneyArr) {
            listData.add(new Gold(item,item*rate));
        }
        return listData;
    }

    private void referGold(){
        // the amount list is empty until the rate has been loaded
        int money= goldAdapter.getCount()==0 ? 0 : (int) goldAdapter.getItem(goldAdapter.checkPosition).money;
            // checkPosition starts at 0, so the first preset is used unless the user picks
            // another. The typed amount is read only when the selection yields 0.
            if(money==0){
                String ms=edtMoney.getText().toString();
                if(ms!=null && !ms.isEmpty()){
                    // Text that cannot be parsed leaves money at 0, which leads to the "choose an
                    // amount" prompt below.
                    try{
                        money=Integer.parseInt(ms);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        if(money==0){
            StaticMethod.showInfo(this,"请选择充值金额");
        }else{
            if(payMethod==0){
                StaticMethod.showInfo(this,"请选择充值方式");
            }else{
                if(NetWorkUtil.netWorkConnection(this)){
                    startProgressDialog();
                    String s = "&uid=" + MyApplication.getInstance().getUid() +
                            "&money=" + money +
                            "&pay_type=" + payMethod;
                    // payMethod goes in as URLRequest's second argument, and parserReferGold
                    // switches on msg.arg2 as the payment type.
                    UrlModel model = new UrlModel("Member/recharge?", s);

                    URLRequest r = new URLRequest(
                            model, payMethod, mHandler, 3);

                    new Thread(r).start();
                }

            }

        }

    }

    /**
     * Loads the balance shown in txtYb. Without a network it does nothing, and its reply never
     * ends the pull refresh.
     */
    private void refreshInfo(){
        if (NetWorkUtil.netWorkConnection(this)) {
                String s="&uid="+MyApplication.getInstance().getUid();
                UrlModel model=new UrlModel("Member/index?",s);

                URLRequest r=new URLRequest(
                        model,0,mHandler,1);

                new Thread(r).start();
        }
    }


    /**
     * Requests site settings with key=base to get yb_rate. When offline it ends the refresh at
     * once so the indicator does not keep spinning.
     */
    private void refreshInfoTate(){
        if (NetWorkUtil.netWorkConnection(this)) {
            String s="&uid="+MyApplication.getInstance().getUid()+"&key=base";
            UrlModel model=new UrlModel("index/siteinfo?",s);

            URLRequest r=new URLRequest(
                    model,0,mHandler,2);

            new Thread(r).start();
        }else{
            refreshLayout.setRefreshCompleted();
        }
    }
    /**
     * WxPay and AlipayMyPay are given this activity as their listener and call this method. A
     * success runs the pull refresh again so the new balance appears.
     */
    @Override
    public void onPayResultListener(boolean isSuccess, int methodPay) {
        if (isSuccess) {
            refreshLayout.refreshWithPull();
        }
    }

    /**
     * Caches the row views in each cell's tag, so getView can skip findViewById on recycled views.
     */
    private class HolderView{
        private TextView txtMoney;
        private TextView txtGold;
        private ImageView imgCheck;
    }

    /**
     * checkPosition is public because referGold reads it to find the chosen amount. Clicking a
     * cell moves it and redraws the grid, so only that cell shows its check mark.
     */
    public class GoldAdapter extends BaseAdapter{
        private List<Gold> listData;
        public int checkPosition=0;
        LayoutInflater inflater = LayoutInflater.from(Activity_gold.this);

        /**
         * A null list is ignored, so the previous entries stay on screen.
         */
        public void refreshData(List<Gold> listData){
            if(listData!=null){
                this.listData=listData;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return listData==null?0:listData.size();
        }

        /**
         * Throws if called before refreshData has supplied a list, which is why referGold checks
         * getCount first.
         */
        @Override
        public Gold getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HolderView holderView;
            if (view == null) {
                holderView = new HolderView();
                view = inflater.inflate(R.layout.item_gold, viewGroup, false);
                holderView.txtMoney = (TextView) view.findViewById(R.id.txt_monegy);
                holderView.txtGold = (TextView) view.findViewById(R.id.txt_gold);
                holderView.imgCheck= (ImageView) view.findViewById(R.id.img_check);

                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            final Gold item=getItem(position);
           final int gold=item.gold;
            // Zero coins marks the custom entry: it gets no price and the label "其它", and clicking
            // it shows layoutMoneyCus. Clicking any other cell hides that field.
            if(gold==0){
                holderView.txtMoney.setText("");
                holderView.txtGold.setText("其它");
            }else{
                holderView.txtMoney.setText("¥"+item.money);
                holderView.txtGold.setText("游币："+gold);
            }

            holderView.imgCheck.setVisibility(checkPosition==position?View.VISIBLE:View.GONE);

            // The listener is set again on every bind because a recycled view may now show a
            // different position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPosition=position;
                    notifyDataSetChanged();

                    if(gold==0){
                        layoutMoneyCus.setVisibility(View.VISIBLE);
                    }else{
                        layoutMoneyCus.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }
    }


    /**
     * Runs on the UI thread that built the activity: tag 1 carries the balance, tag 2 the rate and
     * tag 3 the recharge order.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                parserInfo(msg);
            }else if(msg.what ==2){
                parserInfoRate(msg);
            }
            if(msg.what==3){
                parserReferGold(msg);
            }
        }
    };

    /**
     * On status 1, type 7 calls WxPay.payWX with data.query and type 1 calls AlipayMyPay.payV2
     * with amount and order_no. Type 6 only refreshes, and any other type does nothing. A missing
     * JSON key is caught and only logged.
     */
    private void parserReferGold(Message msg){
        stopProgressDialog();
        JSONObject result=parserJsonManager.parserResultJsonObject(msg);
        if(result==null){
            StaticMethod.showInfo(this,"充值失败");
        }else{
            try {
                // info is shown before status is checked, so the user sees the server's message on
                // both success and failure.
                StaticMethod.showInfo(this,result.getString("info"));
                if(result.getInt("status")==1){
                    JSONObject data=result.getJSONObject("data");
                    final int paym=msg.arg2;
                    switch (paym){
                        case 7:
                            WxPay wxPay=new WxPay(this);
                            wxPay.payWX(paym,data.getJSONObject("query"),this);

                            break;
                        case 1:
                            AlipayMyPay alipay=new AlipayMyPay(this);
                            alipay.payV2(paym,data.getDouble("amount"),data.getString("order_no"),this);
                            break;
                        case 6:
                            refreshLayout.refreshWithPull();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void parserInfo(Message msg){
        // parserDataJsonObject narrows the parsed reply before gold is read, and a null at either
        // stage leaves the balance text as it was.
        JSONObject result=parserJsonManager.parserDataJsonObject(parserJsonManager.parserResultJsonObject(msg));
        if(result!=null){
            try {
                txtYb.setText(result.getString("gold"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parserInfoRate(Message msg){
        // Ends the refresh first so the indicator stops even when the reply is null or its status
        // is not 1.
        refreshLayout.setRefreshCompleted();
        JSONObject result=parserJsonManager.parserResultJsonObject(msg);
        if(result!=null){
            try {
                if (result.getInt("status") == 1) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    // The stored rate also drives the custom-amount preview in the text watcher.
                    rate = jsonObject.getInt("yb_rate");
                    goldAdapter.refreshData(initGold(rate));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
