/*
 * Implements a change-password screen in which the title bar's right button submits the form by
 * calling refer. refer validates the three fields in order against the password saved under
 * "User_psw", then request sends uid, old and new password on a background URLRequest built with
 * mHandler and the code 1. Handler case 1 runs parserInfo, which closes the progress dialog, shows
 * the server's "info" text and, when status is 1, saves the new password. The pending new password
 * is held in the psw field between request and parserInfo.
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
import android.widget.ScrollView;

import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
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

/**
 * 修改密码
 * 
 */
public class My_modify_psw_F extends BaseFragment implements
		OnRefreshListener2<ScrollView> {
	private My_Ui_Edit modify_oldpsw, modify_newpsw, modify_oknewpsw;
	private ProgressDialog_F progressDialog_f;
	private String TAG = "My_modify_psw_F";
	private Bundle data;
	private ParserJsonManager parserJsonManager;
	private Resources res;
	protected PullToRefreshScrollView mPullRefreshScrollView;
	protected ScrollView mScrollView;
	private String psw;

	/**
	 * Created with the default constructor, so messages run on the thread that builds the
	 * fragment; code 1 is the one request passes to URLRequest, and any other code is ignored.
	 */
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

	public static My_modify_psw_F newInstance() {
		return new My_modify_psw_F();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Called from onCreate, so mContext must already be set when the fragment is created; tag
	 * becomes the screen title string.
	 */
	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.my_modify_psw);
		data = getArguments();
		if (data != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_modify_psw, container, false);
		initUi();
		return view;
	}

	@Override
	public void setBarBack() {
	}

	/**
	 * The right bar button, labelled with the refer string in initUi, is the only submit path.
	 */
	@Override
	public void setBarRight() {
		refer();
	}

	@Override
	public void initUi() {
		super.initUi();
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
		setRightTxt(res.getString(R.string.refer));
		modify_oldpsw = (My_Ui_Edit) view.findViewById(R.id.my_modify_oldpsw);
		modify_newpsw = (My_Ui_Edit) view.findViewById(R.id.my_modify_newpsw);
		modify_oknewpsw = (My_Ui_Edit) view
				.findViewById(R.id.my_modify_oknewpsw);
		// Each field gets a masked text password type, so typed characters are hidden.
		modify_oldpsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		modify_oldpsw.setLeftTxt("输入旧" + res.getString(R.string.rgs_hint_psw));
		modify_newpsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		modify_newpsw.setLeftTxt("输入新" + res.getString(R.string.rgs_hint_psw));
		modify_oknewpsw.setInputEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		modify_oknewpsw
				.setLeftTxt("确认新" + res.getString(R.string.rgs_hint_psw));
	}

	/**
	 * Checks stop at the first failure and show one message: old empty, old not equal to the saved
	 * password, old shorter than 6, new empty, new shorter than 6, confirmation not equal to new.
	 */
	private void refer() {
		String oldPswStr = modify_oldpsw.getText();
		if (TextUtils.isEmpty(oldPswStr)) {
			StaticMethod.showInfo(mContext,
					res.getString(R.string.login_hint_psw));
			return;
		}
		// The stored value is the password saved at login or by the last successful change in
		// parserInfo.
		String old = SharePreferenceUtil.getString("User_psw", "");
		if (!old.equals(oldPswStr)) {
			StaticMethod.showInfo(mContext,
					res.getString(R.string.err_psw_no2));
			return;
		}
		if (oldPswStr.length() < 6) {// 密码长度限制
			String err = res.getString(R.string.err_psw_length);
			// With an old password of "abc" the format call receives 6 and 3, so the message
			// reports the required and the actual length.
			err = String.format(err, 6, oldPswStr.length());
			StaticMethod.showInfo(mContext, err);
			return;
		}
		String newPsw = modify_newpsw.getText();
		if (TextUtils.isEmpty(newPsw)) {
			StaticMethod.showInfo(mContext,
					res.getString(R.string.login_hint_psw));
			return;
		}
		if (newPsw.length() < 6) {// 密码长度限制
			String err = res.getString(R.string.err_psw_length);
			err = String.format(err, 6, newPsw.length());
			StaticMethod.showInfo(mContext, "新" + err);
			return;
		}
		String oknewPsw = modify_oknewpsw.getText();
		// This is an exact, case-sensitive comparison, so "Abc123" and "abc123" do not match.
		if (!oknewPsw.equals(newPsw)) {
			StaticMethod.showInfo(mContext,
					"新" + res.getString(R.string.err_psw_noequals));
			return;
		}

		request(newPsw, oldPswStr);
	}

	/**
	 * With no network nothing is sent and no message is shown here; psw is saved only when a
	 * request actually starts.
	 */
	private void request(String psw, String old) {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			this.psw = psw;
			startProgress();
			// Uri.encode escapes characters such as & and = so a password like "a&b=1" cannot
			// split into extra query parameters.
			String s = "&uid=" + MyApplication.getInstance().getUid()
					+ "&old_password=" + Uri.encode(old) + "&password=" + Uri.encode(psw);
			UrlModel model = new UrlModel("Member/update?", s);
			URLRequest request = new URLRequest(model, 0, mHandler, 1);
			new Thread(request).start();
		}
	}

	private void startProgress() {
		// The dialog is created once and reused on later submits.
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

	/**
	 * Ends any pull gesture and the progress dialog before parsing, so both close even when the
	 * result is null and the method returns early.
	 */
	private void parserInfo(Message msg) {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onRefreshComplete();
		}
		stopProgress();
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		if (jsonObject == null) {
			return;
		}
		try {
			if (!jsonObject.isNull("info")
					&& !TextUtils.isEmpty(jsonObject.getString("info")))
				StaticMethod.showInfo(mContext, jsonObject.getString("info"));
			// Only status 1 updates the saved password, so the next old-password check compares
			// against the new value.
			if (jsonObject.getInt("status") == 1) {
				SharePreferenceUtil.putString("User_psw", psw);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mPullRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mPullRefreshScrollView.onRefreshComplete();
	}
}
