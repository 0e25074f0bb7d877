/*
 * Shows a frameless dialog for typing a comment. The submit label passes the typed text to a
 * registered DiscussReferListener and closes the dialog, while the cancel label only closes it.
 * onCreateView inflates the layout and initUi wires the two labels.
 */
package com.belvinex.cn.mydialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

public class DiscussDialog extends DialogFragment{

	private Context mContext;
	private DiscussReferListener onDisscussReferListener;

	private View view;

	/**
	 * 输入栏
	 */
	private EditText editDiscuss;
	private TextView cancle;
	private TextView ok;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		setStyle(STYLE_NO_FRAME, 0);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.layout_input_discuss, container, false);
		initUi();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	private void initUi(){
		editDiscuss=(EditText) view.findViewById(R.id.input_discuss);
		cancle=(TextView) view.findViewById(R.id.discuss_cancle);
		ok=(TextView) view.findViewById(R.id.discuss_refer);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without notifying the listener, so cancelling produces no
				// callback.
				getDialog().dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is passed on exactly as typed, including when it is empty. The dialog
				// closes whether or not a listener is set.
				if (onDisscussReferListener!=null) {
					onDisscussReferListener.onDisscussReferListener(editDiscuss.getText().toString());
				}
				getDialog().dismiss();
			}
		});
	}
	
	/**
	 * Must be set before the submit tap for the text to be delivered.
	 */
	public void setOnDisscussReferListener(DiscussReferListener onDisscussReferListener){
		this.onDisscussReferListener=onDisscussReferListener;
	}
	
	/**
	 * 接口
	 */
	public interface DiscussReferListener{
		/**
		 * Receives the raw comment text, not URL-encoded.
		 */
		public void onDisscussReferListener(String content);
	}
}
