/*
 * Lists the albums of one group in a pull-to-refresh list, with an ad banner as the list header. A
 * refresh resets p, clears the list and starts two request threads, one for the banner and one for
 * the album page. Both replies return on mHandler: what 1 binds the banner into the header through
 * HolderAd, and what 2 appends albums. gid picks the query: -1 sends no filter, 0 asks for
 * recommended albums, and any other value filters by that gid. Load more continues while the
 * previous page held at least 20 albums.
 */
package com.belvinex.cn.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.ADModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.SpecialAdapter;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.bean.MultipleItemAds;
import com.teldazo.viewholder.HolderAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Special_2_F extends BaseFragment_v2 {

    /**
     * Set from getActivity() in onCreate. The parser, the adapter and the banner inflation all use
     * it, so it must be set before initUi runs.
     */
    private Context mContext;
    private int gid;
    /**
     * Value sent as the p query parameter. It is reset to 1 by refresh and by refreshData, and
     * raised only after a reply with status 1.
     */
    private int p = 1;
    private Resources res;
    private ParserJsonManager parserJsonManager;// json解析工具
    /**
     * Album count of the latest successful page; load more compares it with 20.
     */
    private int mCurrentCounter;
    /**
     * Header view kept so that the banner reply can be bound into it later.
     */
    private View viewBanner;

    private LRecyclerView mRecyclerView = null;
    private SpecialAdapter specialAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;


    public Special_2_F() {
        // Required empty public constructor
    }

    public static Special_2_F newInstance(int gid) {
        Special_2_F fragment = new Special_2_F();
        Bundle args = new Bundle();
        args.putInt("gid", gid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt without a default gives 0 when the key is absent, which selects the
            // recommended query.
            gid = getArguments().getInt("gid");
        }

        init();
    }

    private void init() {
        mContext = getActivity();
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
    }

    @Override
    public int loadContentView() {
        return R.layout.layout_recyverview;
    }

    @Override
    public void initUi() {

        mRecyclerView = (LRecyclerView) findById(R.id.list);
        // Starts empty; paserDatas appends each page.
        specialAdapter = new SpecialAdapter(mContext, new ArrayList<VideosModel>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(specialAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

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


        // Inflated with no parent and added to the wrapping adapter rather than to specialAdapter,
        // so specialAdapter.clear() on refresh leaves it in place.
        viewBanner = LayoutInflater.from(mContext).inflate(R.layout.item_ad_banner, null);
        mLRecyclerViewAdapter.addHeaderView(viewBanner);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The banner and album requests run in parallel, so their replies may arrive in
                // either order; each handler case updates different views.
                p = 1;
                specialAdapter.clear();
                requestAd();
                request();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: a page of 20 albums leads to a request for the next p, while a page of
                // 12 shows the no-more footer.
                if (mCurrentCounter >= 20) {
                    request();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // First load, for the gid read in onCreate.
        refreshData(gid);
    }



    /**
     * Sets a new group and reloads from page 1 through the refresh listener. initUi must have run
     * first, because this calls mRecyclerView directly.
     */
    public void refreshData(int gid) {
        p = 1;
        this.gid = gid;
        mRecyclerView.refresh();
    }

    private void request() {
        switch (gid) {
            case -1:
                new Thread(new URLRequest(new UrlModel("Albums/index?", "&p=" + p),
                        0, mHandler, 2)).start();
                break;
            case 0:
                new Thread(new URLRequest(new UrlModel("Albums/index?", "&recommend=1&p=" + p),
                        0, mHandler, 2)).start();
                break;
            default:
                new Thread(new URLRequest(new UrlModel("Albums/index?", "&gid=" + gid + "&p=" + p),
                        0, mHandler, 2)).start();
                break;
        }

    }

    private void requestAd() {
        // The banner reply arrives as what 1.
        new Thread(new URLRequest(new UrlModel("Public/banner?"), 0, mHandler, 1)).start();
    }

    /***
     * 解析Json
     *
     * @param msg
     */
    private void parserAdJson(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        ADModel adModel = parserJsonManager.parserAD(parserJsonManager.parserDataJSONArray(result), 2);

        // With no images, the header stays as it was inflated.
        if (adModel.getImgUrls() == null || adModel.getImgUrls().size() < 1) return;

        MultipleItemAds itemModel = new MultipleItemAds();
        itemModel.setImgAction(adModel.getImgAction());
        itemModel.setImgIds(adModel.getImgIds());
        itemModel.setImgUrls(adModel.getImgUrls());

        // Building HolderAd with the header view is the whole effect of this step; the reference
        // is not kept.
        HolderAd holderAd = new HolderAd(mContext, viewBanner, itemModel);

    }

    // 1: 广告, 2: 专辑列表
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    parserAdJson(msg);
                    break;
                case 2:
                    paserDatas(msg);
                    break;

            }
        }
    };

    /***
     * 解析Json
     *
     * @param msg
     */
    private void paserDatas(Message msg) {
        // Recreates the parser if it is missing before parsing.
        if (parserJsonManager == null) {
            parserJsonManager = new ParserJsonManager(mContext);
        }
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        // A missing reply only stops the indicator. p and the list stay unchanged, so the next
        // attempt asks for the same page.
        if (result == null) {
            mRecyclerView.refreshComplete(20);
        } else {
            try {
                boolean statu = false;
                if (result.getInt("status") == 1) {
                    statu = true;
                }
                if (statu) {
                    List<VideosModel> resultDatas = parserJsonManager.parserVideos(parserJsonManager.parserDataJSONArray(result));
                    mCurrentCounter = resultDatas.size();
                    BugLog.MyLog("专辑：" + p, "" + mCurrentCounter);
                    specialAdapter.addAll(resultDatas);
                    // p rises only here, after the albums are added, so a page that failed is
                    // requested again.
                    p++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs for every non-null reply, whether it succeeded or not, so the refresh or
                // load-more indicator ends.
                mRecyclerView.refreshComplete(20);
            }
        }
    }


}
