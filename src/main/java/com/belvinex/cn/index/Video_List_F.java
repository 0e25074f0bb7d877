/*
 * Shows a two-column, paged grid of videos selected by a Bundle. KEY_case picks filtering by
 * keyword, cid, gid or albums_id, and tabs_position picks newest (0) or hottest order. Refresh
 * clears the adapter and requests page 1; load-more requests the next page only while the last
 * page held at least 20 items. Replies come back through mHandler to paserDatas, which appends the
 * results and advances p. refresh(Bundle) re-reads the Bundle through init and restarts this
 * cycle, so initUi must already have run.
 */
package com.belvinex.cn.index;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.VideoAdapter;
import com.teldazo.base.BaseFragment_v2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class Video_List_F extends BaseFragment_v2 {

	private String TAG = "Video_List_F";

	private ParserJsonManager parserJsonManager;

	private Resources res;
	/**
	 * 0 until init reads KEY_case; request only sends for values 1 to 4.
	 */
	public int caseIntSearch = 0;
	private int p = 1;
	/**
	 * 0 means order=new; any other value means order=hot.
	 */
	private int tabs_position;
	private Bundle data;
	/**
	 * Value of KEY_id, sent as cid, gid or albums_id depending on caseIntSearch; 0 when absent.
	 */
	private int gid;
	@SuppressLint("ValidFragment")
	public Video_List_F(int tabs_position, Bundle data) {
		super();
		this.tabs_position = tabs_position;
		this.data = data;
	}

	/** The newest-first list that data (KEY_case, KEY_id, KEY_tag) selects. */
	public static Video_List_F newInstance(Bundle data) {
		return new Video_List_F(0, data);
	}

	/** Shows the list that data selects instead, reloading from page 1. */
	public void refresh(Bundle data) {
		this.data = data;
		init();
		// Fires the refresh listener, which resets p to 1, clears the adapter and requests with
		// the new settings; mRecyclerView is null until initUi has run.
		mRecyclerView.refresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public int loadContentView() {
		return R.layout.layout_recyverview;
	}

	/**
	 * 初始化
	 */
	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		// With no Bundle both fields keep their previous values, initially 0, so request sends
		// nothing.
		if (data != null) {
			caseIntSearch = data.getInt("KEY_case", 0);
			gid = data.getInt("KEY_id");
		}
	}

	private LRecyclerView mRecyclerView = null;
	private VideoAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Size of the last page received by this list.
	 */
	private int mCurrentCounter = 0;

	@Override
	public void initUi() {
		mRecyclerView = (LRecyclerView) findById(R.id.list);
		GridLayoutManager manager = new GridLayoutManager(mContext, 2);
		mRecyclerView.setLayoutManager(manager);
		mDataAdapter = new VideoAdapter(mContext, new ArrayList<VideoModel>());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);

		GridItemDecoration divider = new GridItemDecoration.Builder(mContext)
				.setHorizontal(R.dimen.default_divider_padding)
				.setVertical(R.dimen.default_divider_padding)
				.setColorResource(io.vov.vitamio.R.color.transparent).build();
		mRecyclerView.addItemDecoration(divider);

		// 一些设置
		mRecyclerView.setHasFixedSize(true);

		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// mCurrentCounter is not reset here; the first successful reply overwrites it.
				p = 1;
				mDataAdapter.clear();
				request();
			}
		});

		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// For example, a reply of 20 videos moves p to 2 and allows page 2, while a reply
				// of 9 marks the list as finished.
				if (mCurrentCounter >= 20) {
					request();
				} else {
					mRecyclerView.setNoMore(true);
				}
			}
		});
		mRecyclerView.refresh();
	}

	private void request() {
		UrlModel url = null;
		BugLog.MyLog("", "tabs_position:" + tabs_position);
		// Each case builds the same Video/index query with a different filter key; any other
		// caseIntSearch sends no request.
		switch (caseIntSearch) {
		case 1:// 搜索
			String key = data.getString("KEY_tag");
			String order = null;
			if (tabs_position == 0) {
				// 最新
				order = "new";
			} else {
				// 最热
				order = "hot";
			}
			url = new UrlModel("Video/index?", "&order=" + order + "&keyword="
					+ key + "&p=" + p);
			new Thread(new URLRequest(url, 0, mHandler, 1)).start();
			break;
		case 2:// 馆
			if (tabs_position == 0) {
				// 最新
				order = "new";
			} else {
				// 最热
				order = "hot";
			}
			url = new UrlModel("Video/index?", "&order=" + order + "&cid="
					+ gid + "&p=" + p);
			new Thread(new URLRequest(url, 0, mHandler, 1)).start();
			break;
		case 3:// 性别
			if (tabs_position == 0) {
				// 最新
				order = "new";
			} else {
				// 最热
				order = "hot";
			}
			url = new UrlModel("Video/index?", "&order=" + order + "&gid="
					+ gid + "&p=" + p);
			new Thread(new URLRequest(url, 0, mHandler, 1)).start();
			break;
		case 4:// 专辑
			if (tabs_position == 0) {
				// 最新
				order = "new";
			} else {
				// 最热
				order = "hot";
			}
			url = new UrlModel("Video/index?", "&order=" + order
					+ "&albums_id=" + gid + "&p=" + p);
			new Thread(new URLRequest(url, 0, mHandler, 1)).start();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				paserDatas(msg);
				break;
			default:
				break;
			}
		};

	};

	private void paserDatas(Message msg) {
		JSONObject jo = parserJsonManager.parserResultJsonObject(msg);
		// A null parse result skips straight to refreshComplete, leaving p and mCurrentCounter
		// unchanged.
		if (jo != null) {
			try {
				boolean status = jo.getInt("status") == 1;
				if (status) {
					JSONArray ja = parserJsonManager.parserDataJSONArray(jo);
					List<VideoModel> resultDatas = parserJsonManager
							.parserVideo(ja);
					mCurrentCounter = resultDatas.size();
					mDataAdapter.addAll(resultDatas);
					// p rises only after a status 1 reply has been appended, so after a failed
					// reply p still names the page that failed.
					p++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 20 is the page size this list expects per request. A failed request ends the refresh
		// or load too.
		mRecyclerView.refreshComplete(20);
	}
}
