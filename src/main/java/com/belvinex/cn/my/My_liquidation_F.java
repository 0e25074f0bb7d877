/*
 * Shows two counts, total subordinate members and valid members, on one text view. newInstance
 * stores the counts as fragment arguments, init() reads them back during onCreate, and initUi
 * formats them into the view. No request is made, so the text depends only on the arguments.
 */
package com.belvinex.cn.my;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

/**
 * 我的推广
 *
 */
public class My_liquidation_F extends BaseFragment {

	private String TAG = "My_liquidation_F";

	private Resources res;
	private ParserJsonManager parserJsonManager;
	private Bundle data;
	private ImageLoadingListener animateFirstListener;

	private ProgressDialog_F  progressDialog_f;

	private TextView txtInfo;

	int sUserCount;//下级总数
	int sUserValid;//有效会员


	/**
	 * Storing the counts in the arguments Bundle rather than in fields keeps them available when
	 * the system re-creates the fragment.
	 */
	public static My_liquidation_F newInstance(int sUserCount,int sUserValid){
		My_liquidation_F fragment = new My_liquidation_F();
		Bundle data = new Bundle();
		data.putInt("sUserCount",sUserCount);
		data.putInt("sUserValid",sUserValid);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.generalize);

		data = getArguments();
		// Without arguments both counts keep their default 0. getInt also returns 0 for a missing
		// key.
		if(data!=null){
			sUserCount = data.getInt("sUserCount");
			sUserValid = data.getInt("sUserValid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_generalize, container, false);
		initUi();
		return view;
	}

	@Override
	public void setBarBack() {

	}

	@Override
	public void setBarRight() {

	}

	@Override
	public void initUi() {
		super.initUi();
		setBarVisible();
		animateFirstListener = new AnimateFirstDisplayListener();
		txtInfo = (TextView)view.findViewById(R.id.txt_1);
		// For example, counts 12 and 5 give two lines: total 12 on the first and valid 5 on the
		// second.
		String str = "下级会员总数："+sUserCount+"\n"+"下级有效会员数："+sUserValid;
		txtInfo.setText(str);
	}

	/**
	 * The dialog is created lazily and reused, and is shown through the activity's support
	 * fragment manager.
	 */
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

}
