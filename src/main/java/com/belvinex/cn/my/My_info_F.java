/*
 * A profile screen that, once its views exist, fetches the member's profile (Member/index with the
 * app's uid) and fills the fields through mHandler with what=1. The title-bar right action calls
 * refer(), which builds a query of only non-empty or changed fields and posts Member/update,
 * answered with what=2. Sex comes from a popup and the birth date from a DatePickerFragment; these
 * store into the fields sex, year, month and day that refer() reads. nickName and birthStr keep
 * the server's values so refer() can skip unchanged ones. The phone and email buttons open
 * separate binding activities.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.DatePickerFragment;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.My_Ui_TagEdit;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_bind_email;
import com.teldazo.main.Activity_phone_bind;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 *
 */
public class My_info_F extends BaseFragment {

	private String TAG = "My_info_F";

	private Resources res;
	private ParserJsonManager parserJsonManager;
	private Bundle data;

	private String birthStr=null;//出生日期
	private String nickName=null;//昵称
	private String emailStr=null;//邮箱

	private My_Ui_TagEdit info_nick;//昵称
	private My_Ui_TagEdit info_qq;//qq
	private My_Ui_TagEdit info_wx;//微信
	private My_Ui_TagEdit info_area;//地区

	private TextView txtUser;//用户名
	private TextView txtSex;//性别
	private TextView txtBirth;//出生日期
	private TextView info_phone; // 绑定后手机号
	private TextView info_email; // 用户邮箱
	private TextView  infoPhoneRefer;//修改或绑定手机号
	private TextView infoEmailRefer; //修改或绑定邮箱

	private PopupWindow pw;

	private ProgressDialog_F progressDialog_f;

	public static My_info_F newInstance(){
		return new My_info_F();
	}

