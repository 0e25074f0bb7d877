/*
 * Shows a two-button dialog that reports which of two playback choices the user picked to a
 * VideoSelectListener, then closes. The cancle label calls onVideoPlayerS and the txt_login label
 * calls onVideoPlayerH, and each label closes the dialog even when no listener is set.
 */
package com.belvinex.cn.mydialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

public class VideoHSDialog extends DialogFragment{

	private Context mContext;
	private VideoSelectListener onVideoSelectListener;

	private View view;

	private View layout;
	private TextView cancle;
	private TextView ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// Uses a normal dialog window styled by stytle_t50, unlike the frameless dialogs in this
		// package.
		setStyle(STYLE_NORMAL, R.style.stytle_t50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Touches outside the window do not close it, so the user leaves through one of the two
		// labels or the back key; the back key gives no callback.
		getDialog().setCanceledOnTouchOutside(false);
		view=inflater.inflate(R.layout.layout_dialog_videohs, container, false);
		initUi();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	private void initUi(){
		layout=view.findViewById(R.id.layout);
		cancle=(TextView) view.findViewById(R.id.cancle);
		ok=(TextView) view.findViewById(R.id.txt_login);


		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onVideoSelectListener!=null) {
					onVideoSelectListener.onVideoPlayerS();
				}
				getDialog().dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onVideoSelectListener!=null) {
					onVideoSelectListener.onVideoPlayerH();
				}
				getDialog().dismiss();
			}
		});
	}

	/**
	 * Should be set before the dialog is shown; with no listener, both labels only dismiss the
	 * dialog.
	 */
	public void setOnVideoSelectListener(VideoSelectListener onVideoSelectListener){
		this.onVideoSelectListener=onVideoSelectListener;
	}

	public interface VideoSelectListener{
		public void onVideoPlayerH();
		public void onVideoPlayerS();
	}


}
