/*
 * Binds a phone number by checking an SMS code generated on the device. Tapping the code button in
 * the auth field runs initAuth, which validates the number, creates a five-digit code and asks the
 * SMS endpoint to send it, with the reply routed as code 2. The right bar submit compares the
 * typed code with the stored one. If they match and a network is available, it sends the uid and
 * phone to the member update endpoint, with the reply routed as code 1. On status 1 the number is
 * saved under User_phone and the activity finishes.
 */
package com.belvinex.cn.my;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.security.SecureRandom;

public class F_bind_phone extends BaseFragment {

    private String TAG = "F_bind_phone";
    private Resources res;

    private My_Ui_Edit uiUser;
    private My_Ui_Edit uiAuth;

    private Bundle data;

    private ParserJsonManager parserJsonManager;

    /**
     * Phone number captured when the code was requested; refer submits this value, not whatever
     * the field holds at submit time.
     */
    private String userStr;
    /**
     * Code generated by the last initAuth call; it stays null until then, so submit fails the
     * comparison until a code has been requested.
     */
    private String authStr;

    private ProgressDialog_F progressDialog_f;

    public static F_bind_phone newInstance() {
        return new F_bind_phone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        tag = "绑定手机";
        data = getArguments();
        if (data != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_bind_phone, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        setRightTxt(res.getString(R.string.refer));
        uiUser = (My_Ui_Edit) view.findViewById(R.id.rgs_user);
        uiAuth = (My_Ui_Edit) view.findViewById(R.id.rgs_auth);

        // Returns initAuth's result, which is true only when an SMS request was started.
        uiAuth.setOnAuthListener(new My_Ui_Edit.OnAuthListener() {

            @Override
            public boolean onAuthListener() {
                return initAuth();
            }
        });

    }

    @Override
    public void setBarBack() {
    }

    @Override
    public void setBarRight() {
        refer();
    }

    private boolean initAuth() {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            // 验证码取值范围 10000 ~ 18999
            int rValue = new SecureRandom().nextInt(9000) + 10000;
            // If nextInt returns 4321, the code is 14321; it is kept as a string for the later
            // equals check.
            authStr = rValue + "";
            userStr = uiUser.getText();
            if (TextUtils.isEmpty(userStr)) {
                StaticMethod.showInfo(mContext, "请输入绑定手机号");
                return false;
            }
            // Format check after the empty check; either failure returns false without sending
            // anything.
            if (!StaticMethod.isPhoneNumberValid(userStr)) {
                StaticMethod.showInfo(mContext, "手机号无效");
                return false;
            }

            // Disables the inherited bar button while the SMS request runs; paserAutn enables it
            // again when the reply arrives.
            menuTxt.setEnabled(false);
            // The generated code itself goes out as the content parameter alongside the phone.
            String url = "&phone=" + userStr + "&content=" + authStr + "";

            UrlModel urlModel = new UrlModel("Public/send_sms?", url);

            URLRequest request = new URLRequest(urlModel, 0, mHandler,
                    2);
            new Thread(request).start();
            // Clears any code typed earlier, since the stored code has just changed.
            uiAuth.setText("");
        } else {
            // No network: shows the error text and returns false.
            StaticMethod.showInfo(mContext, res.getString(R.string.err_net_no));
            return false;
        }
        return true;
    }

    private void refer() {
        String tempAuth = uiAuth.getText();
        // String equals of the typed text against authStr; with no code requested yet, authStr is
        // null and the check fails.
        if (tempAuth.equals(authStr)) {
        } else {
            StaticMethod.showInfo(mContext, "验证码不正确，请重新输入");
            // Clears the field so the user types the code again.
            uiAuth.setText("");
            return;
        }
        // Without a connection nothing is submitted and no message is shown.
        if (NetWorkUtil.netWorkConnection(mContext)) {
            startProgress();
            String url = "&uid=" + MyApplication.getInstance().getUid()
                    + "&phone=" + userStr;

            UrlModel urlModel = new UrlModel("Member/update?", url);

            URLRequest request = new URLRequest(urlModel, 0, mHandler,
                    1);
            new Thread(request).start();
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is the submit reply; code 2 is the SMS reply.
            switch (msg.what) {
            case 1:// 提交
                parserInfo(msg);
                break;
            case 2:// 验证码
                paserAutn(msg);
                break;

            }
        }

    };

    private void startProgress() {
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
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
                SharePreferenceUtil.putString("User_phone", userStr);
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void paserAutn(Message msg) {
        // Runs first, so the bar button comes back even when parsing yields nothing.
        menuTxt.setEnabled(true);
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        stopProgress();
        try {
            // The info text is shown only when the key is present and not JSON null.
            if (jsonObject != null && !jsonObject.isNull("info")) {
                StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