	/**
	 * 主线程
	 */
	private Handler mHandler = new Handler() {
		// Case 1 answers the load from request(), which shows no dialog. Case 2 answers refer(),
		// so it dismisses the dialog that refer() started.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://请求以后就解析
					parserInfo(msg);
					break;
				case 2: //请求以后解析
					stopProgress();
					parserReferInfo(msg);
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.my_info);
		data = getArguments();
		if(data!=null){

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_info, container, false);
		initUi();
		return view;
	}

	@Override
	public void setBarBack() {

	}

	@Override
	public void setBarRight() {
		// The right bar button, labelled in initUi, is the submit action for the whole form.
		refer();
	}

	/**
	 * These stay 0 until a date is picked; month is stored 1-based.
	 */
	private int year;
	private int month;
	private int day;

	public void setYear(int year){
		this.year = year;
	}

	public void setMonth(int month){
		this.month = month;
	}

	public void setDay(int day){
		this.day = day;
	}

	@Override
	public void initUi() {
		super.initUi();
		//设置保存按钮
		setRightTxt(res.getString(R.string.refer));
		txtUser = (TextView)view.findViewById(R.id.myui_tagedit_user);
		info_nick = (My_Ui_TagEdit) view.findViewById(R.id.my_info_nick);
		info_phone = (TextView)view.findViewById(R.id.myui_tagedit_phone);
		infoPhoneRefer = (TextView)view.findViewById(R.id.myui_tagedit_phone_refer);
		info_qq = (My_Ui_TagEdit) view.findViewById(R.id.my_info_qq);
		info_wx = (My_Ui_TagEdit) view.findViewById(R.id.my_info_wx);
		info_email = (TextView)view.findViewById(R.id.myui_tagedit_email);
		infoEmailRefer = (TextView)view.findViewById(R.id.myui_tagedit_email_refer);
		info_area = (My_Ui_TagEdit) view.findViewById(R.id.my_info_area);
		txtSex = (TextView)view.findViewById(R.id.myui_tagedit_sex);
		txtBirth = (TextView)view.findViewById(R.id.myui_tagedit_birth);

		txtSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexPW(v);
			}
		});

		txtBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment timePicker = new DatePickerFragment();
				timePicker.setOnDateResultListener(new DatePickerFragment.OnDateResultListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						setYear(year);
						// DatePicker months are 0-based, so picking 5 March 1990 gives month 2,
						// which is stored as 3 and shown as "1990-3-5", with no zero padding.
						setMonth(month+1);
						setDay(day);
						txtBirth.setText(year+"-"+(month+1)+"-"+day);
					}
				});

				timePicker.show(getFragmentManager(), "timePicker");
			}
		});

		//绑定手机
		infoPhoneRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, Activity_phone_bind.class);
				startActivity(intent);

			}
		});

		//绑定邮箱
		infoEmailRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, Activity_bind_email.class);
				startActivity(intent);
			}
		});


		// Called last so every view is already found, since parserInfo writes into them when the
		// response arrives.
		request();
	}
	private void refer(){
		//rel	&uid=客户id&nickname=昵称&qq=qq号&wx=微信号&address=地址&sex=性别&birth=出生日期
		String referStr = "";
		String nick =	info_nick.getText();
		// The nickname is sent only if it is non-empty and differs from the value loaded from the
		// server; it is UTF-8 URL-encoded.
		if(!TextUtils.isEmpty(nick)&&!nick.equals(nickName)){
			try {
				nick = URLEncoder.encode(nick,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			referStr+="&nickname="+nick;
		}
		String qq = info_qq.getText();
		// qq and wx are sent whenever they are non-empty, even if unchanged, and without URL
		// encoding.
		if(!TextUtils.isEmpty(qq)){
			referStr+="&qq="+qq;
		}
		String wx = info_wx.getText();
		if(!TextUtils.isEmpty(wx)){
			referStr+="&wx="+wx;
		}
		String addr =info_area.getText();
		if(!TextUtils.isEmpty(addr)){
			try {
				addr = URLEncoder.encode(addr,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			referStr+="&address="+addr;
		}
		// The string always contains two dashes, so the isEmpty test always passes. year!=0 is
		// what detects that the picker was used, and equality with birthStr skips the field when
		// the server already held, for example, "1990-3-5".
		String birth = year+"-"+month+"-"+day;
		if(!TextUtils.isEmpty(birth)&&!birth.equals(birthStr)&&year!=0){
			try {
				birth = URLEncoder.encode(birth,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			referStr+="&birth="+birth;
		}
		// sex is non-zero after a successful load as well as after a popup choice, so a loaded
		// value is resent on every submit.
		if(sex!=0){
			referStr+="&sex="+sex;
		}

		// Each added part begins with "&". An empty string means nothing qualified, and the user
		// is told so instead. With no connection the submit is silently dropped.
		if(!TextUtils.isEmpty(referStr)){
			if(NetWorkUtil.netWorkConnection(mContext)){
				startProgress();
				// The uid is placed ahead of the collected fields, and the what=2 reply is routed
				// to parserReferInfo.
				UrlModel urlModel = new UrlModel("Member/update?","&uid="+ MyApplication.getInstance().getUid()+referStr);
				URLRequest urlRequest = new URLRequest(urlModel,0,mHandler,2);
				new Thread(urlRequest).start();
			}
		}else {
			StaticMethod.showInfo(mContext,"你没有要提交的资料");
		}

	}


	private void request(){
		if(NetWorkUtil.netWorkConnection(mContext)){
			UrlModel urlModel = new UrlModel("Member/index?","&uid="+MyApplication.getInstance().getUid());
			URLRequest urlRequest = new URLRequest(urlModel,0,mHandler,1);
			new Thread(urlRequest).start();
		}
	}

	/**
	 * 解析提交资料后的返回信息
	 * @param msg
	 */
	private void parserReferInfo(Message msg){
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		jsonObject = parserJsonManager.parserDataJsonObject(jsonObject);
	}

	private void startProgress(){
		if(progressDialog_f==null){
			progressDialog_f = new ProgressDialog_F();
		}
		progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
	}

	private void stopProgress(){
		if(progressDialog_f!=null){
			progressDialog_f.dismiss();
		}
	}
	/**
	 * 解析主要信息
	 * @param msg
	 */
	private void parserInfo(Message msg){
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		jsonObject = parserJsonManager.parserDataJsonObject(jsonObject);
		try {
			// getString throws JSONException when a key is absent, and the catch then ends the
			// whole fill, so every field after the missing key stays blank.
			String username = jsonObject.getString("username");
			if(!TextUtils.isEmpty(username)){
				txtUser.setText(username);
			}

			// Kept for refer(), which compares the edited nickname against it.
			nickName = jsonObject.getString("nickname");
			if(!TextUtils.isEmpty(nickName)){
				info_nick.setText(nickName);
			}

			String phone = jsonObject.getString("phone");
			if(!TextUtils.isEmpty(phone)){
				info_phone.setText(phone);
			}
			String qq = jsonObject.getString("qq");
			if(!TextUtils.isEmpty(qq)){
				info_qq.setText(qq);
			}
			String wx = jsonObject.getString("wx");
			if(!TextUtils.isEmpty(wx)){
				info_wx.setText(wx);
			}
			emailStr = jsonObject.getString("email");
			if(!TextUtils.isEmpty(emailStr)){
				info_email.setText(emailStr);
			}

			String address = jsonObject.getString("address");
			if(!TextUtils.isEmpty(address)){
				info_area.setText(address);
			}

			// 1 shows man and 2 shows woman; anything else shows unknown. The value is kept so
			// refer() can send it.
			sex = jsonObject.getInt("sex");
			if(sex==1){
				txtSex.setText(res.getString(R.string.man));
			}else if (sex==2){
				txtSex.setText(res.getString(R.string.woman));
			}else {
				txtSex.setText("未知");
			}
			// Kept so refer() can skip an unchanged birth date. The comparison is textual, so it
			// matches only if the server uses the same unpadded year-month-day form.
			birthStr = jsonObject.getString("birth");
			if(!TextUtils.isEmpty(birthStr)){
				txtBirth.setText(birthStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//性别
	private int sex;

	/**
	 * 显示性别选择列表
	 */
	private void showSexPW(View view) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		LinearLayout layoutPw = (LinearLayout) layoutInflater.inflate(R.layout.layout_pw_sex, null, true);
		// A fixed 100dp width converted to pixels for this screen's density.
		int pwWidth = StaticMethod.dip2px(mContext, 100);
		// Passing true makes the popup focusable, so it takes input while shown.
		pw = new PopupWindow(layoutPw, pwWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(false);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// Anchored directly below the tapped sex field with no offset.
		pw.showAsDropDown(view, 0, 0);
		pw.update();

		TextView txtMan = (TextView)layoutPw.findViewById(R.id.txtSex_man);
		TextView txtWoman = (TextView)layoutPw.findViewById(R.id.txtSex_woman);

		txtMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtSex.setText(res.getString(R.string.man));
				// The choice only updates the label and field; it reaches the server on the next
				// submit.
				sex=1;
				pw.dismiss();
			}
		});
		txtWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtSex.setText(res.getString(R.string.woman));
				sex=2;
				pw.dismiss();
			}
		});
	}
}
