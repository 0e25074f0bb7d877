/*
 * Implements a viewing-history screen backed only by the local VideoRecordTableManager table.
 * request reloads every row into videoModels and the adapter; it runs on first show, after deletes
 * and on either pull gesture. The right bar button enters edit mode, where rows can be selected
 * singly or all at once and the selected ones deleted by id. Tapping a row opens the video player
 * with that row's id, and the adapter's listener callback deletes a single record.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.CollectVideoAdapter;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_VideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 观看记录
 * 
 */
public class Record_List_F extends BaseFragment implements
		OnListenerCancleAttention, OnRefreshListener2<ScrollView> {

	private ProgressDialog_F progressDialog_f;
	protected PullToRefreshScrollView mPullRefreshScrollView;
	protected ScrollView mScrollView;
	private Resources res;
	private int p = 1;
	private CollectVideoAdapter collectVideoAdapter;
	private List<VideoModel> videoModels;
	private MyListView myListView;
	private LinearLayout layoutDelete;
	private TextView txtAll;
	private TextView txtDelete;
	private VideoRecordTableManager videoRecordTableManager;
	private String TAG = "Record_List_F";

	public static Record_List_F newInstance() {
		return new Record_List_F();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The adapter receives this fragment as its OnListenerCancleAttention, which is how single-row
	 * deletes reach onListenerCancleAttention.
	 */
	private void init() {
		videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.my_video_record);
		videoModels = new ArrayList<VideoModel>();
		collectVideoAdapter = new CollectVideoAdapter(mContext, videoModels,
				this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_list, container,
				false);
		initUi();
		return view;
	}

	@Override
	public void setBarBack() {
	}

	/**
	 * Shows the delete bar and turns on checkboxes without selecting any.
	 */
	@Override
	public void setBarRight() {
		layoutDelete.setVisibility(View.VISIBLE);
		collectVideoAdapter.refreshCheck(true, false);
	}

	@Override
	public void initUi() {
		super.initUi();
		setRightTxt(res.getString(R.string.edit));
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
		// 编辑
		layoutDelete = (LinearLayout) view.findViewById(R.id.layout_delete);
		txtAll = (TextView) view.findViewById(R.id.video_all);
		txtDelete = (TextView) view.findViewById(R.id.video_delete);
		myListView = (MyListView) view.findViewById(R.id.list_mylist);
		myListView.setAdapter(collectVideoAdapter);
		myListView.setFocusable(false);
		// position indexes the videoModels field, which request replaces, so it matches the list
		// last given to the adapter.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						Activity_VideoPlayer.class);
				intent.putExtra("KEY_id", videoModels.get(position).getId());
				startActivity(intent);
			}
		});
		// Keeps edit mode on and marks every row selected.
		txtAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collectVideoAdapter.refreshCheck(true, true);
			}

		});
		txtDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除
				Map<Integer, Boolean> isSelect = collectVideoAdapter
						.getIsSelected();
				// Keys of the selection map are list positions; each one marked true adds its
				// record's id to the buffer, in the map's iteration order.
				Iterator<Map.Entry<Integer, Boolean>> iter = isSelect.entrySet()
						.iterator();
				// Selecting positions 0 and 2 with ids 5 and 9 builds ",5,9".
				StringBuffer buf = new StringBuffer();
				while (iter.hasNext()) {
					Map.Entry<Integer, Boolean> item = iter.next();
					if (item.getValue()) {
						buf.append(","
								+ videoModels.get(item.getKey()).getId());
					}
				}
				// When nothing is selected the string is empty and the method returns, leaving
				// edit mode on.
				String videoIds = buf.toString().trim();
				if (videoIds == null || videoIds.length() < 1)
					return;
				// Removes the leading comma, turning ",5,9" into "5,9".
				videoIds = videoIds.substring(1);
				videoRecordTableManager.delVideoIds(videoIds);
				// Leaves edit mode and hides the delete bar before reloading, so the new list
				// shows no checkboxes.
				collectVideoAdapter.refreshCheck(false, false);
				layoutDelete.setVisibility(View.GONE);
				request();
			}
		});
		request();
	}

	/**
	 * Reads the whole table on the calling thread and ends any pull gesture in progress.
	 */
	private void request() {
		videoModels = videoRecordTableManager.queryAll();
		collectVideoAdapter.refreshData(videoModels);
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("menu0", "刷新");
		// Pull-down reloads the full table.
		p = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up also reloads the whole table rather than loading more rows.
		request();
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

	private int currentDelPosition;

	@Override
	public void onListenerHead(int position) {

	}

	/**
	 * Deletes the row by id, then drops the same position from the in-memory list instead of
	 * rereading the table.
	 */
	@Override
	public void onListenerCancleAttention(int position, String id) {
		currentDelPosition = position;
		videoRecordTableManager.del(id);
		videoModels.remove(currentDelPosition);
		collectVideoAdapter.refreshData(videoModels);
	}

}
