/*
 * Lets the signed-in user bind an email address. The right bar action reads the field, and when it
 * is non-empty and a network is available, it sends the uid and the address to the member update
 * endpoint on a background thread. The reply comes back to mHandler as code 1. That closes the
 * progress dialog and shows the server's info text; on status 1 it also saves the address under
 * User_email and finishes the activity.
 */
package com.belvinex.cn.my;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.My_Ui_Edit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class F_bind_email extends BaseFragment {

    private String TAG = "F_bind_email";
    private Resources res;

    private My_Ui_Edit uiUser;

    private Bundle data;

    private ParserJsonManager parserJsonManager;

    /**
     * The address that was submitted; parserInfo saves this value on success, so it is captured
     * before the request is sent.
     */
    private String userStr;
    private String authStr;

    private ProgressDialog_F progressDialog_f;

    public static F_bind_email newInstance() {
        return new F_bind_email();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        tag = "绑定邮箱";
        data = getArguments();
        if (data != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_bind_email, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        setRightTxt(res.getString(R.string.refer));
        uiUser = (My_Ui_Edit) view.findViewById(R.id.rgs_user);
        uiUser.setInputEditType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void setBarBack() {
    }

    @Override
    public void setBarRight() {
        // The right bar text set in initUi acts as the submit button.
        refer();
    }

    private void refer() {
        userStr = uiUser.getText();
        if (TextUtils.isEmpty(userStr)) {
            StaticMethod.showInfo(mContext, "请输入邮箱地址");
            return;
        }
        // Without a connection nothing is sent and no message is shown.
        if (NetWorkUtil.netWorkConnection(mContext)) {
            startProgress();
            String url = "&uid="
                    + MyApplication.getInstance().getUid() + "&email="
                    + Uri.encode(userStr);

            UrlModel urlModel = new UrlModel("Member/update?", url);

            // Code 1 is the one mHandler dispatches to parserInfo.
            URLRequest request = new URLRequest(urlModel, 0, mHandler,
                    1);
            // The request runs off the main thread; its result arrives through mHandler on the
            // thread that created the handler.
            new Thread(request).start();
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                parserInfo(msg);
                break;
            }
        }

    };

    private void startProgress() {
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
        // Shown through the activity's fragment manager. stopProgress dismisses the dialog but
        // keeps the instance, so later calls reuse it.
        progressDialog_f.show(getActivity().getSupportFragmentManager(),
                "ProgressDialog_F");
    }

    private void stopProgress() {
        if (progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    private void parserInfo(Message msg) {
        stopProgress();
        // Whenever the parser returns null, the user is told the binding failed.
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null) {
            StaticMethod.showInfo(mContext, "绑定失败");
            return;
        }

        try {
            StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            // Only status 1 counts as success; otherwise the info text is the only feedback and
            // the screen stays open.
            if (jsonObject.getInt("status") == 1) {
                SharePreferenceUtil.putString("User_email", userStr);
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
