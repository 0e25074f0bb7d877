/*
 * Shows one anchor's profile header above a two-column grid of that anchor's videos, paged 20 at a
 * time, plus a follow button. Pull-to-refresh resets the page counter and the list and calls
 * request; load-more calls request again only while the last page was full. Replies come back
 * through mHandler: what 1 goes to paserDatas, which appends videos and advances p, and what 2
 * goes to paserAttention, which re-enables the follow button. The anchor must arrive under
 * KEY_model, since the header and every request read it.
 */
package com.belvinex.cn.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myview.RoundImageView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.VideoAdapter;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.viewholder.HolderSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Anchor_F extends BaseFragment_v2 {
	private String TAG = "Anchor_F";

	private ParserJsonManager parserJsonManager;
	/**
	 * Next page to request; starts at 1 and rises by one per successful page.
	 */
	private int p = 1;
	private AnchorModel anchor;
	/**
	 * False while a follow request is in flight, so further taps are ignored until its reply is
	 * handled.
	 */
	private boolean isDoneAttention=true;
	/**
	 * 创建实例
	 * 
	 * @param b
	 *            参数(KEY_model:主播)
	 * @return
	 */
	public static Anchor_F newInstance(Bundle b) {
		Anchor_F f = new Anchor_F();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			anchor = (AnchorModel) getArguments().getSerializable("KEY_model");
		}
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
	}

	private LRecyclerView mRecyclerView = null;
	private VideoAdapter mDataAdapter = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Size of the last page received; static, so one value is shared by every Anchor_F instance.
	 */
	private static int mCurrentCounter = 0;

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

		// 添加头部
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_anchor_header, null);
		// Fills the header before it is attached, using the anchor from the arguments.
		refreshAnchor(v);
		mLRecyclerViewAdapter.addHeaderView(v);

		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset before clearing, so the first reply is treated as page 1 and an old page
				// size cannot allow a load-more.
				p = 1;
				mCurrentCounter = 0;
				mDataAdapter.clear();
				request();
			}
		});

		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A full page of 20 means more may follow. For example, a 20-item reply leaves p
				// at 2 and the next load asks for page 2, while a 12-item reply marks the end.
				if (mCurrentCounter >= 20) {
					request();
				} else {
					mRecyclerView.setNoMore(true);
				}
			}
		});
		// Triggers the refresh listener above, which issues the first request.
		mRecyclerView.refresh();
	}

	/**
	 * 刷新头部
	 * 
	 * @param view
	 */
	private void refreshAnchor(View view) {
		LinearLayout layoutSearch = (LinearLayout) findById(view,
				R.id.layout_search);
		new HolderSearch(mContext, layoutSearch);

		RoundImageView img = (RoundImageView) findById(view, R.id.head);
		TextView txtName = (TextView) findById(view, R.id.name);
		TextView txtAttetionCount = (TextView) findById(view, R.id.attetion);
		TextView txtFansCount = (TextView) findById(view, R.id.fans);
		TextView txtAttetion = (TextView) findById(view, R.id.btn_attetion);

		txtName.setText(anchor.getName());
		ImageLoader.getInstance().displayImage(anchor.getImgUrl(), img);
		txtAttetionCount.setText(anchor.getAttention() + "");
		txtFansCount.setText(anchor.getFans() + "");

		txtAttetion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDoneAttention){
					anchorAttention();
				}
			}
		});
	}

	private void request() {
		UrlModel url = new UrlModel("Video/index?", "&limit=20&mid="
				+ anchor.getId() + "&recommend=0&p=" + p);
		// The 1 here is the what that mHandler routes to paserDatas.
		new Thread(new URLRequest(url, 0, mHandler, 1)).start();
	}

	private void anchorAttention() {
		String uid = MyApplication.getInstance().getUid();
		// A uid of "0" is treated as signed out, so the login screen opens and no follow request
		// is sent.
		if (uid.equals("0")) {
			// 没有登录
			Intent intent = new Intent(mContext, LoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			// With no connection the flag stays true and nothing is sent.
			if (NetWorkUtil.netWorkConnection(mContext)) {
				isDoneAttention=false;
				showProgress();
				UrlModel url = new UrlModel("Member/do_follow?", "&mid="
						+ anchor.getId() + "&uid=" + uid);
				new Thread(new URLRequest(url, 0, mHandler, 2)).start();
			}
		}
	}

	/**
	 * 关注回调
	 * @param msg
	 */
	private void paserAttention(Message msg){
		// Reset first, so the button works again whatever the reply contains.
		isDoneAttention=true;
		stopProgress();
		JSONObject jo = parserJsonManager.parserResultJsonObject(msg);
		JSONObject jb = parserJsonManager.parserDataJsonObject(jo);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				paserDatas(msg);
				break;
			case 2:
				paserAttention(msg);//关注回调
				break;
			default:
				break;
			}
		};

	};

	private void paserDatas(Message msg) {
		JSONObject jo = parserJsonManager.parserResultJsonObject(msg);
		try {
			boolean status = jo.getInt("status") == 1;
			if (status) {
				JSONArray ja = parserJsonManager.parserDataJSONArray(jo);
				List<VideoModel> resultDatas = parserJsonManager
						.parserVideo(ja);
				// p advances and mCurrentCounter records the page size only when status is 1;
				// otherwise a later load asks for the same page again.
				p++;
				mCurrentCounter = resultDatas.size();
				mDataAdapter.addAll(resultDatas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Ends the refresh or load-more indicator for every reply that reaches here, including a
		// non-1 status or a caught JSONException.
		mRecyclerView.refreshComplete(20);
	}
}
