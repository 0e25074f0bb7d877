/*
 * Resets an account password by phone: the user requests a verification code, then enters and
 * confirms a new password along with that code. initAuth builds a five-digit code, keeps it in
 * authStr and sends it with the phone number through the send_sms request. register checks the
 * inputs against each other and against authStr before sending the reset_passwd request. Both
 * requests run on background threads and report back through mHandler, whose what codes (1 for the
 * reset, 2 for the code) pick the reply parser. userStr is set only when a code is requested, so a
 * code request must come before a successful reset.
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

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.My_Ui_Edit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class My_Findpsw_F extends BaseFragment {
    private Resources res;
    /**
     * authStr holds the code generated by the last code request, userStr the phone it was sent to,
     * and pswStr the password last submitted; all three stay null until their step runs.
     */
    private String authStr, userStr, pswStr;
    private ImageView imgHead;
    private My_Ui_Edit uiUser, uiPsw, uiOKPsw, uiAuth;
    private TextView txtRegister;
    private ProgressDialog_F progressDialog_f;
    private ParserJsonManager parserJsonManager;
    private String TAG = "My_Findpsw_F";
    /**
     * Runs on the thread that created the fragment, so the reply parsers can touch views; each
     * case value must match the last argument passed to the URLRequest whose reply it handles.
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
                default:
                    break;
            }
        }
    };

    public My_Findpsw_F() {
    }

    public static My_Findpsw_F newInstance() {
        return new My_Findpsw_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    // 进入初始化
    private void init() {
        res = mContext.getResources();
        tag = "找回密码";
        parserJsonManager = new ParserJsonManager(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_my_findpsw, container, false);

        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        setBarVisible();
        imgHead = (ImageView) view.findViewById(R.id.rgs_head);
        // 控件
        uiUser = (My_Ui_Edit) view.findViewById(R.id.rgs_user);
        uiPsw = (My_Ui_Edit) view.findViewById(R.id.rgs_psw);
        uiOKPsw = (My_Ui_Edit) view.findViewById(R.id.rgs_ok_psw);
        uiAuth = (My_Ui_Edit) view.findViewById(R.id.rgs_auth);
        txtRegister = (TextView) view.findViewById(R.id.rgs_register);

        // 输入类型
        uiPsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        uiOKPsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 注册
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // 获取验证码
        uiAuth.setOnAuthListener(new My_Ui_Edit.OnAuthListener() {
            @Override
            public boolean onAuthListener() {
                return initAuth();
            }
        });
    }

    /**
     * Returns true only when a request was started, and that result goes back to My_Ui_Edit
     * through its listener; false covers both no network and an empty phone field, each with its
     * own message.
     */
    private boolean initAuth() {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            // nextInt(9000) yields 0 to 8999, so the code runs from 10000 to 18999; for example, a
            // draw of 1234 gives the code 11234.
            int radm = new SecureRandom().nextInt(9000) + 10000;
            authStr = radm + "";
            // The phone is captured here and reused by register, so editing the phone field after
            // requesting the code does not change the number sent with the reset.
            userStr = uiUser.getText();
            if (TextUtils.isEmpty(userStr)) {
                StaticMethod.showInfo(mContext,
                        res.getString(R.string.err_phone_no));
            } else {
                new Thread(new URLRequest(new UrlModel(
                        "Public/send_sms?", "&phone=" + userStr
                        + "&content=" + authStr), 0, mHandler, 2))
                        .start();
                // Clears any earlier entry so the user types the new code.
                uiAuth.setText("");
                return true;
            }
        } else {
            StaticMethod.showInfo(mContext, res.getString(R.string.err_net_no));
        }
        return false;
    }

    // dialog
    private void startProgressDialog() {
        // The dialog instance is created once and reused for every later show.
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
        progressDialog_f.show(getActivity().getSupportFragmentManager(),
                "ProgressDialog_F");
    }

    // dialog
    private void stopProgressDialog() {
        if (progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    // 注册
    private void register() {
        // Checks run in a fixed order and stop at the first failure: password present, at least
        // six characters, confirmation present, confirmation equal, code equal to authStr, then
        // network.
        pswStr = uiPsw.getText();
        String temp = uiOKPsw.getText();

        if (TextUtils.isEmpty(pswStr)) {
            StaticMethod.showInfo(mContext, res.getString(R.string.err_psw_no));
        } else if (pswStr.length() < 6) {
            String err = res.getString(R.string.err_psw_length);
            // The template receives the minimum and the actual length; for example, a three-letter
            // password is formatted with 6 and 3.
            err = String.format(err, 6, pswStr.length());
            StaticMethod.showInfo(mContext, err);
        } else {
            if (TextUtils.isEmpty(temp)) {
                StaticMethod.showInfo(mContext,
                        res.getString(R.string.err_psw_no1));
            } else {
                if (!temp.equals(pswStr)) {
                    StaticMethod.showInfo(mContext,
                            res.getString(R.string.err_psw_noequals));
                } else {
                    String tempAuth = uiAuth.getText();
                    // If no code was ever requested, authStr is still null and this comparison
                    // fails; a wrong code also clears the code field so it must be typed again.
                    if (!tempAuth.equals(authStr)) {
                        StaticMethod.showInfo(mContext,
                                res.getString(R.string.err_psw_noequals));
                        uiAuth.setText("");
                    } else {
                        if (NetWorkUtil.netWorkConnection(mContext)) {
                            // The button stays disabled and the dialog stays shown until
                            // paserRegister handles the reply, so a second reset cannot be sent in
                            // between.
                            txtRegister.setEnabled(false);
                            startProgressDialog();
                            // 开始注册
                            new Thread(
                                    new URLRequest(new UrlModel(
                                            "Public/reset_passwd?",
                                            "&phone="
                                                    + userStr
                                                    + "&passwd="
                                                    + Uri.encode(pswStr)), 0, mHandler,
                                            1)).start();

                        } else {
                            StaticMethod.showInfo(mContext,
                                    res.getString(R.string.err_net_no));
                        }
                    }
                }
            }
        }
    }

    // 登录界面
    private void login() {
        // Reuses the login fragment already held by the fragment manager under this tag, and
        // creates a new one only when none exists.
        My_Login_F login_f = (My_Login_F) getActivity()
                .getSupportFragmentManager().findFragmentByTag("My_Login_F");
        if (login_f == null) {
            login_f = My_Login_F.newInstance(null);
        }
        mListener.addFragmentShow(login_f, "My_Login_F");
    }

    // back
    @Override
    public void setBarBack() {
        mListener.backFragment(TAG);
    }

    // right
    @Override
    public void setBarRight() {
        login();
    }

    // 注册返回
    private void paserRegister(Message msg) {
        // The button and dialog are restored before parsing, so even an unreadable reply leaves
        // the form usable again.
        txtRegister.setEnabled(true);
        stopProgressDialog();
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null) {
            return;
        }
        try {
            // Any server info text is shown, whatever the status.
            if (!jsonObject.isNull("info")) {
                // info
                StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            }
            // On status 1 the phone and new password are written to preferences and KEY_login is
            // set to false.
            if (jsonObject.getInt("status") == 1) {
                // 记录
                SharePreferenceUtil.putBoolean("KEY_login", false);
                SharePreferenceUtil.putString("User_user",
                        userStr);
                SharePreferenceUtil.putString("User_psw", pswStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 密码找回返回
    private void paserAutn(Message msg) {
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        // Dismisses the dialog if one exists; the code request itself never shows one.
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
