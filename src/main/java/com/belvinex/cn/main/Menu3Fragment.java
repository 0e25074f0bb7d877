/*
 * Builds the account tab: a profile header, a sign-in button in the title bar, and a menu list
 * whose rows open other screens. onCreate builds the menu models and adapter. onCreateView then
 * inflates the layout and wires the views, and onResume or a pull-to-refresh reloads the profile
 * and the sign-in state. Each network call runs on a new thread through URLRequest and posts its
 * reply to mHandler, which sends it to one of three parsers by message code. Login state, avatar,
 * nickname and counts are read from and written to SharePreferenceUtil, and most click paths check
 * the login flag there.
 */
package com.belvinex.cn.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.goods.Activity_manager_address;
import cn.cyladex.com.dongfengshangjia.main.MainActionActivity;
import cn.cyladex.com.dongfengshangjia.my.Activity_list_collect;
import cn.cyladex.com.dongfengshangjia.myuser.Activity_user_money;
import cn.cyladex.com.dongfengshangjia.order.Activity_list_order;

import com.hyphenate.chatuidemo.DemoHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.login.RegisterActivity;
import com.belvinex.cn.model.MenuModel;
import com.belvinex.cn.myadapter.MenusAdapter;
import com.belvinex.cn.myview.SpringProgressView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_Uploadimg;
import com.teldazo.main.Activity_chat;
import com.teldazo.main.Activity_gold;
import com.teldazo.main.Activity_phone_bind;
import com.teldazo.main.Activity_share;
import com.teldazo.main.Activity_user_attention;
import com.teldazo.main.Activity_user_collect;
import com.teldazo.main.Activity_user_download;
import com.teldazo.main.Activity_user_idea;
import com.teldazo.main.Activity_user_info;
import com.teldazo.main.Activity_user_pswmodify;
import com.teldazo.main.Activity_user_setting;
import com.teldazo.main.Activity_video_record;
import com.teldazo.myui.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on BaseFragment for mContext, view, tag and the title bar views (titleTxt, backTxt,
 * menuTxt), so initUi must call super.initUi() before it touches them.
 */
public class Menu3Fragment extends BaseFragment 
{
	private String TAG = "Menu3Fragment";

	private ParserJsonManager parserJsonManager;

	private Resources res;
	private PullScrollView pullScrollView;

	private ImageView imgHead, infoEdit;
	private TextView  nick;

	private SpringProgressView progressLV;
	private TextView  txtLV;

	private LinearLayout layoutYb,layoutMoney;
	private TextView txtYb,txtMoney;

	/**
	 * Row order here is the on-screen order; the id of each entry, not its position, picks the
	 * action in setItemClick.
	 */
	private List<MenuModel> menus;
	private ListView myListView;
	private MenusAdapter menusAdapter;
	/**
	 * Latest avatar URL and nickname, taken from preferences in refresh and replaced by server
	 * values in parserInfo.
	 */
	private String headImg,name;

	private DisplayImageOptions optionsCicle;

	/**
	 * Referral counts from the last profile reply; they are also stored as "UserCount" and
	 * "KEY_UserValid" so other screens can read them.
	 */
	int sUserCount=0;
	int sUserValid=0;



