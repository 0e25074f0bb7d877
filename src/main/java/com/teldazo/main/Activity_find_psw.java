/*
 * Resets an account password by phone number in two steps. initAuth makes a five-digit code, keeps
 * it in authStr and asks the server to text it to the entered phone. register checks the new
 * password fields and that the typed code matches authStr, then posts the reset. Both requests run
 * on background threads and report back through mHandler, and a successful reset saves the phone
 * and new password in shared preferences.
 */
package com.teldazo.main;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.myview.My_Ui_Edit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 *找密码
 */
public class Activity_find_psw extends BaseAppCompatActivity {

    private My_Ui_Edit uiUser,uiPsw,uiOKPsw,uiAuth;

    private TextView txtRegister;

    private ParserJsonManager parserJsonManager;

    private Resources res;

    /**
     * Holds the code from the latest initAuth call, and each new request replaces it, so only the
     * most recent code gets through register.
     */
    private String authStr;

    private String userStr;
    private String pswStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psw);

        res=getResources();
        txtBarTitle.setText("找回密码");

        parserJsonManager=new ParserJsonManager(this);

        initUi();
    }

    public void initUi(){
        uiUser= (My_Ui_Edit) findById(R.id.rgs_user);
        uiPsw= (My_Ui_Edit) findById(R.id.rgs_psw);
        uiOKPsw= (My_Ui_Edit) findById(R.id.rgs_ok_psw);
        uiAuth= (My_Ui_Edit) findById(R.id.rgs_auth);
        txtRegister= (TextView) findById(R.id.rgs_register);

        uiUser.setInputEditType(InputType.TYPE_CLASS_PHONE);
        uiPsw.setInputEditType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        uiOKPsw.setInputEditType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        uiAuth.setOnAuthListener(new My_Ui_Edit.OnAuthListener() {
            @Override
            public boolean onAuthListener() {
                return initAuth();
            }
        });

    }

    private boolean initAuth(){
        boolean bAuth=false;
        if(NetWorkUtil.netWorkConnection(this)){
            // nextInt(9000) gives 0 to 8999, so the code lies in 10000..18999; for example 4321
            // becomes "14321". authStr is replaced before the phone is checked, so even a rejected
            // request makes an earlier code stop working.
            int radm=new SecureRandom().nextInt(9000) + 10000;
            authStr=radm+"";

            userStr=uiUser.getText();
            if(TextUtils.isEmpty(userStr)){
                StaticMethod.showInfo(this,res.getString(R.string.err_user_no));
            }else if(!StaticMethod.isPhoneNumberValid(userStr)){
                StaticMethod.showInfo(this,"无效手机号");
            }else{
                // The code is sent as the SMS content parameter and the reply is tagged 2 for
                // paserAutn. The code field is cleared so an older entry cannot be submitted.
                new Thread(new URLRequest(new UrlModel("Public/send_sms?",
                        "&phone="+userStr+"&content="+authStr),0,mHandler,2)).start();
                uiAuth.setText("");
                bAuth=true;
            }

        }else{
            StaticMethod.showInfo(this,res.getString(R.string.err_net_no));
        }
        return bAuth;
    }

    private void register(){
        pswStr=uiPsw.getText();
        String okPswStr=uiOKPsw.getText();

        // The checks run in order and stop at the first failure: empty password, fewer than 6
        // characters, empty confirmation, then mismatch. For example "abc12" gives the length
        // message formatted with 6 and 5.
        if(TextUtils.isEmpty(pswStr)){
            StaticMethod.showInfo(this,res.getString(R.string.err_psw_no));
        }else if(pswStr.length()<6){
            String err=res.getString(R.string.err_psw_length);
            err=String.format(err,6,pswStr.length());
            StaticMethod.showInfo(this,err);
        }else if(TextUtils.isEmpty(okPswStr)){
            StaticMethod.showInfo(this,res.getString(R.string.err_psw_no1));
        }else if(!okPswStr.equals(pswStr)){
            StaticMethod.showInfo(this,res.getString(R.string.err_psw_noequals));
        }else{
            String tempAuth=uiAuth.getText();
            if(!tempAuth.equals(authStr)){
                StaticMethod.showInfo(this,"验证码不正确，请重新输入");
                uiAuth.setText("");
            }else{
                // Puts the number the code was sent to back in the phone field, because the reset
                // request uses userStr and not the field's current text.
                uiUser.setText(userStr);
                if(NetWorkUtil.netWorkConnection(this)){
                    // The button stays disabled and the progress dialog stays open until
                    // paserRegister handles the reply, which blocks duplicate submissions.
                    txtRegister.setEnabled(false);
                    startProgressDialog();
                    // Only the password is Uri-encoded, so characters such as & or = in it cannot
                    // split the query string. The reply is tagged 1.
                    new Thread(new URLRequest(
                            new UrlModel("Public/reset_passwd?","&phone="+userStr+
                                    "&passwd="+Uri.encode(pswStr)),0,mHandler,1)).start();
                }else{
                    StaticMethod.showInfo(this,res.getString(R.string.err_net_no));
                }
            }
        }
    }

    /**
     * Closes the dialog and re-enables the button before parsing, so a null result still leaves
     * the screen usable.
     */
    private void paserRegister(Message msg){
        stopProgressDialog();
        txtRegister.setEnabled(true);

        JSONObject jsonObject=parserJsonManager.parserResultJsonObject(msg);
        if(jsonObject==null){
            return;
        }
        BugLog.MyLog("找密码：",jsonObject.toString());
        //status info data
        try {
            if(!jsonObject.isNull("info"))
                StaticMethod.showInfo(this,jsonObject.getString("info"));
            // A status of 1 counts as success: the login flag is cleared and the new credentials
            // are saved. The server's info text, when present, is shown either way.
            if(jsonObject.getInt("status")==1){
                SharePreferenceUtil.putBoolean("KEY_login",false);
                SharePreferenceUtil.putString("User_user",userStr);
                SharePreferenceUtil.putString("User_psw",pswStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void paserAutn(Message msg){
        JSONObject jsonObject=parserJsonManager.parserResultJsonObject(msg);
        stopProgressDialog();
        if(jsonObject==null){
            return;
        }
        try {
            if(!jsonObject.isNull("info"))
                StaticMethod.showInfo(this,jsonObject.getString("info"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The handler is created on the UI thread while the activity is built, so results from the
     * background requests are handled there and may update views. The what values 1 and 2 match
     * the tags that register and initAuth pass to URLRequest.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    paserRegister(msg);
                    break;
                case 2:
                    paserAutn(msg);
                    break;
            }
        }
    };

}
