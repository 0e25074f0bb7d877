/*
 * Shows anchors in a three-column paged grid. A refresh or load-more starts a background
 * URLRequest for the current page, and its reply comes back through mHandler to paserDatas.
 * paserDatas appends the parsed anchors to the adapter and advances page. The listeners and the
 * parser share the page counter and the last page's row count, and refresh resets page to 1 and
 * empties the adapter before requesting.
 */
package com.belvinex.cn.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.AnchorAdapter;
import com.teldazo.base.BaseFragment_v2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Anchor_List_F extends BaseFragment_v2 {
	private String TAG = "Anchor_List_F";
	private int page = 1;
	private ParserJsonManager parserJsonManager;
	private LRecyclerView mRecyclerView = null;
	private AnchorAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Row count of the last successful page; load-more uses it to decide whether another page can
	 * exist.
	 */
	private int mCurrentCounter;

	public static Anchor_List_F newInstance() {
		return new Anchor_List_F();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
	}

	@Override
	public int loadContentView() {
		return R.layout.layout_recyverview;
	}

	@Override
	public void initUi() {
		mRecyclerView = (LRecyclerView) findById(R.id.list);

		// 使用网格管理器
		GridLayoutManager manager = new GridLayoutManager(mContext, 3);
		mRecyclerView.setLayoutManager(manager);

		mDataAdapter = new AnchorAdapter(mContext, new ArrayList<AnchorModel>());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		// 添加分割线
		GridItemDecoration divider = new GridItemDecoration.Builder(mContext).setHorizontal(R.dimen.default_divider_padding)
				.setVertical(R.dimen.default_divider_padding).setColorResource(io.vov.vitamio.R.color.transparent).build();

		mRecyclerView.addItemDecoration(divider);

		mRecyclerView.setHasFixedSize(true);

		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				mDataAdapter.clear();
				request();
			}
		});
		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A full page has 20 rows, so only a full last page asks for more: 20 rows fetch
				// the next page, while 7 rows mark the list as ended.
				if (mCurrentCounter >= 20) {
					request();
				} else {
					mRecyclerView.setNoMore(true);
				}

			}
		});
		// Triggers the refresh listener, so the first page loads as soon as the UI is built.
		mRecyclerView.refresh();
	}

	private void request() {
		if (NetWorkUtil.netWorkConnection(mContext)) {
			// The result arrives on mHandler with what code 1; with no connection nothing is sent.
			new Thread(new URLRequest(new UrlModel("Member/podcast?", "&p=" + page), 0, mHandler, 1)).start();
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
			}
		}
	};

	private void paserDatas(Message msg) {
		JSONObject result = parserJsonManager.parserResultJsonObject(msg);
		if (result != null) {
			try {
				int status = result.getInt("status");
				boolean success = status == 1 ? true : false;
				if (success) {
					List<AnchorModel> resultDatas = parserJsonManager.parserAnchor(parserJsonManager.parserDataJSONArray(result));
					// Set only when status is 1; any other status leaves the previous count and
					// page unchanged.
					mCurrentCounter = resultDatas.size();
					mDataAdapter.addAll(resultDatas);
					page++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs for any non-null result, whether or not status was 1.
			mRecyclerView.refreshComplete(20);
		}

	}

}
