/*
 * Builds a home list of fixed placeholder rows and fills the banner and category rows from server
 * replies. init must run first, because it loads the categories and maps each request code to a
 * URL: code 1 is the banner, and codes 3 and up are categories. Pull-to-refresh hands that map and
 * mHandler to MyExecutor. The handler treats each reply's msg.what as a request code: 1 is parsed
 * as ads into row 1, and any other code is parsed as videos into the row with that index.
 * Load-more is switched off, since the list has a fixed set of rows.
 */
package com.teldazo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.ADModel;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.net.MyExecutor;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.MultipleItemAdapter;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemAds;
import com.teldazo.bean.MultipleItemGroupVideos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_index extends BaseFragment_v2 {

    private String TAG = Fragment_index.class.getSimpleName();

    private LRecyclerView mRecyclerView = null;
    private MultipleItemAdapter mMultipleItemAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Maps each request code to its URL. The same code comes back as msg.what and selects the row
     * to update.
     */
    private Map<Integer, UrlModel> urlModelMap;
    /**
     * Holds the next free request code while categories are registered. After initDataUrl it is
     * one past the last code used.
     */
    private int videosStartPosition;
    List<TypeModel> types;
    /**
     * Holds one VideosModel for each shown category, keyed by the same code as its URL.
     */
    private Map<Integer, VideosModel> videosModels;

    private ParserJsonManager parserJsonManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initUi calls this before initData and requestUrls, which both depend on types and
     * urlModelMap.
     */
    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        urlModelMap = new HashMap<>();
        videosModels = new HashMap<>();
        initDataUrl();
    }

    private void initDataUrl() {
        //广告
        urlModelMap.put(1, new UrlModel("Public/banner?"));
        //分类视频
        videosStartPosition = 3;
        types = MyApplication.getInstance().getVideoCategroys(true);
        for (int i = 0; i < types.size(); i++) {
            TypeModel typeModel = types.get(i);
            // Only categories marked as shown get a request code, so codes count up over shown
            // categories alone.
            if (typeModel.isShow()) {
                VideosModel videosModel = new VideosModel();
                videosModel.setTypeId(typeModel.getId());
                videosModel.setType(typeModel.getTag());
                videosModel.setVideoModels(new ArrayList<VideoModel>());
                videosModels.put(videosStartPosition, videosModel);
                // Each category request asks for up to four recommended videos of that category
                // id.
                UrlModel urlModel = new UrlModel("Video/index?", "&cid=" + typeModel.getId() + "&limit=4&recommend=1");
                urlModelMap.put(videosStartPosition, urlModel);
                videosStartPosition++;
            }
        }
    }

    @Override
    public int loadContentView() {
        return R.layout.layout_recyverview;
    }

    @Override
    public void initUi() {
        init();
        mRecyclerView = (LRecyclerView) findById(R.id.list);
        mMultipleItemAdapter = new MultipleItemAdapter(mContext);
        // The placeholder rows are set before the first refresh, so each reply can replace a row
        // by its position.
        mMultipleItemAdapter.setDataList(initData());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mMultipleItemAdapter);//设置item
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUrls();
            }
        });

        // Load-more is disabled up front, because the page has a fixed set of rows; refresh then
        // triggers the first requestUrls.
        mRecyclerView.setNoMore(true);
        mRecyclerView.refresh();
    }

    /**
     * Builds the placeholders: a type-1 item at 0, an empty ads item at 1, a type-3 item at 2,
     * then one empty group row for each category from 3 on. For example, with two categories the
     * list has five rows, and the second category sits at 4.
     */
    private ArrayList<MultipleItem> initData() {
        ArrayList<MultipleItem> newList = new ArrayList<>();
        MultipleItem item = new MultipleItem(1);
        newList.add(item);
        MultipleItemAds itemAds = new MultipleItemAds();
        newList.add(itemAds);
        MultipleItem itemOs = new MultipleItem(3);
        newList.add(itemOs);
        for (int i = 0; i < types.size(); i++) {
            MultipleItemGroupVideos groupVideos = new MultipleItemGroupVideos();
            groupVideos.setGroupId(types.get(i).getId());
            groupVideos.setTitle(types.get(i).getTag());
            groupVideos.setGroupVideos(new ArrayList<VideoModel>());
            newList.add(groupVideos);
        }
        return newList;
    }

    /**
     * The row at position must be a MultipleItemGroupVideos, or the cast fails. The position is
     * converted to the wrapping adapter's index before the redraw is signalled.
     */
    private void refreshVideosItem(int position, List<VideoModel> result) {
        MultipleItemGroupVideos itemModel = (MultipleItemGroupVideos) mMultipleItemAdapter.getDataList().get(position);
        itemModel.setGroupVideos(result);
        mMultipleItemAdapter.getDataList().set(position, itemModel);
        mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, position));
    }

    private void requestUrls() {
        // Without a connection no request is sent, so the refresh ends here.
        if (NetWorkUtil.netWorkConnection(mContext)) {
            MyExecutor myExecutor = new MyExecutor(mHandler, urlModelMap);
            // run is called directly here, not handed to a new Thread.
            myExecutor.run();
        } else {
            mRecyclerView.refreshComplete(20);
        }
    }

    private void parserAdJson(Message msg) {
        // Row 1 is replaced only when at least one image URL arrived, so an empty banner reply
        // keeps the placeholder.
        ADModel adModel = parserJsonManager.parserAD(parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg)), 1);
        if (adModel.getImgUrls() != null && adModel.getImgUrls().size() >= 1) {
            int position = 1;
            MultipleItemAds itemModel = new MultipleItemAds();
            itemModel.setImgAction(adModel.getImgAction());
            itemModel.setImgIds(adModel.getImgIds());
            itemModel.setImgUrls(adModel.getImgUrls());
            mMultipleItemAdapter.getDataList().set(position, itemModel);
            mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, position));
        }
    }

    private void parserDataJson(Message msg) {
        // A null result leaves the row unchanged. Otherwise msg.what, the request code, names the
        // row to fill.
        List<VideoModel> result = parserJsonManager.parserVideo(parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg)));
        if (result != null) {
            refreshVideosItem(msg.what, result);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // refreshComplete runs for every reply, so the indicator is released by the first
            // reply, before later rows arrive.
            mRecyclerView.refreshComplete(20);
            BugLog.MyLog("msg.what:", "" + msg.what);
            // Code 1 is the banner; any other code is handled as a category row.
            if (msg.what == 1) {
                parserAdJson(msg);
            } else {
                parserDataJson(msg);
            }

        }
    };


}
