/*
 * Shows a paged list of recommended posts with like, view and review counts, fetched over HTTP and
 * parsed into M_topic items for TopicAdapter. initUi sets up the LRecyclerView and starts the
 * first refresh. Pull-to-refresh clears the list and reloads page 1. Load-more asks for the next
 * page only when the last page brought at least 20 items. refresh runs a URLRequest on a new
 * thread, which reports through mHandler with code 1, and parserDatas turns the reply into topics.
 * The listeners and the parser share p and mCurrentCounter.
 */
package com.teldazo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cn.cyladex.com.dongfengshangjia.model.M_topic;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.TopicAdapter;
import com.teldazo.base.BaseFragment_v2;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐帖子
 */
public class F_news_jing extends BaseFragment_v2 {

    private int p = 1;//分页
    /**
     * Holds the number of topics parsed from the last successful page. Load-more compares it with
     * 20 to judge whether another page may exist.
     */
    private int mCurrentCounter;
    private LRecyclerView mRecyclerView = null;
    private TopicAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ParserJsonManager parserJsonManager;

    @Override
    public int loadContentView() {
        return R.layout.layout_recyverview;
    }

    @Override
    public void initUi() {
        mRecyclerView = (LRecyclerView) findById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDataAdapter = new TopicAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(mContext)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // p is reset before refresh builds its URL, and the adapter is cleared so that
                // page 1 replaces the old items. mCurrentCounter is not reset here; the next
                // successful parse overwrites it.
                p = 1;
                mDataAdapter.clear();
                refresh();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Example: a page of 20 topics lets this load fetch page p+1. A page of 7 was
                // short, so the list is marked as having no more.
                if (mCurrentCounter >= 20) {
                    p++;
                    refresh();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        //load data
        mRecyclerView.refresh();
    }

    public void refresh() {
        // recommend=1 limits the results to recommended posts. The page number stays last, so it
        // reflects the current p.
        // The setting belvinex.posts.host points the posts list at another server.
        String url = System.getProperty("belvinex.posts.host", "http://api.videoservice.example/")
                + "App/Post/index?appkey=YOUR_APP_KEY" +
                "&recommend=1&p=" + p;
        // The request reports to mHandler with code 1, which the handler sends to parserDatas.
        URLRequest getDatasquest = new URLRequest(url, mHandler, 1);
        // The network call runs on its own thread so that it does not block the caller.
        Thread datathread = new Thread(getDatasquest);
        datathread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    parserDatas(msg);
                    break;
            }
        }
    };

    private void parserDatas(Message msg) {
        try {
            // A failed request loaded nothing, so p goes back and the next load asks for the same
            // page again.
            if (msg.arg1 != HttpURLConnection.HTTP_OK) {
                p--;
                return;
            }
            Bundle bundle = msg.getData();
            String result = bundle.getString("url_result");
            JSONObject jsonObject = new JSONObject(result);
            List<M_topic> list = new ArrayList<>();
            // Only status 1 adds items. Any other status adds nothing and leaves mCurrentCounter
            // as it was.
            if (jsonObject.getInt("status") == 1) {
                Object obj = jsonObject.get("data");
                // If data is not a JSON array, nothing is added and the method returns; the
                // finally block still completes the refresh.
                if (!(obj instanceof JSONArray)) return;
                JSONArray data = (JSONArray) obj;
                // Every field read below is required. A missing or mistyped field throws
                // JSONException and drops the whole page, because the list reaches the adapter
                // only after the loop.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);
                    M_topic topic = new M_topic();
                    topic.id = temp.getInt("id");
                    topic.time = temp.getLong("addtime");
                    topic.title = temp.getString("title");
                    topic.content = temp.getString("content");
                    topic.anchorPic = temp.getString("pic");
                    topic.nickName = temp.getString("nickname");
                    // An empty nickname, or the literal text "null", is replaced by the app name
                    // string resource.
                    if (TextUtils.isEmpty(topic.nickName) || topic.nickName.equals("null"))
                        topic.nickName = getResources().getString(com.github.jdsjlzx.R.string.app_name);
                    // like, view and reviews must be integers. A missing one throws JSONException,
                    // and the page is lost.
                    topic.like = temp.getInt("like");
                    topic.view = temp.getInt("view");
                    topic.reviews = temp.getInt("reviews");
                    topic.type = temp.getInt("type");
                    // Type 1 needs no file data, type 2 reads an array of image strings, and type
                    // 3 reads an object with cover and video.
                    switch (topic.type) {
                        case 1:
                            break;
                        case 2:
                            JSONArray file = temp.getJSONArray("file");
                            if (file != null) {
                                List<String> pics = new ArrayList<>();
                                for (int m = 0; m < file.length(); m++) {
                                    pics.add(file.getString(m));
                                }
                                topic.fileImgs = pics;
                            }
                            break;
                        case 3:
                            JSONObject fileJson = temp.getJSONObject("file");
                            topic.fileImg = fileJson.getString("cover");
                            topic.videoUrl = fileJson.getString("video");
                            break;
                    }
                    list.add(topic);
                }
                // The count covers this page alone, not the total shown, so load-more judges only
                // the latest page.
                mCurrentCounter = list.size();
                mDataAdapter.addAll(list);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            // Runs after the early returns too. 20 matches the page size used by the load-more
            // check.
            mRecyclerView.refreshComplete(20);
        }
    }

}
