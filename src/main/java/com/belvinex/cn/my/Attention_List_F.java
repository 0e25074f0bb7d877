/*
 * Lists the current user's followed anchors in a pull-to-refresh scroll view and lets the user
 * unfollow them singly or in batches. Requests run as background URLRequests whose replies come
 * back to mHandler. Code 1 feeds paserDatas, which rewrites anchorModels from the requested page
 * on; code 2 feeds paserCancleAttention, which on success leaves edit mode and reloads page 1.
 * anchorModels is the list handed to the adapter, so row positions from clicks and from the
 * selection map index straight into it.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.myadapter.AttentionAdapter;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_Anchor_detail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Attention_List_F extends BaseFragment implements OnListenerCancleAttention,
		OnRefreshListener2<ScrollView> {
	private String TAG = "Attention_List_F";
	/**
	 * Next page to request, starting at 1; it advances only after a full page of 20 rows.
	 */
	private int page = 1;
	protected PullToRefreshScrollView mPullRefreshScrollView;
	protected ScrollView mScrollView;
	private ParserJsonManager parserJsonManager;
	private MyListView myListView;
	private LinearLayout layoutDelete;
	private AttentionAdapter attentionAdapter;
	private List<AnchorModel> anchorModels;
	private TextView txtAll, txtDelete;
	private Resources res;
	private int currentDelPosition;
	private ProgressDialog_F progressDialog_f;

	public static Attention_List_F newInstance() {
		return new Attention_List_F();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.attention);
		int holder = MyApplication.getInstance().getPlaceholder();
		// Circular avatars 65dp across, showing the app placeholder while loading, for an empty
		// URI and on failure.
		DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder().showImageOnLoading(holder).showImageForEmptyUri(holder)
				.showImageOnFail(holder).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(StaticMethod.dip2px(mContext, 65))).build();
		anchorModels = new ArrayList<AnchorModel>();
		Drawable del = res.getDrawable(R.mipmap.icon_del);
		attentionAdapter = new AttentionAdapter(mContext, del, anchorModels, this, optionsCircle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_list, container, false);
		initUi();
		return view;
	}

	@Override
	public void initUi() {
		super.initUi();
		setRightTxt(res.getString(R.string.edit));
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
		layoutDelete = (LinearLayout) view.findViewById(R.id.layout_delete);
		txtAll = (TextView) view.findViewById(R.id.video_all);
		txtDelete = (TextView) view.findViewById(R.id.video_delete);
		myListView = (MyListView) view.findViewById(R.id.list_mylist);
		myListView.setAdapter(attentionAdapter);
		myListView.setFocusable(false);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				toAnchorDetail(position);
			}
		});

		txtAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attentionAdapter.refreshCheck(true, true);
			}
		});

		txtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keys are row positions in anchorModels, and each selected row adds its parsed
				// id. For example, {0:true, 2:true, 3:false} with ids 5 and 9 builds ",5,9", and
				// the leading comma is dropped so "5,9" is sent. With nothing selected the buffer
				// stays empty and no request goes out.
				Map<Integer, Boolean> isSelect = attentionAdapter.getIsSelected();
				Iterator<Map.Entry<Integer, Boolean>> iter = isSelect.entrySet().iterator();
				StringBuffer buf = new StringBuffer();
				while (iter.hasNext()) {
					Map.Entry<Integer, Boolean> item = iter.next();
					if (item.getValue() == true) {
						buf.append("," + anchorModels.get(item.getKey()).getId());
					}
				}
				String anchorIds = buf.toString().trim();
				if (anchorIds != null && anchorIds.length() > 1) {
					anchorIds = anchorIds.substring(1);
					cancelAttentionrequest(anchorIds);
				}
			}
		});
		// The first load runs as soon as the views exist.
		request();
	}

	@Override
	public void setBarBack() {
	}

	@Override
	public void setBarRight() {
		// Edit mode shows the delete bar and calls the adapter with refreshCheck(true, false). A
		// successful unfollow later passes false, false and hides the bar again.
		layoutDelete.setVisibility(View.VISIBLE);
		attentionAdapter.refreshCheck(true, false);
	}

	/**
	 * 主播详情
	 */
	private void toAnchorDetail(int position) {
		Bundle data = new Bundle();
		data.putInt("KEY_back_case", 1);
		data.putSerializable("KEY_model", anchorModels.get(position));
		Intent intent = new Intent(mContext, Activity_Anchor_detail.class);
		intent.putExtra("KEY_bundle", data);
		mContext.startActivity(intent);
	}

	private void request() {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			// The list belongs to the user id held by MyApplication.
			String srt = "&uid=" + MyApplication.getInstance().getUid() + "&p=" + page;
			new Thread(new URLRequest(new UrlModel("Member/follow?", srt), 0, mHandler, 1)).start();
		}
	}

	private void cancelAttentionrequest(String mid) {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			startProgress();
			// mid is either one id from the adapter callback or a comma-separated list from the
			// delete bar. del=1 makes this an unfollow, answered on mHandler with code 2. The
			// progress dialog is shown only when the request is actually sent.
			String srt = "&mid=" + mid + "&uid=" + MyApplication.getInstance().getUid() + "&del=" + 1;
			new Thread(new URLRequest(new UrlModel("Member/do_follow?", srt), 0, mHandler, 2)).start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				paserDatas(msg);
				break;
			case 2:
				paserCancleAttention(msg);
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("menu" + 0, "刷新");
		// Page 1 makes paserDatas clear the whole list before adding the reply.
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the current page again; when the last page was short, it is fetched again and
		// replaces its own rows.
		request();
	}

	/**
	 * 解析取消关注结果
	 */
	private void paserCancleAttention(Message msg) {
		// Dismissed first so the dialog closes even when the reply cannot be parsed.
		stopProgress();
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		if (jsonObject == null)
			return;
		try {
			// Any text in info is shown whether or not status is 1.
			if (!jsonObject.isNull("info") && !TextUtils.isEmpty(jsonObject.getString("info"))) {
				StaticMethod.showInfo(mContext, jsonObject.getString("info"));
			}
			int status = jsonObject.getInt("status");
			boolean success = status == 1 ? true : false;
			// Reloading page 1 replaces the whole list, so removed anchors drop out without
			// anchorModels being edited here.
			if (success) {
				attentionAdapter.refreshCheck(false, false);
				layoutDelete.setVisibility(View.GONE);
				page = 1;
				request();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动等待进度条
	 */
	private void startProgress() {
		// One dialog instance is reused across requests.
		if (progressDialog_f == null) {
			progressDialog_f = new ProgressDialog_F();
		}
		progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
	}

	/**
	 * 结束等待进度条
	 */
	private void stopProgress() {
		if (progressDialog_f != null) {
			progressDialog_f.dismiss();
		}
	}

	/**
	 * 解析数据
	 */
	private void paserDatas(Message msg) {
		// Stops the pull indicator before parsing, so it ends even for an unreadable reply.
		if (mPullRefreshScrollView != null)
			mPullRefreshScrollView.onRefreshComplete();
		JSONObject result = parserJsonManager.parserResultJsonObject(msg);
		if (result == null)
			return;
		try {
			int status = result.getInt("status");
			boolean success = status == 1 ? true : false;
			if (success) {
				List<AnchorModel> resultDatas = parserJsonManager.parserAnchor(parserJsonManager.parserDataJSONArray(result));
				// A page replaces the rows from its own start on: page 1 the whole list, and a short
				// last page that a pull-up asks for again is not added twice.
				anchorModels.subList(Math.min((page - 1) * 20, anchorModels.size()), anchorModels.size()).clear();
				anchorModels.addAll(resultDatas);
				// For example, page 2 returning 5 rows leaves the list at 25 and page at 2; a
				// later pull-up clears the rows from index 20 and adds the new reply. Any reply
				// under 20 rows shows the no-more-data message.
				if (resultDatas.size() == 20) {
					page++;
				} else {
					if (success)
						StaticMethod.showInfo(getActivity(), res.getString(R.string.net_no_loading));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The adapter is redrawn even when the status is not 1, showing the list as it stands.
		attentionAdapter.refreshData(anchorModels);
	}

	/**
	 * 取消关注
	 */
	@Override
	public void onListenerCancleAttention(int position, String mid) {
		// Single unfollow from a row's button: the position is stored and mid is sent as it is.
		currentDelPosition = position;
		cancelAttentionrequest(mid);
	}

	/**
	 * 点击头像，进入主播详情
	 */
	@Override
	public void onListenerHead(int position) {
		// A tap on the avatar opens the same detail screen as a tap on the row.
		toAnchorDetail(position);
	}

}
