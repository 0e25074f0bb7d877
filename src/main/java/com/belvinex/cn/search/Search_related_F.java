/*
 * Shows search results for a keyword in a pull-to-refresh list, choosing the query by type: type 1
 * asks for the newest videos, type 2 for recommended videos ordered by popularity, and type 0 asks
 * for albums on the first page and for videos after that. Each request runs a URLRequest on a new
 * thread, and the reply comes back through mHandler, which parses it and appends rows to the
 * shared adapter. For type 0 the album parser always goes on to start a video request, so page 1
 * shows albums followed by videos. Load more continues only while the previous video reply held at
 * least 20 videos.
 */
package com.belvinex.cn.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.MultipleItemAdapter_Search;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemVideo;
import com.teldazo.bean.MultipleItemVideos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关 视频 专辑
 */
public class Search_related_F extends BaseFragment_v2 {
    private String TAG = "Search_related_F";

    private int type;
    /**
     * Value sent as the p query parameter. onRefresh resets it to 1, and each video reply raises
     * it by one whether or not that reply parsed. Album replies leave it unchanged, so after the
     * type 0 album page the video request that follows also sends 1.
     */
    private int p = 1;
    /**
     * Number of videos in the latest video reply, counted before they are paired into rows; load
     * more compares it with 20. It stays 0 until a video reply parses, so until then load more
     * shows the no-more footer.
     */
    private int mCurrentCounter;
    private String searchKey;
    private Resources res;
    private ParserJsonManager parserJsonManager;// json解析工具
    /**
     * Album rows from the latest album reply; it is cleared before each refill and on every
     * refresh.
     */
    private List<MultipleItem> dataAlbums;



