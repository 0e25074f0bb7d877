/*
 * Shows one news article fetched by id: the response gives a title, intro, time and HTML body, and
 * the body is turned into a Spannable on a worker thread and set on a TextView. One Handler links
 * the parts: HtmlSpanner and the TextView's movement method both receive it, messages with what 1
 * add image URLs to imglist, and what 2 opens ImgPreviewActivity at the tapped image. onCreate
 * must run before findViewById and the request, because it builds imglist and the spanner and
 * reads the id.
 */
package cn.cyladex.com.html;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.parse.ParserJson;

import com.common.app.BaseScrollFragment;
import com.common.myinterface.DataCallBack;
import com.common.net.RequestParams;
import com.htmlspanner.HtmlSpanner;
import com.htmlspanner.LinkMovementMethodExt;
import com.htmlspanner.MyImageSpan;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class F_html extends BaseScrollFragment {

    HtmlSpanner htmlSpanner;
    private int id;

    private Resources res;
    TextView txtTitle;
    private String TAG = F_html.class.getSimpleName();
    TextView tv;
    ArrayList<String> imglist;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * both message cases and the setText posted by refreshHtml run on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String url = (String) msg.obj;
                    Log.e("jj", "url>>" + url);
                    // URLs are appended in arrival order with no duplicate check, and that order
                    // is what the preview's position indexes into.
                    imglist.add(url);
                    break;
                case 2:
                    // The first entry equal to the span's URL gives the index: with imglist [a, b,
                    // c] and a span for b, position is 1, and a URL not in the list leaves it at
                    // 0.
                    int position = 0;
                    MyImageSpan span = (MyImageSpan) msg.obj;
                    for (int i = 0; i < imglist.size(); i++) {
                        if (span.getUrl().equals(imglist.get(i))) {
                            position = i;
                            break;
                        }
                    }
                    Log.e("jj", "position>>" + position);

                    // The preview gets the whole list and the start index packed in one Bundle
                    // under the extra key "b", not as separate extras.
                    Intent intent = new Intent(getActivity(), ImgPreviewActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    b.putStringArrayList("imglist", imglist);
                    intent.putExtra("b", b);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The id travels in the arguments Bundle so that onCreate can read it back; with no arguments,
     * id stays 0.
     */
    public static F_html newInstance(int id) {
        F_html fragment = new F_html();
        Bundle data = new Bundle();
        data.putInt("id", id);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        imglist = new ArrayList<>();
        // Built here, before any view exists, so refreshHtml can use it later; it gets the screen
        // width in pixels and the same handler that fills imglist.
        htmlSpanner = new HtmlSpanner(mContext, dm.widthPixels, handler);
        res = mContext.getResources();
        // tag comes from the base class and holds the news string until a response replaces it
        // with the article title.
        tag = res.getString(R.string.news);
        if (getArguments() != null) {
            id = getArguments().getInt("id");

        }
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_all_html);

    }

    @Override
    public void findViewById() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        tv = (TextView) findViewById(R.id.tv);
        // The movement method gets the shared handler and ImageSpan.class, which ties taps on the
        // text to case 2 of the handler.
        tv.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
    }

    @Override
    public void requestServerData() {
        // Requests the article by id from Index/News, parsed by ParserJson; the callback passes
        // the object to refreshInfo and stops the pull-to-refresh indicator in onComplete.
        RequestParams requestParams = new RequestParams("Index/News?");
        requestParams.setHasKey(false);
        requestParams.addParam("id", id);
        requestParams.setBaseParser(new ParserJson());
        getDataFromServer(requestParams, new DataCallBack<JSONObject>() {

            @Override
            public void onPre() {

            }

            @Override
            public void processData(JSONObject parserData) {
                refreshInfo(parserData);

            }

            @Override
            public void onComplete() {
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // A pull-down repeats the same request, so the view is rebuilt from a fresh response.
        requestServerData();
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // TAG is the simple class name, F_html, which the listener uses to go back.
        mOnFragmentInteractionListener.backFragment(TAG);
    }

    private void refreshHtml(final String html) {
        new Thread(new Runnable() {
            public void run() {
                // The HTML is spanned off the looper thread, and only the setText is posted back,
                // because the view must be changed on the handler's thread.
                final Spannable spannable = htmlSpanner.fromHtml(html);
                // The fragment's handler, unlike getActivity(), is still there after a detach.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(spannable);
                    }
                });
            }
        }).start();
    }

    private void refreshInfo(JSONObject parserData) {
        try {
            // Only status 1 is shown, and only the first entry of data is used. A missing key, or
            // data that is no array or is empty, throws JSONException, which is logged and leaves
            // the view as it was.
            if (parserData != null && parserData.getInt("status") == 1) {
                JSONObject jsonObject = parserData.getJSONArray("data").getJSONObject(0);
                if (jsonObject != null) {
                    String html = jsonObject.getString("content");
                    String title = jsonObject.getString("intro");
                    String time = jsonObject.getString("addtime");
                    // The article title replaces tag and goes to the bar, while intro and addtime
                    // share txtTitle on two lines.
                    tag = jsonObject.getString("title");
                    mOnFragmentInteractionListener.setTitle(tag);
                    txtTitle.setText(title + "\n" + time);
                    refreshHtml(html);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
