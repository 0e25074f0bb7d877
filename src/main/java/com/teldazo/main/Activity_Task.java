/*
 * Lists the current uid's tasks as two expandable groups and offers sign-in from the bar's right
 * button. At start the list refreshes: its listener clears the adapter and has requestData run a
 * URLRequest on a new thread. That request posts its reply to PreviewHandler with code 1, and the
 * sign-in request posts with code 2. The handler runs on the UI thread and hands each reply to
 * parserInfo or parserInfoSign. A failure or an offline start posts -3, which ends the refresh and
 * sets a reload listener.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.ExpandableItemAdapter;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.base.Level0Item;
import com.teldazo.base.Person;
import com.teldazo.bean.MultiItemEntity;
import com.teldazo.net.NetWorkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Task extends BaseAppCompatActivity{
	private LRecyclerView mRecyclerView = null;
	private ExpandableItemAdapter mDataAdapter = null;
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and can
	 * touch views in handleMessage.
	 */
	private PreviewHandler mHandler = new PreviewHandler(this);
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private boolean isSign = false;
	private class PreviewHandler extends Handler {
		private WeakReference<Activity_Task> ref;
		PreviewHandler(Activity_Task activity){
			ref = new WeakReference<Activity_Task>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			Activity_Task activity = ref.get();
			// A reply that arrives after the activity is gone or finishing is dropped before any
			// view is used.
			if(activity == null || activity.isFinishing()){
				return;
			}
			// 1 and 2 are the codes requestData and requestSign pass to URLRequest, and -3 is
			// what parserInfo and requestData send when the task list can't be had.
			switch (msg.what){
				case -3:// 请求失败
					activity.mRecyclerView.refreshComplete(10);
					activity.notifyDataSetChanged();
					// Sets a reload listener so the list can retry by running requestData again.
					activity.mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
						@Override
						public void reload() {
							requestData();
						}
					});
					break;
				case 1:
					parserInfo(msg);
					break;
				case 2:
					parserInfoSign(msg);
					break;
				default:
					break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recyverview);
		// This must come before initUi, because the refresh started there leads to replies that
		// parserInfo parses with this manager.
		parserJsonManager = new ParserJsonManager(this);
		txtBarTitle.setText("任务中心");
		txtBarRight.setText("签到");
		initUi();
	}

	private void initUi() {
		mRecyclerView = (LRecyclerView) findViewById(R.id.list);
		mDataAdapter = new ExpandableItemAdapter(this);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

			mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setRefreshProgressStyle(22);
				mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// addItems appends, so the old groups are cleared first, and a refresh
						// replaces the list instead of doubling it.
						mDataAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						requestData();
					}
				});
		// Starts the refresh state at launch, and the listener above then does the first load.
		mRecyclerView.refresh();
		txtBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSign();
			}
		});
	}
	private void notifyDataSetChanged() {
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 插入数据到adapter里
	 */
	private void addItems(ArrayList<MultiItemEntity> list) {
		mDataAdapter.addAll(list);
	}

	//联网调用
	/**
	 * 获取数据
	 */
	private void requestData(){
		// No request is sent while offline; that ends as a failed reply does.
		if(NetWorkUtil.isNetAvailable(this)) {
			UrlModel upModel = new UrlModel("Member/task?", "&uid=" + MyApplication.getInstance().getUid());
			URLRequest taskRequest = new URLRequest(upModel, 0, mHandler,1);
			// The request runs off the UI thread, and its reply comes back only through mHandler.
			new Thread(taskRequest).start();
		}else{
			mHandler.sendEmptyMessage(-3);
		}
	}
	private void requestSign(){
		// When offline, a press does nothing and no dialog is opened; when online, the dialog is
		// closed in parserInfoSign.
		if(NetWorkUtil.isNetAvailable(this)) {
			startProgressDialog();
			UrlModel upModel = new UrlModel("Member/signIn?", "&uid=" + MyApplication.getInstance().getUid());
			URLRequest signRequest = new URLRequest(upModel, 0, mHandler,2);
			new Thread(signRequest).start();
		}
	}
	private ParserJsonManager parserJsonManager ;
	private void parserInfo(Message msg){
		JSONArray result = parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg));
		if(result != null){
			ArrayList<MultiItemEntity> res = new ArrayList<>();
			Level0Item lv0 = new Level0Item("新手任务",R.drawable.rw_btn1);
			Level0Item lv1 = new Level0Item("每日任务",R.drawable.rw_btn2);
			String progress;
			// A row with single == 1 goes in the first group with progress time/1, shown as 完成
			// when time is 1. Other rows go in the second group with progress time/limit, shown as
			// 完成 when time equals limit. For example, time 2, limit 5 and awards 10 give 2/5 and
			// +10/次.
			for(int i =0;i<result.length();i++){
				try {
					JSONObject item = result.getJSONObject(i) ;
					int time = item.getInt("time");
					if(item.getInt("single") == 1){
						progress = time +"/"+ "1";
						lv0.addSubItem(new Person(item.getString("info"),"+"+item.getInt("awards")+"/次",time == 1?"完成":progress));
					}else{
						int limit = item.getInt("limit");
						progress = time +"/"+ limit;
						String info = item.getString("info");
						// The daily sign-in row drives the bar button. Time 1 with limit 1 shows
						// 已签到 and disables the button, and any lower time re-enables it.
						if(info.equals("每日签到")){
							isSign = time == limit;
							if(isSign){
								txtBarRight.setText("已签到");
								txtBarRight.setEnabled(false);
							} else{
								txtBarRight.setEnabled(true);
								txtBarRight.setText("签到");
							}
						}
						lv1.addSubItem(new Person(info,"+"+item.getInt("awards")+"/次",time == limit?"完成":progress));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both groups are added even when no row fell into one of them.
			res.add(lv0);
			res.add(lv1);
			addItems(res);
			mRecyclerView.refreshComplete(2);
			notifyDataSetChanged();
			// Both groups start expanded: the second first, as opening the first moves it down.
			mDataAdapter.expand(1);
			mDataAdapter.expand(0);
		}else{
			// A missing or unparsable result is handled the same way as a failed request.
			mHandler.sendEmptyMessage(-3);
		}
	}
	private void parserInfoSign(Message msg){
		// The dialog is closed before parsing, so it also goes away when the result is null.
		stopProgressDialog();
		JSONObject result = parserJsonManager.parserResultJsonObject(msg);
		if(result != null){
			try {
				StaticMethod.showInfo(this,result.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