	/**
	 * Created on the thread that builds the fragment, so the parsers run there and may touch
	 * views; what codes match the last argument given to each URLRequest: 1 for the profile, 2 for
	 * a sign-in, 3 for the task list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any other code is ignored.
			if (msg.what == 1) {
				parserInfo(msg);
			} else if (msg.what == 2) {
				parserInfoSign(msg);
			} else if (msg.what == 3) {
				parserInfoIsSign(msg);
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu list and adapter are built here because onCreateView hands menusAdapter to the
		// ListView, and onCreate runs first.
		init();
	}


	private void init(){
		int placeholder = MyApplication.getInstance().getPlaceholder();
		// The same placeholder is shown while loading, for an empty URL, and on failure, so a
		// missing avatar looks the same as one still loading.
		optionsCicle = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder) // resource or drawable
				.showImageForEmptyUri(placeholder) // resource or drawable
				.showImageOnFail(placeholder) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(StaticMethod.dip2px(
						mContext, 80)))
				.build();

		parserJsonManager = new ParserJsonManager(mContext);

		res = mContext.getResources();
		// Sets the inherited tag field to a string resource, replacing the local TAG value in use.
		tag = res.getString(R.string.menu_5);
		menus = new ArrayList<>();
		MenuModel typeModel = new MenuModel();

		/************************基本信息**************************/
		typeModel = new MenuModel();
		// Ids are the keys used by setItemClick; the numbers follow no order (13 sits between 4
		// and 12), so a new row needs an unused id and a matching switch case.
		typeModel.setId(1);
		// A true IsDividerFull marks the last row of a group; the adapter draws its separator from
		// this flag.
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_info));
		typeModel.setDrawable(R.drawable.icon_my_info);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(2);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_modify_psw));
		typeModel.setDrawable(R.drawable.icon_my_lock);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(3);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_attention));
		typeModel.setDrawable(R.drawable.icon_my_attention);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(4);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_collect));
		typeModel.setDrawable(R.drawable.icon_my_collect);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(13);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle("我的消息");
		typeModel.setDrawable(R.drawable.icon_msg);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(12);
		typeModel.setIsDividerFull(true);
		typeModel.setTitle(res.getString(R.string.generalize));
		typeModel.setDrawable(R.drawable.icon_p);
		menus.add(typeModel);

		/***************************视频**************************/
		typeModel = new MenuModel();
		// A spacer row with no id or title that splits the groups; setItemClick receives whatever
		// id MenuModel holds by default.
		typeModel.setIsDivider(true);
		typeModel.setIsDividerLarge(true);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(5);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_video_record));
		typeModel.setDrawable(R.drawable.icon_my_video_record);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(6);
		typeModel.setIsDividerFull(true);
		typeModel.setTitle(res.getString(R.string.my_offline));
		typeModel.setDrawable(R.drawable.icon_my_download);
		menus.add(typeModel);



		typeModel = new MenuModel();
		typeModel.setIsDivider(true);
		typeModel.setIsDividerLarge(true);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(14);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle("会员商城");
		typeModel.setDrawable(R.drawable.icon_my_vip);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(15);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_order));
		typeModel.setDrawable(R.drawable.icon_order);
		menus.add(typeModel);



		typeModel = new MenuModel();
		typeModel.setId(16);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_user));
		typeModel.setDrawable(R.drawable.icon_my_user);
		menus.add(typeModel);




		typeModel = new MenuModel();
		typeModel.setId(17);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle("商品收藏");
		typeModel.setDrawable(R.drawable.icon_my_vip);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(18);
		typeModel.setIsDividerFull(true);
		typeModel.setTitle(res.getString(R.string.my_addr));
		typeModel.setDrawable(R.drawable.icon_loc);
		menus.add(typeModel);


		typeModel = new MenuModel();
		typeModel.setIsDivider(true);
		typeModel.setIsDividerLarge(true);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(11);
		typeModel.setIsDividerFull(false);
		typeModel.setTitle(res.getString(R.string.my_idea));
		typeModel.setDrawable(R.drawable.icon_idea);
		menus.add(typeModel);

		typeModel = new MenuModel();
		typeModel.setId(9);
		typeModel.setIsDividerFull(true);
		typeModel.setTitle(res.getString(R.string.my_setting));
		typeModel.setDrawable(R.drawable.icon_my_setting);
		menus.add(typeModel);


		// The adapter holds the same list object, so positions given to onItemClick index straight
		// into menus.
		menusAdapter = new MenusAdapter(mContext, menus);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// initUi uses the inflated view for every findViewById, so it must run after this
		// assignment.
		view = inflater.inflate(R.layout.f_menu3, container, false);
		initUi();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab, so the header matches any login or logout done on
		// another screen.
		refresh();
		requestSignData();
	}
	@Override
	public void initUi() {
		super.initUi();
		// Both bar labels change later: refresh clears them when logged in, shows the login and
		// register texts for guests, and the sign-in parsers write to menuTxt.
		setBarVisible();
		titleTxt.setText("我的");
		backTxt.setCompoundDrawables(null, null, null, null);
		menuTxt.setText("签到");
		menuTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = SharePreferenceUtil.getBoolean(
						"KEY_login", false);
				if (isLogin) {
					// A guest is sent to LoginActivity instead of signing in.
					requestSign();
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		
		pullScrollView = (PullScrollView)view. findViewById(R.id.pull_to_refresh_view);
		
		imgHead = (ImageView)view. findViewById(R.id.my_head);
		nick = (TextView)view. findViewById(R.id.nick);
		progressLV = (SpringProgressView)view. findViewById(R.id.progress_lv);
		txtLV =(TextView)view. findViewById(R.id.lv);
		// The level bar and its label start hidden; parserInfo fills them, but no method here
		// shows them again.
		progressLV.setVisibility(View.GONE);
		txtLV.setVisibility(View.GONE);
		infoEdit =(ImageView) view. findViewById(R.id.my_info_edit);

		layoutYb = view.findViewById(R.id.layout_yb);
		txtYb = layoutYb.findViewById(R.id.txt_yb);
		layoutMoney = view.findViewById(R.id.layout_money);
		txtMoney = layoutMoney.findViewById(R.id.txt_money);
		layoutYb.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {

				boolean isLogin = SharePreferenceUtil.getBoolean(
						"KEY_login", false);
				// A guest's tap does nothing here, unlike the list rows, which open LoginActivity.
				if (isLogin) {
					Intent intent = new Intent(mContext, Activity_gold.class);
					mContext.startActivity(intent);
				}
			}
		});

		myListView = view.findViewById(R.id.menu3_list);
		myListView.setAdapter(menusAdapter);
		// Stops the ListView taking focus inside the scrolling container.
		myListView.setFocusable(false);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped position to the row's id; a spacer row sends its default id too.
				setItemClick(menus.get(position).getId());
			}
		});

		
		imgHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Id 10 has no list row; only the avatar image uses it.
				setItemClick(10);
			}
		});
		infoEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				setItemClick(1);
			}
		});
		boolean isLogin = SharePreferenceUtil.getBoolean(
				"KEY_login", false);
		if (isLogin) {
			// With onResume also calling requestSignData, a first display while logged in sends
			// the task request twice, and the last reply sets the button.
			requestSignData();
		}

		// A pull reloads both the profile and the task list; only the task path (or its offline
		// branch) calls setRefreshCompleted, which ends the pull animation.
		pullScrollView.setRefreshListener(new PullScrollView.RefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
				requestSignData();
			}
		});

	}



	/**
	 * Ids 7 and 8 and any id without a case do nothing. Ids 5, 6, 9, 11 and 14 open their screen
	 * for anyone; every other case opens LoginActivity for a guest.
	 */
	private void setItemClick(int id){
	if(id==7 || id==8){
	}else{
		// Read once per tap, so a login finished on another screen counts on the next tap.
		boolean isLogin = SharePreferenceUtil.getBoolean(
				"KEY_login", false);
		Intent intent ;
		Bundle data = new Bundle();
		switch (id) {
			case 1:// 用户信息修改
				if (isLogin) {
					intent = new Intent(mContext, Activity_user_info.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 2:// 密码修改
				if (isLogin) {
					intent = new Intent(mContext, Activity_user_pswmodify.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;

			case 3:// 我的关注
				if (isLogin) {
					intent = new Intent(mContext, Activity_user_attention.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 4:// 我的收藏
				if (isLogin) {
					intent = new Intent(mContext, Activity_user_collect.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 5:// 短视频录制
					intent = new Intent(mContext, Activity_video_record.class);
					startActivity(intent);
				break;
			case 6:// 下载的视频
					intent = new Intent(mContext, Activity_user_download.class);
					startActivity(intent);
				break;

			case 9:// 用户设置
					intent = new Intent(mContext, Activity_user_setting.class);
					startActivity(intent);

				break;
			case 10:// 头像上传
				data.putString("KEY_url", "http://img4.");
				if (isLogin) {
					intent = new Intent(mContext,Activity_Uploadimg.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}

				break;

			case 11:
                    intent = new Intent(mContext, Activity_user_idea.class);
                    startActivity(intent);
				break;
			case 12://我要推广

                // Sharing needs both a login and a stored "User_phone"; a logged-in user with a
                // null or empty phone goes to Activity_phone_bind first.
                if (isLogin) {
                    String phone=SharePreferenceUtil.getString("User_phone",null);
                    if(TextUtils.isEmpty(phone)){
                        startActivity(new Intent(mContext, Activity_phone_bind.class));
                    }else {
                        intent = new Intent(mContext, Activity_share.class);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
				break;
			case 13:
				if (isLogin) {
					intent = new Intent(mContext, Activity_chat.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 14://会员商城
				// Started through the host activity rather than through the fragment's own
				// startActivity.
				Intent toMall = new Intent(getActivity(), MainActionActivity.class);
				getActivity().startActivity(toMall);
				break;
			case 15://我的订单
				if (isLogin) {
					Intent toOrder = new Intent(getActivity(), Activity_list_order.class);
					getActivity().startActivity(toOrder);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 16:
				if (isLogin) {
					Intent touser = new Intent(getActivity(), Activity_user_money.class);
					getActivity().startActivity(touser);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 17://商品收藏
				if (isLogin) {
					Intent toColect = new Intent(getActivity(), Activity_list_collect.class);
					getActivity().startActivity(toColect);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			case 18://收货地址
				if (isLogin) {
					Intent toAddr= new Intent(getActivity(), Activity_manager_address.class);
					getActivity().startActivity(toAddr);
				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
		}
	}
	}

	
	/**
	 * Redraws the header from the stored profile at once, then asks the server for fresh data that
	 * parserInfo applies when the reply arrives. Both branches also reset the unread-message
	 * badge.
	 */
	public void refresh(){
		boolean isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
		if(isLogin){
			backTxt.setText("");
			menuTxt.setText("");

			headImg=SharePreferenceUtil.getString("User_pic", "");

			// An empty stored URL leaves the previous image in place instead of the placeholder.
			if(!TextUtils.isEmpty(headImg))StaticMethod.showImg(headImg, imgHead, optionsCicle, new AnimateFirstDisplayListener(),1);
			name=SharePreferenceUtil.getString("User_nickname", "");
			if(!TextUtils.isEmpty(name))nick.setText(name);

			// With no connection, the header shows only the stored values.
			if(NetWorkUtil.netWorkConnection(mContext)){
				String param = "&uid="+MyApplication.getUid();
				UrlModel model = new UrlModel("Member/index?", param);
				URLRequest request = new URLRequest(model, 0, mHandler, 1);
				new Thread(request).start();
			}

			// The unread total comes from whichever of the two known hosts holds the fragment;
			// under any other host the badge is left as it was.
			if (getActivity() instanceof MainFragmentActivity) {
				MainFragmentActivity m = (MainFragmentActivity) getActivity();
				refreshMsgCount(m.getUnreadMsgCountTotal());
			} else if(getActivity() instanceof MainActionActivity){
				MainActionActivity mia = (MainActionActivity) getActivity();
				refreshMsgCount(mia.getUnreadMsgCountTotal());
			}
		}else{
			backTxt.setText("登录");

			menuTxt.setText("注册");

			// A guest sees a fixed image, the guest name and a zero badge, and the bar texts
			// become the login and register labels handled by setBarBack and setBarRight.
			imgHead.setImageResource(R.mipmap.logo_search);
			nick.setText("游客");
			refreshMsgCount(0);
		}
	}
	/**
	 * Fetches the task list (code 3), from which parserInfoIsSign sets the sign-in button.
	 * Offline, it still ends a pull-to-refresh, because no reply will come to end it.
	 */
	private  void requestSignData(){
		if (com.teldazo.net.NetWorkUtil.isNetAvailable(mContext)) {
			String param = "&uid="
					+ MyApplication.getUid();
			UrlModel model = new UrlModel("Member/task?", param);
			URLRequest request = new URLRequest(model,
					0, mHandler, 3);
			new Thread(request).start();
		}else {
			pullScrollView.setRefreshCompleted();
		}

	}
	/**
	 * Offline, this returns silently with no message to the user.
	 */
	private void requestSign() {
		if (com.teldazo.net.NetWorkUtil.isNetAvailable(mContext)) {
			String param = "&uid="
					+MyApplication.getUid();
			UrlModel model = new UrlModel("Member/signIn?", param);
			URLRequest request = new URLRequest(model,
					0, mHandler, 2);
			new Thread(request).start();
		}
	}

	/**
	 * Each getString or getInt throws if its key is missing, and the catch then skips every later
	 * step while keeping earlier ones. For example, a reply without "rank" still saves and shows
	 * the avatar and nickname, but leaves the level, counts, money and gold as they were.
	 */
	private void parserInfo(Message msg) {
		JSONObject result = parserJsonManager.parserDataJsonObject(
				parserJsonManager.parserResultJsonObject(msg));
		if (result != null) {
			try {
				headImg = result.getString("pic");
				// The avatar and nickname go to DemoHelper's user profile manager as well as to
				// preferences, so the next refresh shows them before any reply.
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(headImg);
				SharePreferenceUtil.putString(
						"User_pic", headImg);
				if (!TextUtils.isEmpty(headImg)) {
					StaticMethod.showImg(headImg, imgHead, optionsCicle,
							new AnimateFirstDisplayListener(), 1);
				} else {
					// Unlike refresh, an empty server URL resets the avatar to the fixed image.
					imgHead.setImageResource(R.mipmap.logo_search);
				}
				name = result.getString("nickname");
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(name);
				SharePreferenceUtil.putString(
						"User_nickname", name);
				if (!TextUtils.isEmpty(name)) {
					nick.setText(name);
				}

				String rank=result.getString("rank");
				if(!TextUtils.isEmpty(rank))txtLV.setText("LV"+rank);

				int exp=result.getInt("exp");
				int exp_next=result.getInt("exp_next");
				// The maximum is set before the current count, so the bar measures exp against the
				// threshold for the next level, e.g. 30 of 100.
				progressLV.setMaxCount(exp_next);
				progressLV.setCurrentCount(exp);
				sUserCount = result.getInt("sUserCount");
				sUserValid = result.getInt("sUserValid");
				SharePreferenceUtil.putInt(
						"UserCount", sUserCount);
				SharePreferenceUtil.putInt(
						"KEY_UserValid", sUserValid);



				txtMoney.setText(result.getString("money"));
				txtYb.setText(result.getString("gold"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Always shows the server's "info" text. A status of 1 changes the label but leaves the button
	 * enabled, so a later tap sends another sign-in until the next task reply disables it.
	 */
	private void parserInfoSign(Message msg) {
		JSONObject result = parserJsonManager.parserResultJsonObject(msg);
		if (result != null) {
			try {
				StaticMethod.showInfo(mContext, result.getString("info"));
				if (result.getInt("status")==1) {
					menuTxt.setText("已签到");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}	
	}
	private void parserInfoIsSign(Message msg) {
		// Called first, so the pull-to-refresh ends even when the reply fails to parse.
		pullScrollView.setRefreshCompleted();
		JSONArray result = parserJsonManager.parserDataJSONArray(
				parserJsonManager.parserResultJsonObject(msg));
		if (result != null) {
			JSONObject object;
			// Each item has its own try, so one malformed item is skipped and the rest are still
			// checked; an item without "time" is skipped before its "single" flag is read.
			for (int i = 0; i < result.length(); i++) {
				try {
					object = result.getJSONObject(i);
					int time=object.getInt("time");
					if (object.getInt("single") == 0) {
						int limit = object.getInt("limit");
						// the daily sign-in task is done once its count reaches the limit
						if (object.getString("info").equals("每日签到")) {
							// Example: time 1 and limit 1 disable the button with the signed-in
							// text; time 0 and limit 1 re-enable it with the sign-in text.
							boolean isSign=time==limit;
							if (isSign) {
								menuTxt.setText("已签到");
								menuTxt.setEnabled(false);
							}else {
								menuTxt.setEnabled(true);
								menuTxt.setText("签到");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}

	/** The left bar text reads "登录" for a guest only. */
	@Override
	public void setBarBack() {
		// A logged-in tap does nothing.
		if (!SharePreferenceUtil.getBoolean("KEY_login", false)) {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	@Override
	public void setBarRight() {
			// Opens the register screen whether or not the user is logged in.
			getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
	}

	public void refreshMsgCount(int msgCount)
	{
		// getChildAt counts only rows currently laid out, so index 4 is the fifth visible row;
		// that is the id 13 entry, which opens Activity_chat, while the list shows its first row
		// at the top.
		menusAdapter.refreshMsgCount(myListView.getChildAt(4),msgCount);
	}
}
