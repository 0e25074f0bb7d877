/*
 * Shows a page in a WebView inside a pull-to-refresh scroll view and reports loading to a listener
 * set by its host. The KEY_back_case argument picks the content. A value of 1 loads KEY_url
 * directly, and 2 runs a background request whose reply, delivered through the handler, loads a
 * fixed HTML page. Any other value loads nothing, and pulling down repeats the same choice. Links
 * tapped in the page go to the listener as a new argument bundle instead of loading in place, so
 * the host decides where they open.
 */
package com.belvinex.cn.index;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

public class Web_Details_F extends BaseFragment {
    private Bundle data;
    private ParserJsonManager parserJsonManager;

    private Resources res;
    private int id;
    private int fCase;
    private String TAG="Web_Details_F";
    private WebView webView;

    /**
     * Set by the host through setOnWebProgressChanged. It may be null, and every use checks it
     * first.
     */
    private OnWebProgressChanged onWebProgressChanged;

    public static Web_Details_F newInstance(Bundle data) {
        Web_Details_F pageF = new Web_Details_F();
        pageF.setArguments(data);
        return pageF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res=mContext.getResources();
        data = getArguments();
        if (data != null) {
            id=getArguments().getInt("KEY_id", 0);
            // Unlike the host page there is no default here, so the tag is null when KEY_tag is
            // missing.
            tag=getArguments().getString("KEY_tag");
            fCase=getArguments().getInt("KEY_back_case",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.web_details_f,container,false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        // The scroll view is set up before loading starts, because the progress and reply
        // callbacks end its refresh.
        initRefreshScrollView();
        webView=(WebView)view.findViewById(R.id.details_html);

        initWebView();
        refreshWeb();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true); //启用内置缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // A wide viewport lets the page use its own viewport width rather than the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        //防止在webView中点击HTTP超链接时打开系统浏览器 让其在在webView中打开链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bundle carries the current tag, back case 1 and the URL, which is what
                // refreshWeb needs to load the link in a new instance.
                Bundle data=new Bundle();
                data.putString("KEY_tag", tag);
                data.putInt("KEY_back_case", 1);
                data.putString("KEY_url",url);

                if (onWebProgressChanged != null) {
                    onWebProgressChanged.onWebUrlChanged(data);
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL on its own in either
                // branch.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress [0,100]
                BugLog.MyLog("web_progress-----", newProgress + "");
                if (onWebProgressChanged != null) {
                    onWebProgressChanged.onWebProgressChanged(newProgress);
                }

                // Progress 100 means the page finished loading, so any pending pull-to-refresh is
                // ended here.
                if (newProgress == 100 && mPullRefreshScrollView != null) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {//设置WebView的后退
                // Only the down event is handled, so one back press steps back once. With no
                // history, false lets the activity handle back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    private void refreshWeb() {
        // Example: a page opened from a link has back case 1 and loads its URL, while back case 0
        // leaves the WebView blank.
        switch (fCase){
            case 1://跳转
                webView.loadUrl(data.getString("KEY_url"));
                break;
            case 2://请求服务器
                request();
                break;
            default:
                break;
        }
    }

    /**
     * Built when the fragment is constructed, so it delivers messages on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (android.os.Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);
            // request() passes 1 along with this handler, and only that value is handled. Other
            // messages are ignored.
            switch(msg.what) {
                case 1:
                    parserJson(msg);
                    break;
            }
        }
    };

    /**
     * 联网请求
     */
    private void request() {
        // Without a connection only the error message is shown, and no thread starts.
        if (!NetWorkUtil.netWorkConnection(mContext)) {
            StaticMethod.showInfo(mContext,res.getString(R.string.net_err1));
        } else {
            if (onWebProgressChanged != null) {
                // Resets the host's bar to 0 before the request begins.
                onWebProgressChanged.onWebProgressChanged(0);
            }
            // The query comes from the page id, so id 5 gives the suffix &gid=5.
            UrlModel url = new UrlModel("Public/app_update?", "&gid=" + id);
            // The network call runs on a new thread, off the main thread, and its result comes
            // back through mHandler.
            new Thread(new URLRequest(url, 0, mHandler, 1)).start();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        BugLog.MyLog("menu0","刷新");
        refreshWeb();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        BugLog.MyLog("menu0","加载");
    }

    @Override
    public void onSearch(LinearLayout menuSearchLayout) {
        BugLog.MyLog("menu0","搜索");
    }

    /**
     * 请求完成后结束刷新并加载页面内容
     *
     * @param msg
     */
    private void parserJson(Message msg) {
        // Ends the refresh as soon as the reply arrives. The page is then built from the fixed
        // string below, not from the message contents.
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.onRefreshComplete();
        }
        String htmlStr="<html>\n" +
                "\n" +
                "<body>\n" +
                "<p>\n" +
                "您也可以使用图像来作链接：\n" +
                "<a href=\"http://www.w3school.com.cn/example/html/lastpage.html\">\n" +
                "<img border=\"0\" src=\"http://www.w3school.com.cn/i/eg_buttonnext.gif\" />\n" +
                "</a>\n" +
                "</p>\n" +
                "\n" +
                "</body>\n" +
                "</html>";
        // With a null base URL the string loads as a standalone document, and links in it still go
        // through the WebViewClient above.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
    }

    @Override
    public void setBarBack() {
        // Passes this fragment's tag to the host listener to go back.
        mListener.backFragment(TAG);
    }

    @Override
    public void setBarRight() {
    }

    public void setOnWebProgressChanged(OnWebProgressChanged onWebProgressChanged) {
        this.onWebProgressChanged = onWebProgressChanged;
    }

    /**
     * Implemented by the host. The first method receives progress from 0 to 100, and the second
     * receives the bundle for a tapped link.
     */
    public interface OnWebProgressChanged {
        void onWebProgressChanged(int newProgress);
        void onWebUrlChanged(Bundle data);
    }
}
