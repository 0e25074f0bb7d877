/*
 * Loads one news item by id and shows it as a title line plus an HTML body. request starts a
 * background URLRequest, and its reply is routed by handler's what 3 to parserInfo, which fills
 * the header and calls refreshHtml. refreshHtml converts the HTML off the main thread and posts
 * the result back through handler. The same handler collects image URLs sent as what 1 into
 * imglist, and turns what 2 image taps into an ImgPreviewActivity launch.
 */
package com.belvinex.cn.html;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.html.ImgPreviewActivity;
import com.htmlspanner.HtmlSpanner;
import com.htmlspanner.LinkMovementMethodExt;
import com.htmlspanner.MyImageSpan;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页样式
 * 
 * 
 */
public class F_html extends BaseFragment{
private String TAG="F_html";
	TextView txtTitle;
	TextView tv;
	HtmlSpanner htmlSpanner;
	private int id;
	/**
	 * Image URLs in the order their what 1 messages arrived; the whole list is handed to the
	 * preview screen.
	 */
	ArrayList<String> imglist;
	/**
	 * 创建实例
	 * 
	 * @param id
	 *            新闻id
	 * @return
	 */
	public static F_html newInstance(int id) {
		F_html f = new F_html();
		Bundle data = new Bundle();
		data.putInt("id", id);
		f.setArguments(data);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	ParserJsonManager parserJsonManager;
	private Resources res;

	/**
	 * 初始化
	 */
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		imglist=new ArrayList<String>();
		// The spanner gets the screen width in pixels and the same handler that routes the what 1
		// and 2 messages.
		htmlSpanner = new HtmlSpanner(mContext, dm.widthPixels,handler);
		parserJsonManager = new ParserJsonManager(mContext);
		res = mContext.getResources();
		// Default title until parserInfo replaces it with the news item's title.
		tag = res.getString(R.string.my_news);
		if (getArguments() != null) {
			id = getArguments().getInt("id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.layout_html, container, false);
		initUi();
		return view;
	}


	@Override
	public void initUi() {
		super.initUi();
		setBarVisible();
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		tv = (TextView) view.findViewById(R.id.tv);
		
		// Taps on ImageSpan text are reported to handler; case 2 treats msg.obj as the tapped
		// MyImageSpan.
		tv.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
		
		request(id);
	}
	
	
	@Override
	public void setBarBack() {

	}

	@Override
	public void setBarRight() {

	}
	
	
	public void request(int id){
		this.id=id;
		// Without a connection nothing is requested and the body stays empty.
		if(NetWorkUtil.netWorkConnection(mContext)){
			UrlModel url=new UrlModel("Public/news?","&id="+id);
			url.setHasKey(false);
			// The last argument 3 is the what that handler routes to parserInfo.
			new Thread(new URLRequest(url, 0, handler, 3)).start();
		}
	}
	
	final Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String url=(String) msg.obj;
				Log.e("jj","url>>"+url);
				imglist.add(url);
				break;
			case 2:
				MyImageSpan imgSpan=(MyImageSpan) msg.obj;
				// Index of the first stored URL equal to the tapped one, or 0 if none matches;
				// with imglist [a, b, c] a tap on b gives 1.
				int position=0;
				for(int i=0;i<imglist.size();i++){
					if(imgSpan.getUrl().equals(imglist.get(i))){
						position=i;
						break;
					}
				}
				Log.e("jj","position>>"+position);
				Intent intent=new Intent(getActivity(),ImgPreviewActivity.class);
				Bundle b=new Bundle();
				b.putInt("position",position);
				b.putStringArrayList("imglist", imglist);
				intent.putExtra("b", b);
				startActivity(intent);
				
				break;
			case 3:
				parserInfo(msg);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 将html转换并显示
	 * 
	 * @param html
	 */
	private void refreshHtml(final String html) {
		Thread thread = new Thread(new Runnable() {
		
			@Override
			public void run() {
				final Spannable spannable = htmlSpanner.fromHtml(html);// 转换为span
				// The fragment's handler, unlike getActivity(), is still there after a detach.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						tv.setText(spannable);
					}
				});
			}
		});
		thread.start();
	}
	private void parserInfo(Message msg){
		JSONObject jo = parserJsonManager.parserResultJsonObject(msg);
			try {
				// Only a status of 1 with a non-empty data array updates the screen, and only its
				// first element is used; every key is read before any view changes, so a missing
				// key throws before anything is shown.
				if (jo != null && jo.getInt("status")==1) {
					JSONArray ja=jo.optJSONArray("data");
					if(ja!=null && ja.length()>0){
						JSONObject jb = ja.getJSONObject(0);
						String html=jb.getString("content");
						String title=jb.getString("intro");
						// addtime is in seconds and is scaled to milliseconds, so 1500 becomes
						// 1,500,000.
						String date = StaticMethod.formatterTime(jb.getLong("addtime") * 1000);
						tag=jb.getString("title");
						setTitleTxt(tag);
						txtTitle.setText(title+"\n"+date);
						refreshHtml(html);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
