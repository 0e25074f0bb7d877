/*
 * A fragment that shows the user's promotion figures, with a button that opens a settlement popup.
 * The view is inflated and initUi runs, rendering empty placeholders. Then, if a network
 * connection exists, a progress dialog opens and a URLRequest runs on a new thread. The request's
 * result comes back to mHandler under code 1, where parserInfo closes the dialog, reads the count,
 * residue and popularize_award fields, and re-renders the three underlined lines and the
 * explanatory text.
 */
package com.belvinex.cn.my;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.PopupWindowLiquidation;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class My_generalize_F extends BaseFragment {
    private String TAG = "My_generalize_F";

    private ParserJsonManager parserJsonManager;

    private TextView txtInfo_1;

    private TextView txtInfo_2;

    private TextView txtInfo_3;

    private TextView txtMoney;

    private TextView txtLiquidation;

    private ProgressDialog_F progressDialog_f;

    private Resources res;


    public static My_generalize_F newInstance() {

        return new My_generalize_F();
    }


    private ImageLoadingListener animateFirstListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();

        // Sets the inherited tag field to the promotion title string resource.
        tag = res.getString(R.string.generalize);

    }


    @Override
    public void setBarBack() {

    }

    @Override
    public void setBarRight() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The UI is built, and the request started, each time the view is created.
        view = inflater.inflate(R.layout.f_my_generalize, container, false);

        initUi();

        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        animateFirstListener = new AnimateFirstDisplayListener();

        txtInfo_1 = (TextView) view.findViewById(R.id.txt_1);
        txtInfo_2 = (TextView) view.findViewById(R.id.txt_2);
        txtInfo_3 = (TextView) view.findViewById(R.id.txt_3);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtLiquidation = (TextView) view.findViewById(R.id.txt_liquidation);
        txtLiquidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the tapped view and shown at the bottom, centred
                // horizontally, with no offset.
                new PopupWindowLiquidation(getActivity()).showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        // Placeholders make the lines and explanatory text show with blank values until a response
        // arrives, or for good if the request is never made.
        initInfo("", "", "");

        request();
    }

    private void request() {
        // Without a connection, nothing is requested and no dialog opens, so the placeholders
        // stay.
        if (NetWorkUtil.netWorkConnection(mContext)) {
            startProgress();

            String param = "&uid=" + MyApplication.getInstance().getUid();
            UrlModel urlModel = new UrlModel("Member/popularize?", param);
            // The uid is sent as a query parameter, and the 1 passed here matches the case that
            // handleMessage routes to parserInfo.
            URLRequest urlRequest = new URLRequest(urlModel, 0, mHandler, 1);
            new Thread(urlRequest).start();

        }
    }

    /**
     * *************************************************************
     * 解析推广信息
     * <p>
     * ************************************************************
     */
    private void parserInfo(Message msg) {
        // The dialog is dismissed before parsing, so it closes even when the result is null or a
        // field is missing.
        stopProgress();
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject != null) {

            try {
                // getString throws JSONException on a missing key; all three are read before
                // initInfo, so partial data is never shown and the placeholders remain.
                String count = jsonObject.getString("count");
                String residue = jsonObject.getString("residue");
                String popularize_award = jsonObject.getString("popularize_award");

                initInfo(count, residue, popularize_award);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * layMoney is used both in the third underlined line and twice in the explanatory text. For
     * example, "5" appears as the fee per member in each place.
     */
    private void initInfo(String expand, String noExpand, String layMoney) {
        String html = "";
        Spanned spanned = null;

        // The &nbsp; padding keeps the underline visible around the value, even when the value is
        // empty.
        html = "<p>推广会员总数<u>&nbsp;" + expand + "&nbsp;</u>个</p> ";
        spanned = Html.fromHtml(html);
        txtInfo_1.setText(spanned);

        html = "<p>未结算推广会员总数<u>&nbsp;" + noExpand + "&nbsp;</u>个</p> ";
        spanned = Html.fromHtml(html);
        txtInfo_2.setText(spanned);

        html = "<p>代言费用<u>&nbsp;" + layMoney + "&nbsp;</u>元/个</p> ";
        spanned = Html.fromHtml(html);
        txtInfo_3.setText(spanned);

        String info = "•每推广成功一个有效会员将获得" + layMoney + "元/个代言费.不设上限." +
                "\n\n" + "•通过您个人代言二维码扫描注册下载并登入软件成功的用户即为您的推广有效会员,并产生代言费." +
                "\n\n" + "•点击结算将清零当前未结算的有效代言人数。并按" + layMoney + "元/个有效会员进行发放." +
                "\n\n" + "•代言费将通过支付宝在七个工作日内发放。" +
                "\n";
        txtMoney.setText(info);
    }


    /**
     * The dialog is created lazily once and reused for later requests.
     */
    private void startProgress() {
        if (progressDialog_f == null)
            progressDialog_f = new ProgressDialog_F();
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    /**
     * Does nothing if startProgress never ran, for example when there was no network.
     */
    private void stopProgress() {
        if (progressDialog_f != null)
            progressDialog_f.dismiss();
    }

    /************************************************************
     * _初始化Handler
     ***********************************************************/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    parserInfo(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
