/*
 * Signs a user in either by phone and password or through a third-party account fetched with
 * ShareSDK, then signs the same user into the Hyphenate chat client. Both paths send a
 * Public/login request on a background thread with mHandler and code 1. paserLogin stores the
 * returned profile and starts easeLogin, whose callback posts code 2 or 3 back to the handler.
 * Code 2 opens MainFragmentActivity and finishes the host; code 3 shows a failure. The fields
 * userStr/pswStr, openType/nickName and progressDialog_f carry state between a click and these
 * asynchronous replies.
 */
package com.belvinex.cn.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.My_Ui_Edit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.teldazo.main.Activity_find_psw;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class My_Login_F extends BaseFragment implements View.OnClickListener,
		PlatformActionListener {
	private String TAG = "My_Login_F";

	private My_Ui_Edit uiUser, uiPsw;
	private TextView txtFind, txtLogin;
	private ImageView imgHead, imgLoginQQ, imgLoginWX, imgLoginWB;
	private ParserJsonManager parserJsonManager;

	/**
	 * Set by refresh and login. paserLogin saves whatever these hold when the server reply
	 * arrives, on the third-party path as well.
	 */
	private String userStr, pswStr;
	private Resources res;
	private ProgressDialog_F progressDialog_f;
	private Bundle data;

	/**
	 * The bundle becomes the fragment's arguments, which init reads back into data.
	 */
	public static My_Login_F newInstance(Bundle data) {
		My_Login_F fragment = new My_Login_F();
		fragment.setArguments(data);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Runs from onCreate, before onCreateView, so res and parserJsonManager already exist when
	 * initUi and the handler use them. It relies on mContext from BaseFragment already being set.
	 */
	private void init() {
		ShareSDK.initSDK(getActivity());
		res = mContext.getResources();
		tag = res.getString(R.string.login);
		parserJsonManager = new ParserJsonManager(mContext);
		data = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is the field that initUi searches with findViewById, so it must be assigned before
		// initUi runs.
		view = inflater.inflate(com.belvinex.cn.belvinex.R.layout.f_my_login, container, false);
		initUi();
		return view;
	}

	@Override
	public void initUi() {
		super.initUi();
		setBarVisible();
		// 顶部栏
		setRightTxt(res.getString(R.string.register));
		imgHead = (ImageView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_head);
		uiUser = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.login_user);
		uiPsw = (My_Ui_Edit) view.findViewById(com.belvinex.cn.belvinex.R.id.login_psw);
		txtFind = (TextView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_find_psw);
		txtLogin = (TextView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_login);
		imgLoginQQ = (ImageView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_qq);
		imgLoginWX = (ImageView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_wx);
		imgLoginWB = (ImageView) view.findViewById(com.belvinex.cn.belvinex.R.id.login_wb);
		
		// The password variation masks the typed characters.
		uiPsw.setInputEditType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		txtLogin.setOnClickListener(this);
		txtFind.setOnClickListener(this);
		imgLoginQQ.setOnClickListener(this);
		imgLoginWX.setOnClickListener(this);
		imgLoginWB.setOnClickListener(this);
		// Runs after every view is found, because refresh writes into uiUser and uiPsw.
		refresh();
	}
	
	/**
	 * Refills both fields from the values paserLogin saved after the last successful login. With
	 * nothing saved, both default to empty.
	 */
	public void refresh(){
		// 若从缓存中存在就获取账号密码data
		userStr = SharePreferenceUtil.getString("User_user",
				"");
		pswStr = SharePreferenceUtil.getString("User_psw",
				"");
		uiUser.setText(userStr);
		uiPsw.setText(pswStr);
	}

	/**
	 * Checks run in order, user name, then password, then network, and only the first failure is
	 * shown. For example, with both fields blank only err_user_no appears.
	 */
	private void login() {
		userStr = uiUser.getText();
		pswStr = uiPsw.getText();
		if (TextUtils.isEmpty(userStr)) {
			StaticMethod.showInfo(mContext,
					res.getString(com.belvinex.cn.belvinex.R.string.err_user_no));
		} else if (TextUtils.isEmpty(pswStr)) {
			StaticMethod.showInfo(mContext, res.getString(com.belvinex.cn.belvinex.R.string.err_psw_no));
		} else {
			if (NetWorkUtil.netWorkConnection(mContext)) {
				// The button stays disabled until paserLogin re-enables it, so repeated taps
				// cannot send a second request while one is pending.
				txtLogin.setEnabled(false);
				startProgressDialog();
				String userEn = userStr;
				String pswEn = pswStr;
				// Encoding keeps characters such as & or = inside the value. For example, a&b
				// becomes a%26b. If encoding throws, the raw strings assigned just above are sent.
				try {
					userEn = URLEncoder.encode(userStr, "UTF-8");
					pswEn = URLEncoder.encode(pswStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The request runs off the main thread. Its handler and code 1 route the reply to
				// paserLogin through mHandler.
				new Thread(new URLRequest(new UrlModel(
						"Public/login?", "&phone=" + userEn + "&passwd=" + pswEn), 0,
						mHandler, 1)).start();
			} else {
				StaticMethod.showInfo(mContext,
						res.getString(com.belvinex.cn.belvinex.R.string.err_net_no));
			}
		}
	}

	@Override
	public void setBarRight() {
		Intent toReg=new Intent(getActivity(), RegisterActivity.class);
		startActivity(toReg);
	}

	@Override
	public void setBarBack() {
	}

	/**
	 * One dialog instance is reused across logins and shown on the host activity's support
	 * FragmentManager.
	 */
	private void startProgressDialog() {
		if (progressDialog_f == null) {
			progressDialog_f = new ProgressDialog_F();
		}
		progressDialog_f.show(getActivity().getSupportFragmentManager(),
				"ProgressDialog_F");
	}

	/**
	 * Does nothing if no dialog was ever created.
	 */
	private void stopProgressDialog() {
		if (progressDialog_f != null) {
			progressDialog_f.dismiss();
		}
	}

	/**
	 * 0 until a platform button is tapped, then 1 for QQ, 2 for WeChat and 3 for Weibo. complete
	 * sends it as open_type.
	 */
	private int openType=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belvinex.cn.belvinex.R.id.login_find_psw:
			Intent intent=new Intent(getActivity(),Activity_find_psw.class);
			getActivity().startActivity(intent);
			break;
		case com.belvinex.cn.belvinex.R.id.login_login:
			login();
			break;
		case com.belvinex.cn.belvinex.R.id.login_qq:
			loginQQ();
			break;
		case com.belvinex.cn.belvinex.R.id.login_wx:
			loginWX();
			break;
		case com.belvinex.cn.belvinex.R.id.login_wb:
			loginSina();
			break;
		default:
			break;
		}

	}

	/**
	 * Re-enables the login button first, whatever the outcome. On status 1 the progress dialog
	 * stays open until the chat login posts code 2 or 3. Any other status dismisses it and shows
	 * the server's info text.
	 */
	private void paserLogin(Message msg) {
		txtLogin.setEnabled(true);
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		if (jsonObject == null) {
			stopProgressDialog();
			StaticMethod.showInfo(mContext, "登录失败，请重新登录");
		} else {// 判断返回的是否成功
			try {
				int status = jsonObject.getInt("status");
				if (status == 1) {
					JSONObject dataJson=jsonObject.getJSONObject("data");
					String uid=dataJson.getString("id");				
					// The uid is stored globally before the chat login, and the chat user name is
					// built from it.
					MyApplication.setUid(uid);
					SharePreferenceUtil.putString("User_user",
							userStr);
					SharePreferenceUtil.putString("User_psw",
							pswStr);
					SharePreferenceUtil.putString("User_nickname",dataJson.getString("nickname"));
					SharePreferenceUtil.putString("User_pic",dataJson.getString("pic"));
					SharePreferenceUtil.putString("User_phone",dataJson.getString("phone"));
					SharePreferenceUtil.putString("User_open_id",dataJson.getString("open_id"));
					easeLogin("youkong_"+uid,"123456");
				} else {
					stopProgressDialog();
					StaticMethod.showInfo(mContext, jsonObject.getString("info"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				stopProgressDialog();
				StaticMethod.showInfo(mContext, "登录失败");
			}
		}
	}
	
	/**
	 * True while easeLogin's own ProgressDialog is up. Cancelling that dialog clears it, which
	 * stops onError from showing its toast.
	 */
	private boolean progressShow;
	/**
	 * Shows a second, cancelable dialog separate from progressDialog_f. It closes the local
	 * DemoDBManager database and records the new user name before calling EMClient login.
	 */
	private void easeLogin(String userName,String password) {
		if (!EaseCommonUtils.isNetWorkConnected(mContext)) {
			Toast.makeText(mContext, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		String currentUsername = userName;
		String currentPassword = password;
		
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(mContext, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(mContext, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d(TAG, "EMClient.getInstance().onCancel");
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		
		DemoDBManager.getInstance().closeDB();
		
		// reset current user name before login
		DemoHelper.getInstance().setCurrentUserName(currentUsername);
		
		final long start = System.currentTimeMillis();
		// call login method
		Log.d(TAG, "EMClient.getInstance().login");
		// The callback may run off the UI thread, so its results reach the UI through mHandler or
		// runOnUiThread.
		EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "login: onSuccess");

				// ** manually load all local groups and conversation
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				
				// update current user's display name
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
						MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				// Dismisses only if the host activity is not finishing and the dialog is still up.
				if (!getActivity().isFinishing() && pd.isShowing()) {
					pd.dismiss();
					
				}
				BugLog.MyLog("环信:", "登录成功");
				// Both flags are set on success, while onError clears only KEY_login_hx.
				SharePreferenceUtil.putBoolean("KEY_login", true);
				SharePreferenceUtil.putBoolean("KEY_login_hx", true);
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message) {
				Log.d(TAG, "login: onError: " + code);
				SharePreferenceUtil.putBoolean("KEY_login_hx", false);
				// Code 3 dismisses progressDialog_f on the handler. The toast below is skipped if
				// the user already cancelled pd.
				mHandler.sendEmptyMessage(3);				
				if (progressShow) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(mContext, getString(R.string.Login_failed) + message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the fragment.
	 * Code 1 parses the server reply, 2 completes a successful chat login, and 3 reports a failed
	 * one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				paserLogin(msg);
				break;
			case 2:
				stopProgressDialog();
				StaticMethod.showInfo(mContext, "登录成功");
				// Opens the main screen with no position extra, unlike LoginActivity's
				// ToIntent_Main, which passes 6.
				startActivity(new Intent(getActivity(), MainFragmentActivity.class));
				getActivity().finish();
				break;
			case 3:
				stopProgressDialog();
				StaticMethod.showInfo(mContext, "登录失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sets openType and a fallback nickName, then showUser(null) asks ShareSDK for the signed-in
	 * user's own profile. The result arrives in onComplete, onError or onCancel on this listener.
	 */
	private void loginQQ(){
		openType=1;
		nickName="qq";
		Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
		qq.setPlatformActionListener(this); // 设置平台事件回调
		qq.showUser(null);
	}
	private void loginWX(){
		openType=2;
		nickName="wx";
		Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置平台事件回调
		wechat.showUser(null);
	}
	private void loginSina(){
		openType=3;
		nickName="sina";
		Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		sina.setPlatformActionListener(this); // 设置平台事件回调
		sina.showUser(null);
	}
	/**
	 * Holds a platform label until complete replaces it with a nickname or name from the returned
	 * profile.
	 */
	private String nickName="";
	/**
	 * Logs every returned entry; only ACTION_USER_INFOR goes on to the server. nickname wins over
	 * name, so a map holding both uses nickname; with neither, the platform label is sent. The
	 * user id goes into open_id unencoded, while the nickname and user name are URL-encoded.
	 */
	private void complete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		Iterator<Map.Entry<String, Object>> it = hashMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			BugLog.MyLog(TAG, entry.getKey() + "--->" + entry.getValue());
		}
		// 获取用户信息完成
		if(action==Platform.ACTION_USER_INFOR){
			PlatformDb platDB = platform.getDb();// 获取数平台数据DB
			BugLog.MyLog("getUserGender:", platDB.getUserGender());
			BugLog.MyLog("getUserIcon:", platDB.getUserIcon());
			BugLog.MyLog("getUserId:", platDB.getUserId());
			BugLog.MyLog("getUserName:", platDB.getUserName());
			startProgressDialog();
			if (hashMap.containsKey("nickname")) {
				nickName=hashMap.get("nickname").toString();
			}else if (hashMap.containsKey("name")) {
				nickName=hashMap.get("name").toString();
			}
			String nickNameEn=nickName;
			String userNameEn=platDB.getUserName();
			try {
				nickNameEn=URLEncoder.encode(nickName, "UTF-8");
				userNameEn=URLEncoder.encode(userNameEn, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 第三方账号登录
			new Thread(new URLRequest(
					new UrlModel("Public/login?",
							"&open_type=" + openType + "&open_id=" + platDB.getUserId()
									+ "&nickname=" + nickNameEn + "&username=" + userNameEn),
					0, mHandler, 1))
					.start();
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		BugLog.MyLog(TAG, "onComplete:" + action);
		complete(platform, action, hashMap);
	}

	/**
	 * Only logs. No progress dialog is open yet, because complete is what shows it.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		BugLog.MyLog(TAG, "onError:" + action + "\n" + throwable.getMessage());
	}

	@Override
	public void onCancel(Platform platform, int action) {
		BugLog.MyLog(TAG, "onCancel:" + action);
	}
}
