/*
 * Fragment that requests the member index for the current uid and hands the JSON reply to
 * ParserJsonManager. onCreate builds the parser, and onCreateView inflates the layout and calls
 * initUi, which shows the bar, sets the right text and sends the first request. The request runs
 * on a new thread through URLRequest, which reports back to mHandler. Messages with what 1 go to
 * the parser. A pull-down refresh repeats the same request.
 */
package com.belvinex.cn.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

public class My_message_F extends BaseFragment {

	/**
	 * Passed to backFragment to name this fragment when the bar's back action fires.
	 */
	private String TAG = "My_info_F";
	
	public static My_message_F newInstance() {
		return new My_message_F();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private ParserJsonManager parserJsonManager;
	
	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		tag = "我的消息";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_message, container, false);
		initUi();
		return view;
	}
	
	@Override
	public void initUi() {
		super.initUi();
		setBarVisible();
		setRightTxt(getResources().getString(R.string.refer));
		// Runs on every view creation, so returning to this fragment refetches.
		request();
	}

	@Override
	public void setBarBack() {
		mListener.backFragment(TAG);
	}

	@Override
	public void setBarRight() {
	}
	
	private void request() {
		// With no connection nothing is sent and the handler never fires, so the previous state
		// stays as it was.
		if (NetWorkUtil.netWorkConnection(mContext)) {
			// The trailing 1 is the what value that mHandler dispatches on.
			new Thread(new URLRequest(new UrlModel("Member/index?", "&uid=" + MyApplication.getInstance().getUid()), 0, mHandler, 1)).start();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("menu0", "刷新");
		request();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * parsing runs there and not on the request thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				parserReferInfo(msg);
				break;
			default:
				break;
			}
		};
	};
	
	private void parserReferInfo(Message msg) {
		// Extracts the result object from the message and passes it straight to
		// parserDataJsonObject; the return value is dropped.
		parserJsonManager.parserDataJsonObject(parserJsonManager.parserResultJsonObject(msg));
	}
}
