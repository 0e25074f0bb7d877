/*
 * Shows a full-width popup with a text box for posting a review on the item identified by rid.
 * Tapping send runs sendReviews, which checks the network connection and the login, then sends the
 * request on a new thread. The reply arrives through mHandler, and parserSendDiscuss shows the
 * server's message; on success it also notifies the listener and closes the popup. The
 * OnVideoTopicSendListener is told when sending starts, when it succeeds, and when the user must
 * log in first.
 */
package com.belvinex.cn.mydialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPopupWindow extends PopupWindow{

	private Context context;
	
	private View mMenuView;
	/**
	 * 输入框
	 */
	private EditText inputMsg;
	/**
	 * 发送按钮
	 */
	private TextView txtSend;
	
	/**
	 * The id of the item the review is posted under, fixed at construction.
	 */
	private int rid;
	
	private OnVideoTopicSendListener mOnVideoTopicSendListener;
	
	private ParserJsonManager parserJsonManager;
	
	public SendPopupWindow(final Context context,int rid,OnVideoTopicSendListener mOnVideoTopicSendListener) {
		super(context);
		this.context=context;
		this.rid=rid;
		
		parserJsonManager=new ParserJsonManager(context);
		this.mOnVideoTopicSendListener=mOnVideoTopicSendListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_send_msg, null);
		
		inputMsg=(EditText) mMenuView.findViewById(R.id.input_msg);
		txtSend=(TextView) mMenuView.findViewById(R.id.send_msg);
		txtSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sendMsg=inputMsg.getText().toString();
				// Empty input only shows a toast; text made only of spaces still passes, because
				// TextUtils.isEmpty checks length alone.
				if (!TextUtils.isEmpty(sendMsg)) {
					sendReviews(rid, sendMsg);
				}else {
					StaticMethod.showInfo(context, "内容不可为空");
				}
				
			}
		});
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// A finger lift above the top of pop_layout closes the popup, and every touch on the root
		// is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * 解析发送回调信息
	 * @param msg
	 */
	private void parserSendDiscuss(Message msg){
		JSONObject jsonObject=parserJsonManager.parserResultJsonObject(msg);
		// A null result is reported as a failed send, and the popup stays open.
		if (jsonObject==null) {
			StaticMethod.showInfo(context, "发送失败");
			return;
		}
		try {
			// The server's info text is shown for both success and failure, and only status 1
			// counts as success. A missing field throws JSONException at that point and skips the
			// remaining steps, so the popup stays open.
			String info=jsonObject.getString("info");
			StaticMethod.showInfo(context, info);
			int code=jsonObject.getInt("status");
			if (code==1) {
				if (mOnVideoTopicSendListener!=null) {
					mOnVideoTopicSendListener.onSendFinish();
				}
				dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送
	 * @param rid
	 * @param content
	 */
	public void sendReviews(int rid,String content){
		// Without a connection the call returns silently and onStart is not fired.
		if (NetWorkUtil.netWorkConnection(context)) {
			String uid=MyApplication.getInstance().getUid();

			try {
				// The content is encoded before the query is built, so spaces, symbols and Chinese
				// text survive; if the exception is thrown, the raw text is kept.
				content=URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// A uid of "0" is treated as not logged in: onToLogin runs and the popup closes
			// without sending anything.
			if (!uid.equals("0")) {
				if (mOnVideoTopicSendListener!=null) {
					// onStart fires before the thread starts, so the caller can show a loading
					// indicator in time.
					mOnVideoTopicSendListener.onStart();
				}
				UrlModel um=new UrlModel("Member/do_reviews?", "&rid="+rid+"&uid="+uid+"&content="+content);
				URLRequest urlRequest=new URLRequest(um, 0, mHandler,2);
				Thread thread=new Thread(urlRequest);
				thread.start();
			}else {
				//去登录
				if (mOnVideoTopicSendListener!=null) {
					mOnVideoTopicSendListener.onToLogin();
				}
				dismiss();
			}
			
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				parserSendDiscuss(msg);
				break;
			}
		}
	};
	
	/**
	 * 接口
	 */
	public interface OnVideoTopicSendListener{
		/**
		 * 发送成功
		 */
		public void onSendFinish();
		/**
		 * 去登录
		 */
		public void onToLogin();
		/**
		 * 开始加载框
		 */
		public void onStart();
	}

}
