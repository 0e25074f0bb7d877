/*
 * Shows the user's favourited videos from the server in a pull-to-refresh list. The user can open
 * one in the player, or remove favourites one at a time or by selecting several in an edit mode.
 * Requests run on new threads, and their replies come back through mHandler: list pages go to
 * paserDatas and removal replies go to paserCancleCollect. The page counter p and the videoModels
 * list are shared by these paths, and p decides both which page is fetched and where its rows are
 * placed. After a successful removal the list is reloaded from page 1, and each removed id is also
 * cleared in the local video table.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.CollectVideoAdapter;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_VideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Collect_List_F extends BaseFragment implements OnListenerCancleAttention, OnRefreshListener2<ScrollView> {
    private String TAG = "Collect_List_F";
    private List<VideoModel> videoModels;
    protected PullToRefreshScrollView mPullRefreshScrollView;
    protected ScrollView mScrollView;
    private LinearLayout layoutDelete;
    private TextView txtAll;
    private TextView txtDelete;
    private MyListView myListView;
    private CollectVideoAdapter collectVideoAdapter;
    private Resources res;
    private ParserJsonManager parserJsonManager;
    private VideoRecordTableManager videoRecordTableManager;
    /**
     * Page number sent with the next list request. It starts at 1, is reset to 1 by pull-down and
     * by a successful removal, and moves on only after a full page of 20 rows.
     */
    private int p = 1;

    @Override
    public void onListenerHead(int position) {

    }

    public static Collect_List_F newInstance() {
        return new Collect_List_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        tag = res.getString(R.string.my_collect);
        videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
        videoModels = new ArrayList<>();
        // The adapter is given the videoModels list itself, so the adapter, the row clicks and the
        // selection map all index the same rows.
        collectVideoAdapter = new CollectVideoAdapter(mContext, videoModels, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_list, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        setRightTxt(res.getString(R.string.edit));
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(this);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.smoothScrollTo(0, 0);

        layoutDelete = (LinearLayout) view.findViewById(R.id.layout_delete);
        txtAll = (TextView) view.findViewById(R.id.video_all);
        txtDelete = (TextView) view.findViewById(R.id.video_delete);

        myListView = (MyListView) view.findViewById(R.id.list_mylist);
        myListView.setAdapter(collectVideoAdapter);
        myListView.setFocusable(false);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, Activity_VideoPlayer.class);
                // position indexes videoModels directly, so the rows in the list view must stay in
                // the same order as that list.
                intent.putExtra("KEY_id", videoModels.get(position).getId());
                startActivity(intent);
            }
        });

        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectVideoAdapter.refreshCheck(true, true);
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the adapter's selection map, whose keys are row positions in videoModels,
                // and joins the ids of rows marked true, each with a leading comma. For example,
                // rows 0 and 2 holding ids 7 and 9 give ",7,9", which becomes "7,9" once the first
                // comma is dropped.
                Map<Integer, Boolean> isSelect = collectVideoAdapter.getIsSelected();
                Iterator iter = isSelect.entrySet().iterator();
                StringBuffer buf = new StringBuffer();
                while (iter.hasNext()) {
                    Map.Entry item = (Map.Entry) iter.next();
                    if ((boolean) item.getValue()) {
                        buf.append("," + videoModels.get((int) item.getKey()).getId());
                    }
                }
                String videoIds = buf.toString().trim();
                // A length over 1 means at least one id was appended. With nothing selected the
                // string is empty and no request is sent.
                if (videoIds != null && videoIds.length() > 1) {
                    videoIds = videoIds.substring(1);
                    cancelAttentionrequest(videoIds);
                }
            }
        });
        request();
    }

    @Override
    public void setBarBack() {

    }

    @Override
    public void setBarRight() {
        // Edit mode shows the select-all and delete bar and passes true,false to refreshCheck. The
        // select-all button passes true,true, and a successful removal passes false,false while
        // hiding the bar again.
        layoutDelete.setVisibility(View.VISIBLE);
        collectVideoAdapter.refreshCheck(true, false);
    }

    /**
     * Fetches page p of the favourites for the current uid on a new thread, and the reply reaches
     * mHandler under case 1. With no network connection the call does nothing.
     */
    private void request() {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            UrlModel urlModel = new UrlModel("Member/favour?", "&uid=" + MyApplication.getInstance().getUid()
                    + "&p=" + p);
            URLRequest targetUrlRequest = new URLRequest(urlModel, 0, mHandler, 1);
            new Thread(targetUrlRequest).start();
        }
    }
    private String cancelIds;

    /**
     * Sends a removal (del=1) for one id or a comma-joined list and shows the progress dialog
     * until the case 2 reply arrives. cancelIds keeps the list so the reply handler can update the
     * local table.
     */
    private void cancelAttentionrequest(String mid) {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            cancelIds = mid;
            startProgress();
            UrlModel urlModel = new UrlModel("Member/do_favour?", "&id=" + mid
                    + "&uid=" + MyApplication.getInstance().getUid() + "&del=1");
            URLRequest targetUrlRequest = new URLRequest(urlModel, 0, mHandler, 2);
            new Thread(targetUrlRequest).start();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        BugLog.MyLog("menu0", "刷新");
        p = 1;
        request();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Asks for page p as it stands. After a full page, p has already been advanced; after a
        // short page, the same page is requested again.
        request();
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * replies are handled there and not on the request threads. Its what codes 1 and 2 are the
     * values passed to URLRequest.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    paserDatas(msg);
                    break;
                case 2:
                    paserCancleCollect(msg);
                    break;
            }
        }

    };

    /**
     * The dialog is closed first, so it goes away whatever the reply, and a null parsed reply ends
     * here. Any info text is shown even on failure, but only status 1 leaves edit mode, reloads
     * from page 1 and clears the local collect flags.
     */
    private void paserCancleCollect(Message msg) {
        stopProgress();
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null) {
            return;
        }
        try {
            if (!jsonObject.isNull("info") && !TextUtils.isEmpty(jsonObject.getString("info"))) {
                StaticMethod.showInfo(mContext, jsonObject.getString("info"));
            }
            if (jsonObject.getInt("status") == 1) {
                collectVideoAdapter.refreshCheck(false, false);
                layoutDelete.setVisibility(View.GONE);
                p = 1;
                request();
                // Keeps the local record in step by clearing the collect flag of each video sent,
                // whether one row's cancel or an edit-mode selection removed it.
                for (String id : cancelIds.split(",")) {
                    // Each id in cancelIds must parse as an int, since it comes from a VideoModel
                    // id or a list of them.
                    videoRecordTableManager.setVideoCollect(Integer.parseInt(id), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ProgressDialog_F progressDialog_f;

    /**
     * 开启进度条
     */
    private void startProgress() {
        // One dialog instance is created on first use and reused for every later request.
        if (progressDialog_f == null)
            progressDialog_f = new ProgressDialog_F();
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    /**
     * 关闭进度条
     */
    private void stopProgress() {
        if (progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    /**
     * The pull animation is stopped before parsing, so it ends even when the reply is null or its
     * status is not 1. The adapter is refreshed after any parsed reply, including a failed one.
     */
    private void paserDatas(Message msg) {
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.onRefreshComplete();
        }
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result == null) {
            return;
        } else {
            List<VideoModel> resultDatas = new ArrayList<>();
            boolean statu = false;
            try {
                statu = result.getInt("status") == 1 ? true : false;
                if (statu) {
                    resultDatas = parserJsonManager.parserVideo(parserJsonManager.parserDataJSONArray(result));
                    // A page replaces the rows from its own start on: page 1 the whole list, and a
                    // short last page that a pull-up asks for again is not added twice.
                    videoModels.subList(Math.min((p - 1) * 20, videoModels.size()), videoModels.size()).clear();
                    videoModels.addAll(resultDatas);
                    //page ++
                    if (resultDatas.size() == 20) {
                        p++;
                    } else {
                        if (statu) {
                            StaticMethod.showInfo(getActivity(), res.getString(R.string.net_no_loading));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            collectVideoAdapter.refreshData(videoModels);
        }
    }
    private int currentDelPosition;

    @Override
    public void onListenerCancleAttention(int position, String id) {
        currentDelPosition = position;
        //取消收藏的操作
        cancelAttentionrequest("" + id);
    }
}