    private LRecyclerView mRecyclerView = null;
    private MultipleItemAdapter_Search mMultipleItemAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    // 1: 专辑结果, 2: 视频结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // request() passes flag 1 only for the type 0 album page and 2 for every video
            // request, so what selects the matching parser; any other value is ignored.
            switch (msg.what) {
                case 1:
                    paserDatas(msg);
                    break;
                case 2:
                    paserVideoDatas(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores type and searchKey in the arguments under the same keys that init() reads, so they
     * come back when the framework recreates the fragment.
     */
    public static Search_related_F newInstance(int type, String searchKey) {
        Search_related_F fr = new Search_related_F();
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("searchKey", searchKey);
        fr.setArguments(data);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        // Without arguments, type stays 0 (the album search) and searchKey stays null; a key
        // missing from existing arguments gives the empty string instead.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            searchKey = getArguments().getString("searchKey", "");
        }
        dataAlbums = new ArrayList<>();
    }

    @Override
    public int loadContentView() {
        return R.layout.layout_recyverview;
    }


    @Override
    public void initUi() {
        mRecyclerView = (LRecyclerView) findById(R.id.list);
        mMultipleItemAdapter = new MultipleItemAdapter_Search(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mMultipleItemAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The divider is transparent, so it only adds spacing between rows.
        DividerDecoration divider = new DividerDecoration.Builder(mContext)
                .setHeight(R.dimen.margin_l)
                .setPadding(R.dimen.divider)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page and empties both the adapter and the album list before
                // requesting, so a refresh replaces the list rather than appending to it.
                p = 1;
                mMultipleItemAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                dataAlbums.clear();
                request();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: a reply of 20 videos leads to a request for the next p, while a reply
                // of 13 shows the no-more footer.
                if (mCurrentCounter >= 20) {
                    request();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        // Starts the first load through the refresh listener set above.
        mRecyclerView.refresh();

    }

    private void request() {
        UrlModel urlModel = null;
        int flag = 2;
        // A type other than 0, 1 or 2 leaves urlModel null, so nothing is requested and the
        // indicator is never ended.
        switch (type) {
            case 0:
                flag = 1;
                // Type 0 asks for albums only on page 1; later pages go to videoList with the
                // current p.
                if (p == 1) {
                    urlModel = new UrlModel("Albums/index?", "&keyword=" + searchKey + "&p=" + p);
                } else {
                    videoList();
                    return;
                }
                break;
            case 1:
                urlModel = new UrlModel("Video/index?", "&keyword=" + searchKey + "&order=new&p=" + p);
                break;
            case 2:
                urlModel = new UrlModel("Video/index?", "&recommend=1&keyword=" + searchKey + "&order=hot&p=" + p);
                break;
        }
        if (urlModel != null) {
            // Runs the request off the calling thread; the reply reaches mHandler carrying flag.
            new Thread(new URLRequest(urlModel, 0, mHandler, flag)).start();
        }
    }

    private void videoList() {
        UrlModel urlModel = new UrlModel("Video/index?", "&keyword=" + searchKey + "&order=new&p=" + p);
        new Thread(new URLRequest(urlModel, 0, mHandler, 2)).start();
    }

    private void onVideosSpecial(int position) {
    }

    private void paserVideoDatas(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        boolean statu = false;
        List<MultipleItem> dataVideos = new ArrayList<>();
        try {
            if (result != null) {
                if (result.getInt("status") == 1) {
                    statu = true;
                }
                if (statu) {
                    List<VideoModel> resultDatas = parserJsonManager.parserVideo(parserJsonManager.parserDataJSONArray(result));
                    // Counts videos, not rows; this count is what load more compares with 20.
                    mCurrentCounter = resultDatas.size();

                    // 每个条目放两个视频
                    for (int i = 0; i < resultDatas.size(); i++) {
                        MultipleItemVideo multipleItemVideo = new MultipleItemVideo();
                        multipleItemVideo.setVideoModel(resultDatas.get(i));
                        // The index advances twice on each pass, pairing videos 0–1, 2–3 and so
                        // on. An odd count leaves the last row's second slot null; for example, 5
                        // videos give the rows (0,1), (2,3) and (4,null).
                        i++;
                        if (i < resultDatas.size()) {
                            multipleItemVideo.setVideoModel2(resultDatas.get(i));
                        } else {
                            multipleItemVideo.setVideoModel2(null);
                        }
                        dataVideos.add(multipleItemVideo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // p advances even when the reply is null, has a status other than 1 or fails to parse. The
        // rows are appended after any album rows already shown.
        p++;
        mMultipleItemAdapter.addAll(dataVideos);
        // Ends the refresh or load-more indicator; 20 is the same number load more checks against.
        mRecyclerView.refreshComplete(20);
    }

    private void paserDatas(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        boolean statu = false;
        // A missing album reply still moves on to videos, so the video part of page 1 loads even
        // when the album request fails.
        if (result == null) {
            videoList();
        } else {
            try {
                if (result.getInt("status") == 1) {
                    statu = true;
                }
                if (statu) {
                    List<VideosModel> resultDatas = parserJsonManager.parserVideos(parserJsonManager.parserDataJSONArray(result));
                    // Only the albums from this reply are kept in dataAlbums before they are
                    // appended to the adapter.
                    dataAlbums.clear();
                    for (VideosModel item:resultDatas) {
                        MultipleItemVideos temp = new MultipleItemVideos();
                        temp.setVideosModel(item);
                        dataAlbums.add(temp);
                    }
                    mMultipleItemAdapter.addAll(dataAlbums);
                    // A successful album reply ends the indicator here, and the video reply that
                    // follows ends it again.
                    mRecyclerView.refreshComplete(20);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs the same way after success, a status other than 1 or a JSON error, with p
                // still at 1, so the videos of page 1 follow the albums.
                videoList();
            }
        }
    }

    /**
     * Switches this fragment to a new type and keyword and clears what is shown. Once the list
     * view exists, it reloads from page 1 through the refresh listener.
     */
    public void refreshSearchKey(int type, String searchKey) {
        this.type = type;
        this.searchKey = searchKey;
        BugLog.MyLog("", "type:" + type);
        dataAlbums.clear();
        mMultipleItemAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        if (mRecyclerView != null) {
            mRecyclerView.refresh();
        }

    }
}
