/*
 * Lists search results ordered by newest in a grid, fetched page by page with the keyword taken
 * from the fragment arguments. request() runs the fetch on a new thread, and the reply returns
 * through mHandler with what code 3 to paserDatas. That method updates the list shared by the
 * adapter and the click handler. page is the next page number: it resets to 1 on pull-down or
 * refreshData, so that reply replaces the list, and it grows by one after each full reply so
 * pull-up appends. A new keyword takes effect when refreshSearchKey is followed by refreshData.
 */
package com.belvinex.cn.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.VideoAdapter;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果——新近更新
 * 
 */
public class Search_newest_F extends BaseFragment {

	private ParserJsonManager parserJsonManager;
	private ProgressDialog_F progressDialog_f;
	private Resources res;
	/** 查询关键字 */
	private String searchKey;
	/** 数据 */
	private List<VideoModel> videosModels;
	private VideoAdapter videosAdapter;

	private MyGridView gridNewest;
	private String TAG = "Search_newest_F";
	private Bundle data;
	/**
	 * Next page to request; raised only in paserDatas after a reply of 20 items.
	 */
	private int page = 1;

	public static Search_newest_F newInstance(String searchKey) {
		Search_newest_F f = new Search_newest_F();
		Bundle args = new Bundle();
		// onCreate reads the keyword back from this same "KEY_tag" key.
		args.putString("KEY_tag", searchKey);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			searchKey = getArguments().getString("KEY_tag");
		}
		init();
	}

	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = "";
		data = getArguments();
		if (data != null) {

		}
		videosModels = new ArrayList<VideoModel>();
		// Adapter and fragment hold one list object, so every later update clears or appends in
		// place.
		videosAdapter = new VideoAdapter(mContext, videosModels, options);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_search_newest, container, false);
		// view must be set before initUi, which finds the grid inside it.
		initUi();
		return view;
	}

	@Override
	public void initUi() {
		super.initUi();
		initRefreshScrollView();
		mScrollView.smoothScrollTo(0, 0);
		gridNewest = (MyGridView) view.findViewById(R.id.gridview_search_newest);
		gridNewest.setAdapter(videosAdapter);
		gridNewest.setFocusable(false);
		gridNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the full list and tapped position, then the tapped item
				// for playback.
				mListener.onVideoList(0, position, videosModels);
				mListener.onToVideoPlayer(-1, false,
						videosModels.get(position));
			}
		});
		// The first page is requested once the adapter is attached, so the reply has a grid to
		// fill.
		request();
	}

	private void request() {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			// The unencoded keyword is the fallback if encoding throws.
			String key = searchKey;
			try {
				key = URLEncoder.encode(searchKey, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Example: keyword "cat" on page 1 gives "&keyword=cat&order=new&p=1", sent on a new
			// thread that answers through mHandler with what code 3.
			new Thread(new URLRequest(new UrlModel(
							"Video/index?", "&keyword=" + key + "&order=new"
									+ "&p=" + page), 0, mHandler, 3)).start();
		}
	}

	// *******************************异步返回处理*******************************//
	private Handler mHandler = new Handler() {
		// The Handler is bound to the looper of the thread that created the fragment, so
		// paserDatas runs there and not on the request thread; codes other than 3 are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				paserDatas(msg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("menu0", "刷新");
		// Resetting page makes the next reply replace the list rather than extend it.
		page = 1;
		request();

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Fetches the page saved after the last full reply and appends it while page is above 1.
		request();
	}

	/**
	 * One dialog instance is created on first use and reused, shown under the tag
	 * "ProgressDialog_F".
	 */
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

	// 请求返回数据处理
	private void paserDatas(Message msg) {
		if (mPullRefreshScrollView != null) {
			// The pull indicator is stopped before parsing, so it ends whatever the reply holds.
			mPullRefreshScrollView.onRefreshComplete();
		}
		// 服务器返回数据处理
		JSONObject newjsonObj = parserJsonManager.parserResultJsonObject(msg);

		if (newjsonObj != null) {
			boolean statu = false;
			try {
				if (newjsonObj.getInt("status") == 1) {
					statu = true;
				}
				if (statu) {

					List<VideoModel> resultDatas = parserJsonManager
							.parserVideo(parserJsonManager
									.parserDataJSONArray(newjsonObj));
					// 判断是否是重新刷新数据，即刷新或第一次进入界面
					if (page <= 1) {
						videosModels.clear();
					}
					videosModels.addAll(resultDatas);
					// 对是否还有下一页进行处理
					if (statu && resultDatas.size() == 20) {
						page = page + 1;
						mPullRefreshScrollView.setmIsPullUp(true);
					} else if (statu) {
						// 数据加载完毕，处理提示
						mPullRefreshScrollView.setmIsPullUp(false);
						StaticMethod.showInfo(getActivity(),
								res.getString(R.string.net_no_loading));
					}

				}
			} catch (JSONException e) {
				// Reached when status is missing or not an integer; the adapter is still refreshed
				// with the current list.
				e.printStackTrace();
			}
			videosAdapter.refreshData(videosModels);
		}
	}

	/**
	 * 刷新查询关键字
	 * 
	 * @param searchKey
	 */
	public void refreshSearchKey(String searchKey) {
		// Sets the keyword only; call refreshData to fetch results for it.
		this.searchKey = searchKey;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		page = 1;
		// Clearing before the request empties the grid right away rather than when the new first
		// page lands.
		videosModels.clear();
		videosAdapter.refreshData(videosModels);
		request();
	}

	@Override
	public void setBarBack() {
		mListener.backFragment(TAG);
	}

	@Override
	public void setBarRight() {
	}

}
