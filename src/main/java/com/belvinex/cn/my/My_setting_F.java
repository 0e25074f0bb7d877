/*
 * Implements a settings screen that shows the app's version name, checks for an update when the
 * version row is tapped, and logs out when the quit text is tapped. The update check runs a
 * URLRequest on a new thread with mHandler and code 1; handler case 1 feeds the reply into the
 * shared VersionModel and may add a VersionDialog. Logout clears the local login state at once and
 * asks the chat helper to log out; on success the callback sends code 2 to the handler and opens
 * LoginActivity.
 */
package com.belvinex.cn.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.belvinex.cn.app.FileUtils;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VersionModel;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mydialog.VersionDialog;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import org.json.JSONObject;

import java.io.File;

/**
 * 设置
 * 
 */
public class My_setting_F extends BaseFragment {
	private LinearLayout layoutVersion;
	private TextView txtVersion;
	private TextView txtQuit;
	private Bundle data;
	private ProgressDialog_F progressDialog_f;
	private String TAG = "My_setting_F";
	private ParserJsonManager parserJsonManager;
	private Resources res;
	private VersionModel versionModel;

	/**
	 * Case 1 handles the update-check reply; case 2 is sent by the logout success callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = parserJsonManager
						.parserResultJsonObject(msg);
				boolean isSuccess = parserJsonManager
						.parserVersionJsonObject(jsonObject);
				// The request time is recorded only when parsing succeeds, but the version
				// comparison below still runs using whatever values the model holds.
				if (isSuccess) {
					versionModel.setRequestTime();
				}
				// 检测是否是最新版本//更新版本
				if (versionModel.getCurrentVersion() >= versionModel
						.getNetVersion()) {
					StaticMethod.showInfo(mContext, "已是最新版本！");
					return;
				}
				// 弹出dialog框
				if (versionModel.isUpdateApk(versionModel.getNetVersion())) {
					// Reached only when the server version is higher than the installed one and
					// isUpdateApk accepts it.
					File apk = versionModel.getApkFile();
					// 更新版本
					VersionDialog versionDialog = new VersionDialog();
					PackageInfo apkInfo = FileUtils.getAPKinfo(apk);

					// True means a stored package is already at least the server version: with a
					// server version of 12, an apk with versionCode 12 passes true, while one with
					// 11 or no apk passes false.
					if (apk != null
							&& apkInfo != null
							&& apkInfo.versionCode >= versionModel
									.getNetVersion()) {
						versionDialog.refreshDialog(versionModel, true, null);
					} else
						versionDialog.refreshDialog(versionModel, false, null);
					// commitAllowingStateLoss lets the dialog be added even if the reply arrives
					// after the activity has saved its state, where a plain commit would throw.
					getChildFragmentManager().beginTransaction().add(versionDialog,
							"VersionDialog").commitAllowingStateLoss();
				}
				break;
				
			// Only a toast; the screen switch happens in the logout callback.
			case 2:
				StaticMethod.showInfo(mContext, "成功退出");
				break;
			}
		}

	};

	public static My_setting_F newInstance() {
		return new My_setting_F();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.my_setting);
		data = getArguments();
		if (data != null) {

		}
		versionModel = VersionModel.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_setting, container, false);
		initUi();
		return view;
	}

	@Override
	public void setBarBack() {
	}

	@Override
	public void setBarRight() {
	}

	@Override
	public void initUi() {
		super.initUi();
		layoutVersion = (LinearLayout) view.findViewById(R.id.my_setting_version);
		txtVersion = (TextView) view.findViewById(R.id.my_setting_currentV);
		txtQuit = (TextView) view.findViewById(R.id.quit);
		// The uid and login preferences are cleared right after logout starts, without waiting for
		// its result, so they stay cleared even if onError runs.
		txtQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hxQuit();
				MyApplication.getInstance().setUid(null);
				SharePreferenceUtil.putBoolean("KEY_login", false);
				SharePreferenceUtil.putString("User_Id", "0");
			}
		});
		// Concatenating with an empty string turns the version name into text.
		txtVersion.setText("" + StaticMethod.getVersionName(mContext));
		layoutVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVersion();
			}
		});
	}

	/**
	 * Offline, a network-error message is shown and no request starts.
	 */
	public void requestVersion() {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			new Thread(new URLRequest(new UrlModel("Public/app_update?"), 0,
					mHandler, 1)).start();
		} else
			StaticMethod.showInfo(mContext, mContext.getResources().getString(R.string.net_err1));
	}
	
	/**
	 * The progress dialog cannot be dismissed by touching outside it; each callback path closes it
	 * on the UI thread.
	 */
	void hxQuit() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st = getResources().getString(com.hyphenate.easeui.R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoHelper.getInstance().logout(false,new EMCallBack() {

			@Override
			public void onSuccess() {
				// The chat-login flag is cleared only on success, then the current activity is
				// replaced by the login screen.
				SharePreferenceUtil.putBoolean("KEY_login_hx", false);
				mHandler.sendEmptyMessage(2);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// 重新显示登陆页面
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			// The user stays on this screen with the login state already cleared by the quit
			// click.
			@Override
			public void onError(int code, String message) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(getActivity(), "unbind devicetokens failed",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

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

}
