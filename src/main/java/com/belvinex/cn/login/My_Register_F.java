/*
 * Registers a phone-number account: the user requests a verification code, enters a password
 * twice, and submits. initAuth makes a random code and keeps it in authStr, keeps the phone in
 * userStr, and asks the server to text the code. register later compares the typed code with
 * authStr and sends the phone and password. Both requests run on background threads through
 * URLRequest and report back to mHandler, where what 2 means the code request and what 1 means
 * registration. A successful registration saves the phone and password in shared preferences, and
 * the login link and back button just finish the host activity.
 */
package com.belvinex.cn.login;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.My_Ui_Edit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * userStr and authStr are set only in initAuth, so register relies on a code having been requested
 * first.
 */
public class My_Register_F extends BaseFragment {
    private String TAG = "My_Register_F";
    private ImageView imgHead;
    private My_Ui_Edit uiUser, uiPsw, uiOKPsw, uiAuth;
    private TextView txtRegister;
    private TextView txtLogin;
    private Resources res;
    private ParserJsonManager parserJsonManager;
    private ProgressDialog_F progressDialog_f;
    /**
     * pswStr keeps the submitted password so that paserRegister can save it once the server
     * accepts.
     */
    private String userStr,pswStr,authStr;

    public My_Register_F() {
        // Required empty public constructor
    }

    public static My_Register_F newInstance() {
        return new My_Register_F();
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        res = mContext.getResources();
        tag = res.getString(R.string.register);
        parserJsonManager = new ParserJsonManager(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(com.belvinex.cn.belvinex.R.layout.f_my_register, container, false);
        initUi();
        return view;
        }

    @Override
    public void initUi() {
        super.initUi();
        setBarVisible();
        imgHead = (ImageView) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_head);
        uiUser = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_user);
        uiPsw = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_psw);
        uiOKPsw = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_ok_psw);
        uiAuth = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_auth);
        txtRegister = (TextView) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_register);
        txtLogin = (TextView) view.findViewById(com.belvinex.cn.belvinex.R.id.rgs_login);
        // The account field gets a phone keypad, and both password fields mask their input.
        uiUser.setInputEditType(InputType.TYPE_CLASS_PHONE);
        uiPsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        uiOKPsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The boolean from initAuth goes back to My_Ui_Edit and is true only when a code request
        // was actually sent.
        uiAuth.setOnAuthListener(new My_Ui_Edit.OnAuthListener() {
            @Override
            public boolean onAuthListener() {
                return initAuth();
            }
        });
    }

    private boolean initAuth() {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            // nextInt(9000) gives 0 to 8999, so the code always has five digits, from 10000 to
            // 18999; for example, 4321 becomes 14321. Each tap replaces authStr before the phone
            // is checked, so a tap with a bad number still makes an earlier texted code stop
            // matching.
            int radm = new SecureRandom().nextInt(9000) + 10000;
            authStr = radm + "";
            userStr = uiUser.getText();
            if (TextUtils.isEmpty(userStr)) {
                StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_user_no));
            } else if (!StaticMethod.isPhoneNumberValid(userStr)) {
                StaticMethod.showInfo(mContext, "无效手机号");
            } else {
                // The code travels to the server as the SMS content with the phone, and the reply
                // comes back as what 2. The code field is cleared so an old entry is not compared
                // with the new code.
                new Thread(new URLRequest(new UrlModel("Public/send_sms?", "&phone=" + userStr + "&content=" + authStr), 0, mHandler, 2)).start();
                uiAuth.setText("");
                return true;
            }
        } else {
            StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_net_no));
        }
        return false;
    }

    /**
     * A single dialog instance is created on first use and shown again on later submits.
     */
    private void startProgressDialog() {
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    private void stopProgressDialog() {
        if (progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    /**
     * Checks run in this order: password present, at least 6 characters, confirmation present,
     * confirmation equal, code matches, network up. The first failure shows its message and stops
     * the method.
     */
    private void register() {
        pswStr = uiPsw.getText();
        String temp = uiOKPsw.getText();
        if (TextUtils.isEmpty(pswStr)) {
            StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_psw_no));
        } else if (pswStr.length() < 6) {
            String err = res.getString(com.belvinex.cn.belvinex.R.string.err_psw_length);
            // The message is filled with the minimum and the actual length; for example, a
            // 4-character password formats with 6 and 4.
            err = String.format(err, 6, pswStr.length());
            StaticMethod.showInfo(mContext, err);
        } else if (TextUtils.isEmpty(temp)) {
            StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_psw_no1));
        } else if (!temp.equals(pswStr)) {
            StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_psw_noequals));
        } else {
            String tempAuth = uiAuth.getText();
            // If no code was ever requested, authStr is null, equals returns false, and this
            // branch reports a wrong code.
            if(!tempAuth.equals(authStr)){
                StaticMethod.showInfo(mContext, "验证码不正确，请重新输入");
                uiAuth.setText("");
            }else if (NetWorkUtil.netWorkConnection(mContext)) {
                // Login stays disabled until paserRegister runs, and the progress dialog covers
                // the wait.
                txtLogin.setEnabled(false);
                startProgressDialog();
                // The phone sent is the one captured when the code was requested, not re-read from
                // the field. Only the password is percent-encoded, so characters such as & or =
                // stay inside the passwd parameter.
                new Thread(new URLRequest(new UrlModel("Public/regist?", "&phone=" + userStr + "&passwd=" + Uri.encode(pswStr)), 0, mHandler, 1)).start();
            } else {
                StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_net_no));
            }
        }
    }

    private void login() {
        getActivity().finish();
    }

    @Override
    public void setBarBack() {
        getActivity().finish();
    }

    @Override
    public void setBarRight() {
        login();
    }

    /**
     * Runs on the thread that created the fragment; the what values match the last argument given
     * to each URLRequest.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    paserRegister(msg);
                    break;
            case 2:
                paserAutn(msg);
                break;
            }
        }
    };

    /**
     * Login is re-enabled and the dialog hidden before parsing, so the screen recovers even when
     * the reply yields no JSON object.
     */
    private void paserRegister(Message msg) {
        txtLogin.setEnabled(true);
        stopProgressDialog();
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null) {
            return;
        }
        try {
            if (!jsonObject.isNull("info")) {
                StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            }
            // Status 1 means success: the credentials are stored with KEY_login false, which
            // leaves the user not yet logged in.
            if (jsonObject.getInt("status") == 1) {
                // 保存sesion
                SharePreferenceUtil.putBoolean("KEY_login", false);
                SharePreferenceUtil.putString("User_user", userStr);
                SharePreferenceUtil.putString("User_psw", pswStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the reply to the code request and only shows the server's info text.
     */
    private void paserAutn(Message msg){
        txtLogin.setEnabled(true);
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        stopProgressDialog();
        if (jsonObject == null) {
            return;
        }
        try {
            if (!jsonObject.isNull("info")) {
                StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
