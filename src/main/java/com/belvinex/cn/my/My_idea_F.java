/*
 * A feedback form where the user picks one of six fixed categories in a grid, types the content
 * and a contact, and taps submit. ideaRefer() reads the two fields, and request() disables the
 * button, shows a progress dialog and runs a URLRequest on a new thread that posts its result to
 * mHandler with what=1. The handler re-enables the button, dismisses the dialog and shows the
 * server's "info" text. The chosen category index ideaValues is shared: the adapter draws the
 * check mark from it and changes it on tap, and request() sends ideas[ideaValues] as the title.
 */
package com.belvinex.cn.my;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈问题
 *
 */
public class My_idea_F extends BaseFragment {

	private String TAG = "My_idea_F";

	private Resources res;
	private ParserJsonManager parserJsonManager;
	private Bundle data;

	/**
	 * Defaults to 0, so the first category is checked and sent as the title until the user taps
	 * another icon.
	 */
	private int ideaValues;//选中的反馈类型
	private String ideaContentStr;//填写的内容
	private String ideaContactStr;//填写的联系方式


	private MyGridView ideaGridView;

	private EditText ideaContent;//反馈内容
	private	EditText ideaContact;//联系方式
	private TextView  ideaRefer;

	private ProgressDialog_F  progressDialog_f;
	private IdeasAdapter ideasAdapter;

	public static My_idea_F newInstance(){
		return new My_idea_F();
	}

	/**
	 * 主线程
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what==1 is handled, which is the code request() hands to URLRequest. The button
			// and dialog are restored before parsing, so they recover even when the response
			// yields nothing.
			switch (msg.what) {
				case 1:
					ideaRefer.setEnabled(true);
					stopProgress();
					//请求以后就解析
					parserInfo(msg);
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private String[] ideas;
	private void init(){
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		tag = res.getString(R.string.my_idea);
		data = getArguments();
		if(data!=null){

		}
		// The index into this array is what ideaValues holds and what the adapter positions map
		// to, so reordering it changes which title is sent.
		ideas = new String[]{"离线下载失败","首页无法载入","播放卡顿","无法清除缓存","广告报障","其它"};

		//初始化adapter
		ideasAdapter = new IdeasAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_my_idea, container, false);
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
		ideaGridView = (MyGridView)view.findViewById(R.id.grid_idea);
		ideaContact = (EditText)view.findViewById(R.id.idea_contact);
		ideaContent = (EditText)view.findViewById(R.id.idea_content);
		ideaRefer = (TextView)view.findViewById(R.id.idea_refer);

		// Uses the adapter built in init(), which runs in onCreate before onCreateView reaches
		// this point.
		ideaGridView.setAdapter(ideasAdapter);

		ideaRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ideaRefer();
			}
		});
	}

	public void ideaRefer(){
		// Both values are trimmed, and nothing here or in request() checks for blanks, so empty
		// text is sent as empty parameters.
		ideaContentStr = ideaContent.getText().toString().trim();
		ideaContactStr = ideaContact.getText().toString().trim();
		request();
	}

	private void request(){
		// With no connection nothing happens at all: the button stays enabled and no message is
		// shown.
		if(NetWorkUtil.netWorkConnection(mContext)){
			// Blocks repeated taps from starting parallel requests until the handler re-enables
			// the button.
			ideaRefer.setEnabled(false);
			startProgress();
			// Uri.encode percent-encodes each value so characters such as spaces, "&" or Chinese
			// text cannot break the query; for example "a&b" becomes "a%26b".
			UrlModel urlModel=  new UrlModel("Public/feedback?","&contact="+Uri.encode(ideaContactStr)+"&content="+Uri.encode(ideaContentStr)+"&title="+Uri.encode(ideas[ideaValues]));
			URLRequest urlRequest =  new URLRequest(urlModel,0,mHandler,1);
			new Thread(urlRequest).start();
		}
	}

	private void startProgress(){
		// The dialog is created lazily once and reused on later submissions.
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
		// When no JSON object comes back, nothing is logged or shown.
		JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
		if(jsonObject!=null){
			BugLog.MyLog("帮助反馈", jsonObject.toString());
			try {
				// If "info" is absent the JSONException is caught and nothing is shown.
				String info = jsonObject.getString("info");
				StaticMethod.showInfo(mContext,info);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	//Adpater类
	/**
	 * 列表adapter
	 *
	 */
	public class IdeasAdapter extends BaseAdapter {

		/**
		 * Built when the adapter is constructed, so mContext must already be set, as it is when
		 * init() creates the adapter.
		 */
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		//更新数据
		public void refreshData() {
			// Redraws every row so the check mark moves to the newly chosen position.
			if (ideas != null)
				this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (ideas == null ? 0 : ideas.length);
		}

		@Override
		public String getItem(int position) {
			return ideas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled; the holder caches the two child views so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.layout_item_idea, parent, false);
				holder.img = (ImageView)convertView.findViewById(R.id.idea_item_img);
				holder.txt = (TextView)convertView.findViewById(R.id.idea_item_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(getItem(position));
			// The image is cleared on unselected rows because a recycled view may still carry the
			// check from another position.
			if (ideaValues == position) {
				holder.img.setImageResource(R.mipmap.icon_idea_check);
			} else {
				holder.img.setImageDrawable(null);
			}
			// Only the icon is clickable, not the text. The final position is captured so each
			// row's listener stores its own index.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ideaValues = position;
					refreshData();
				}
			});
			return convertView;
		}
	}

	protected class ViewHolder {
		public ImageView img;
		public TextView txt;
	}
}
