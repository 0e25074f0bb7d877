/*
 * A confirmation dialog takes a Bundle and shows its "KEY_title" text. The close and left buttons
 * report a cancel to the listener and dismiss the dialog. The right button shows a progress dialog
 * and runs a GET request with requestParams on a new thread, so setDone must come first. The
 * thread posts a what=1 message whose arg1 is the response status and whose obj is its info text.
 * The handler stops the progress dialog, shows that text, reports success to the listener and
 * dismisses only when the status was 1.
 */
package cn.cyladex.com.dongfengshangjia.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.adapter.BaseViewHolder;

import com.common.net.URLRequest;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DF_Sure extends BaseDf<Bundle> {
	/**
	 * Only ever set to true in initView, so the right button stays enabled and can start a request
	 * on every tap.
	 */
	private boolean isEnable;
	private Thread thread;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the dialog, so this code
	 * runs there and not on the request thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					stopProgressDialog();
					StaticMethod.showInfo(mContext,msg.obj.toString());
					if(onDfListener != null){
						// Success means status 1. A response of {"info":"done","status":1} reports
						// true; a null response reports false.
						onDfListener.onDfListenerSure(dfSure, msg.arg1 == 1);
					}
					// A failed request leaves the dialog open, so the user can tap again.
					if (msg.arg1 == 1) {
						dfCancle();
					}
					break;
			}
		}
	};


	public DF_Sure(Bundle info) {
		super(info);
	}

	public class DfRunable implements Runnable {
		@Override
		public void run() {
			// Defaults mean failure: ok stays 0 unless a status is parsed.
			int ok = 0;
			String info = "";
			JSONObject result = (JSONObject) URLRequest.requestByGet(requestParams);
			try {
				if (result != null) {
					// If "status" is missing after "info" was read, the catch replaces info with
					// the data-error text and ok stays 0.
					info = result.getString("info");
					ok = result.getInt("status");
				} else {
					info = "请求异常";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				info = "数据异常";
			} finally {
				// The finally block sends a message whatever the parse outcome, so the progress
				// dialog is stopped in every case.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = ok;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Lets the handler and the inner classes pass the dialog itself to the listener.
	 */
	private DF_Sure dfSure = this;


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(thread != null){
			// Signals only the most recent request thread, because each tap replaces the
			// reference.
			thread.interrupt();
		}
	}

	public class ViewHolder extends BaseViewHolder<Bundle> {
		ViewHolder viewHolder = this;
		TextView txtInfo;
		TextView txtright;

		public ViewHolder(Context mContext) {
			super(mContext);
		}

		@Override
		public View initView() {
			View view = View.inflate(mContext, R.layout.df_sure, null);
			txtInfo = (TextView) view.findViewById(R.id.txt_info);
			txtright = (TextView) view.findViewById(R.id.txt_right);

			isEnable = true;
			// Dismissing by an outside touch does not call the listener.
			canceledOnTouchOutside(view);

			view.findViewById(R.id.img_colse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onDfListener != null){
						onDfListener.onDfListenerCancle();
					}
					dfCancle();
				}
			});

			view.findViewById(R.id.txt_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onDfListener != null){
						onDfListener.onDfListenerCancle();
					}
					// Unlike the close button, this one also stops a progress dialog that may
					// still be running.
					stopProgressDialog();
					dfCancle();
				}
			});

			txtright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startProgressDialog();
					thread = new Thread(new DfRunable());
					thread.start();
					txtright.setEnabled(isEnable);
				}
			});
			return view;
		}

		@Override
		public void refreshView(Bundle detailInfos) {
			// A Bundle without "KEY_title" shows an empty string.
			txtInfo.setText(detailInfos.getString("KEY_title","") );
		}
	}

	@Override
	public BaseViewHolder getViewHolder() {
		return new ViewHolder(getActivity());
	}

	private void dfCancle(){
		dismiss();
	}



}
