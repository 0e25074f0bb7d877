/*
 * Builds a home screen with a timed sliding banner and a fixed menu of six entries, and reloads
 * the banner images from a server request. init runs from onCreate and creates the menu models and
 * their adapter before any view exists. onCreateView then inflates the layout, wires the banner
 * and list in initUi, and starts the first banner request. The request runs on a background thread
 * and reports back to mHandler, which parses the JSON, ends any pull-to-refresh and swaps in the
 * new banner images. Pulling down sends the same request again, and tapping a menu entry routes by
 * its id to a detail fragment, an upload fragment or the video activity.
 */
package com.belvinex.cn.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.My_F_upload;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.index.Index_Details_F;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.myadapter.TypeAdapter;
import com.belvinex.cn.mylistener.AbOnItemClickListener;
import com.belvinex.cn.myview.AbSlidingPlayView;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.video.VideoViewActivity;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu0Fragment_Copy extends BaseFragment {

	/**
	 * Name passed to backFragment when the bar's back action fires, so the host knows which
	 * fragment is leaving.
	 */
	private String TAG = "Menu0Fragment_Copy";
	private AbSlidingPlayView ad;
	private RelativeLayout adLayout;

	// 主菜单
	private ParserJsonManager parserJsonManager;
	private MyListView myListView;
	private List<TypeModel> menus;
	private LinearLayout pointLayout;
	private TypeAdapter menusAdapter;
	private Resources res;

	// 自定义Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {// *由消息队列处理
				// Only code 1, the one requestAd passes for the banner reply, is handled; any
				// other code is ignored.
				case 1:
					parserAdJson(msg);
					break;
				default:
					break;
			}
		}
	};

	public static Menu0Fragment_Copy newInstance() {
		return new Menu0Fragment_Copy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		parserJsonManager = new ParserJsonManager(mContext);

		res = mContext.getResources();

		tag = res.getString(R.string.menu_1);

		// 主菜单Model
		TypeModel typeModel;

		// Each entry's id, not its position, picks the action in setItemClick; ids 1 and 4 have no
		// case there, so tapping them does nothing.
		menus = new ArrayList<TypeModel>();
		typeModel = new TypeModel();
		typeModel.setId(1);
		typeModel.setTag(res.getString(R.string.scan));
		typeModel.setImgMipmap(R.mipmap.menu_1);
		menus.add(typeModel);

		typeModel = new TypeModel();
		typeModel.setId(2);
		typeModel.setTag(res.getString(R.string.menu_test_2));
		typeModel.setImgMipmap(R.mipmap.menu_2);
		menus.add(typeModel);

		typeModel = new TypeModel();
		typeModel.setId(3);
		typeModel.setTag(res.getString(R.string.menu_test_3));
		typeModel.setImgMipmap(R.mipmap.menu_3);
		menus.add(typeModel);

		typeModel = new TypeModel();
		typeModel.setId(4);
		typeModel.setTag(res.getString(R.string.menu_test_4));
		typeModel.setImgMipmap(R.mipmap.menu_4);
		menus.add(typeModel);

		typeModel = new TypeModel();
		typeModel.setId(5);
		typeModel.setTag("图片上传");
		typeModel.setImgMipmap(R.mipmap.menu_3);
		menus.add(typeModel);

		typeModel = new TypeModel();
		typeModel.setId(6);
		typeModel.setTag("本地视频");
		typeModel.setImgMipmap(R.mipmap.menu_3);
		menus.add(typeModel);

		// The adapter is built before onCreateView, so initUi can attach it at once; the click
		// listener reads the same menus list by position.
		menusAdapter = new TypeAdapter(mContext, menus);
	}

	// view控件加载完，初始化，资源创建完毕
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menu0, container, false);

		initUi();

		initRefreshScrollView();
		// Scrolls back to the top after setup, so the page opens at the banner.
		mScrollView.smoothScrollTo(0, 0);

		return view;
	}

	// 视图控件创建完毕
	@Override
	public void initUi() {
		super.initUi();

		adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);

		ad = (AbSlidingPlayView) view.findViewById(R.id.main_menu_0_ad);
		adLayout.setVisibility(View.VISIBLE);
		initViewPager(ad);

		// 主菜单
		pointLayout = (LinearLayout) view.findViewById(R.id.menu0_layout_point);

		myListView = (MyListView) view.findViewById(R.id.menu0_listview);
		myListView.setAdapter(menusAdapter);
		// Without focus the list cannot pull the enclosing scroll view down to itself when it lays
		// out.
		myListView.setFocusable(false);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BugLog.MyLog("首页", position + ":" + id);
				setItemClick(menus.get(position).getId());
			}
		});

		// Because this runs from initUi, every time the view is created a new banner request goes
		// out.
		requestAd();
	}

	private void setItemClick(int menuId) {
		Bundle data = new Bundle();
		// Each case adds its fragment over main_layout and puts it on the back stack under its own
		// tag, so the back key pops it and returns to this menu.
		FragmentManager fmP = getActivity().getSupportFragmentManager();

		switch (menuId) {
			case 2:
				data.putString("KEY_tag", "html");
				data.putInt("KEY_back_case", 2);
				data.putInt("KEY_id", 1);

				fmP.beginTransaction().add(R.id.main_layout, Index_Details_F.newInstance(data), "Web_Details_F_html").addToBackStack("Web_Details_F_html").commit();
				break;
			case 3:
				data.putString("KEY_tag", "web");
				data.putInt("KEY_back_case", 1);
				data.putString("KEY_url", "http://www.baidu.com");
				fmP.beginTransaction().add(R.id.main_layout, Index_Details_F.newInstance(data), "Web_Details_F_web").addToBackStack("Web_Details_F_web").commit();
			break;
			case 5:
				String url = "http://img4.imgtn.bdimg.com/it/u=3276110586,3872772860&fm=21&gp=0.jpg";
				data.putString("KEY_url", url);
				fmP.beginTransaction().add(R.id.main_layout, My_F_upload.newInstance(data), "My_F_upload").addToBackStack("My_F_upload").commit();
				break;
			case 6:
				mContext.startActivity(new Intent(mContext, VideoViewActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 后退键的状态
	 */
	@Override
	public void setBarBack() {
		mListener.backFragment(TAG);
	}

	@Override
	public void setBarRight() {

	}

	@SuppressWarnings("deprecation")
	private void initViewPager(AbSlidingPlayView viewPager) {
		float density = StaticMethod.density(getActivity());
		int itemHeight;
		// Banner height is 170 dp in pixels, e.g. 340 px at density 2.0.
		itemHeight = (int) (170 * density);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
		viewPager.setLayoutParams(params);
		// 设置播放方式
		viewPager.setPlayType(1);
		// 设置播放间隔时间
		viewPager.setSleepTime(3000);
		// These local entries fill the banner until a server reply replaces them in parserAd.
		List<String> allListView = new ArrayList<String>();

		String url = "2130903102";
		allListView.add(url);

		url = "2130903103";
		allListView.add(url);

		url = "2130903104";
		allListView.add(url);

		viewPager.addViews(allListView);
		viewPager.startPlay();
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {

			}
		});
	}

	/**
	 * 请求Ad
	 */
	private void requestAd() {
		// A new thread is started on each call; the last argument, 1, is the code mHandler sends
		// to parserAdJson.
		new Thread(new URLRequest(new UrlModel("Public/banner?"), 0, mHandler, 1)).start();
	}

	private void parserAd(List<String> allListView) {
		// The old images are removed first, so a refresh replaces the banner rather than adding to
		// it.
		ad.removeAllViews();
		ad.addViews(allListView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		BugLog.MyLog("menu0", "刷新");
		requestAd();

	}

	private void parserAdJson(Message msg) {
		// The pull indicator is stopped before parsing, so it stops even when the reply has no
		// data.
		if (mPullRefreshScrollView != null)
			mPullRefreshScrollView.onRefreshComplete();
		JSONObject resultJsonObject = parserJsonManager.parserResultJsonObject(msg);
		JSONArray data = parserJsonManager.parserDataJSONArray(resultJsonObject);

		// A null array leaves the banner as it is, while an empty array clears it; an item without
		// an img field is logged and skipped, so three items with one bad one give two images.
		if (data != null) {
			List<String> allListView = new ArrayList<String>();
			for (int i = 0; i < data.length(); i++) {
				try {
					allListView.add("http://api.video.example/" + data.getJSONObject(i).getString("img"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			parserAd(allListView);
		}
	}
}
