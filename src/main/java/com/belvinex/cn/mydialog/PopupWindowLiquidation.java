/*
 * Shows a full-width popup that collects an account number, a confirmation of that number and the
 * account holder's name, then posts a withdrawal request for the current user. The submit label
 * runs refer, which validates the fields and starts a URLRequest on a new thread. The reply comes
 * back through mHandler on the thread that built the popup; the handler re-enables the button and
 * parses the result. A touch released above the content panel dismisses the popup.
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

import org.json.JSONObject;

public class PopupWindowLiquidation extends PopupWindow {

	private Context mContext;
	private View mMenuView;
	

	private EditText input_zfb;
	private EditText input_zfb_ok;
	private EditText input_zfb_username;
	private TextView txtRefer;
	
	private ParserJsonManager parserJsonManager;
	
	

	public PopupWindowLiquidation(Context context) {
		super(context);
		this.mContext=context;
		// Used by parserReferInfo to unpack the server's reply.
		parserJsonManager=new ParserJsonManager(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the popup window hosts the view itself.
		mMenuView = inflater.inflate(R.layout.layout_pop_liquid, null);
		
		input_zfb=(EditText) mMenuView.findViewById(R.id.input_zfb);
		input_zfb_ok=(EditText) mMenuView.findViewById(R.id.input_zfb_ok);
		input_zfb_username=(EditText) mMenuView.findViewById(R.id.input_zfb_username);
		txtRefer=(TextView) mMenuView.findViewById(R.id.refer);
		txtRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refer();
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
		this.setAnimationStyle(R.style.take_photo_anim);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The root view covers the whole popup, with the pop_layout panel below a see-through
		// area. When the finger lifts above the panel's top, the popup closes: with the top at
		// 400, lifting at y 250 closes it and lifting at y 500 does not. Returning true consumes
		// every touch on the root.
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
	
	//提现
	private void refer(){
		// Checks run in order and stop at the first failure with a toast: empty account, empty
		// confirmation, mismatch, then empty name.
		String zhf=input_zfb.getText().toString();
		if (TextUtils.isEmpty(zhf)) {
			StaticMethod.showInfo(mContext, "支付宝账号不可未空");
			return;
		}
		
		String zhf_ok=input_zfb_ok.getText().toString();
		if (TextUtils.isEmpty(zhf_ok)) {
			StaticMethod.showInfo(mContext, "请确认支付宝账号");
			return;
		}
		
		// On a mismatch only the confirmation field is cleared, so the user retypes just that one.
		if (!zhf_ok.equals(zhf)) {
			StaticMethod.showInfo(mContext, "两次输入的支付宝账号不同，请重新输入");
			input_zfb_ok.setText("");
			return;
		}
		
		String zhf_username=input_zfb_username.getText().toString();
		if (TextUtils.isEmpty(zhf_username)) {
			StaticMethod.showInfo(mContext, "请输入开户名");
			return;
		}
		try {
			// The name is percent-encoded so that non-ASCII text survives in the query string; if
			// the exception is thrown, the raw name is kept.
			zhf_username=URLEncoder.encode(zhf_username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Without a connection nothing is sent and no message is shown.
		if (NetWorkUtil.netWorkConnection(mContext)) {
			// The button stays disabled until mHandler receives the reply, so repeat taps cannot
			// queue duplicate requests.
			txtRefer.setEnabled(false);
			String message="&uid="+MyApplication.getInstance().getUid()+"&bno="+zhf+"&name="+zhf_username;
			UrlModel um=new UrlModel("Member/withdrawal?", message);
			// mHandler acts only on messages whose what is 2, the same code passed here.
			URLRequest urlRequest=new URLRequest(um,0,mHandler,2);
			new Thread(urlRequest).start();
		}
	}

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				txtRefer.setEnabled(true);
				parserReferInfo(msg);
				break;
			}
		}
	};
	
	/**
	 * The reply is unwrapped in two steps: first the result object, then the data object inside
	 * it.
	 */
	private void parserReferInfo(Message msg){
		JSONObject jsonObject=parserJsonManager.parserResultJsonObject(msg);
		
		jsonObject=parserJsonManager.parserDataJsonObject(jsonObject);
		
		
	}
}
