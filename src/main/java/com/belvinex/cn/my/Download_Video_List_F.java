/*
 * Lists the finished downloads saved in the local video table for one game name. The user can play
 * one from its stored path, or delete selected ones in an edit mode. Everything is read from the
 * database on the calling thread with no paging, so request rebuilds the whole list each time it
 * runs. The list view, the adapter, the delete button and both pull gestures share videoModels,
 * which request clears and refills.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.VideoPlayerAdapter;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.video.VideoViewActivity;
import com.belvinex.cn.belvinex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Download_Video_List_F extends BaseFragment implements OnRefreshListener2<ScrollView> {
    private String TAG = "Download_Video_List_F";
    private List<VideoModel> videoModels;
    protected PullToRefreshScrollView mPullRefreshScrollView;
    protected ScrollView mScrollView;
    private LinearLayout layoutDelete;
    private TextView txtAll;
    private TextView txtDelete;
    private MyListView myListView;

    private VideoPlayerAdapter videoPlayerAdapter;
    private VideoRecordTableManager videoRecordTableManager;

    private Resources res;

    private String gameName;
    private DecimalFormat decimalFormat;
    private String tagDetails;
    private int currentDelPosition;
    private int p = 1;

    /**
     * The game name is carried in the fragment arguments, so it is still there when the system
     * re-creates the fragment. init reads it back and leaves gameName null if no arguments were
     * set.
     */
    public static Download_Video_List_F newInstance(String gameName) {
        Download_Video_List_F fragment = new Download_Video_List_F();
        Bundle data = new Bundle();
        data.putString("gameName", gameName);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        decimalFormat = new DecimalFormat(".0");
        tagDetails = mContext.getResources().getString(R.string.tag_download_details);
        videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
        res = mContext.getResources();
        tag = res.getString(R.string.my_video_record);
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
        }
        videoModels = new ArrayList<>();
        // The adapter is given the videoModels list itself, so row positions in the list view
        // match indexes into that list.
        videoPlayerAdapter = new VideoPlayerAdapter(mContext, videoModels);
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
        myListView.setAdapter(videoPlayerAdapter);
        myListView.setFocusable(false);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays from the stored local file by passing the row's id and videoPath to
                // VideoViewActivity.
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("KEY_id", videoModels.get(position).getId());
                intent.putExtra("KEY_url", videoModels.get(position).getVideoPath());
                startActivity(intent);
            }
        });

        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayerAdapter.refreshCheck(true, true);
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-joined id list from rows marked true in the adapter's selection
                // map, as ",3,8" and then "3,8" once the first comma is dropped.
                Map<Integer, Boolean> isSelect = videoPlayerAdapter.getIsSelected();
                Iterator iter = isSelect.entrySet().iterator();
                StringBuffer buf = new StringBuffer();
                while (iter.hasNext()) {
                    Map.Entry item = (Map.Entry) iter.next();
                    if ((boolean) item.getValue()) {
                        buf.append("," + videoModels.get((int) item.getKey()).getId());
                    }
                }
                String videoIds = buf.toString().trim();
                // Rows are deleted from the local table only when the selection is not empty. Edit
                // mode is left and the list is reloaded in either case.
                if (videoIds.length() > 1) {
                    videoIds = videoIds.substring(1);
                    videoRecordTableManager.delVideoIds(videoIds);
                }
                videoPlayerAdapter.refreshCheck(false, false);
                layoutDelete.setVisibility(View.GONE);
                request();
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
        // delete button later passes false,false while hiding the bar.
        layoutDelete.setVisibility(View.VISIBLE);
        videoPlayerAdapter.refreshCheck(true, false);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Clears and refills videoModels with the finished downloads matching gameName. It then looks
     * up each one's record by id and copies its saved play position and video length onto the
     * listed model.
     */
    private void request() {
        videoModels.clear();
        videoModels.addAll(videoRecordTableManager.queryDownloadGame(VideoRecordTableManager.STATUS_finish, gameName));
        for (int i = 0; i < videoModels.size(); i++) {
            VideoModel temp = videoRecordTableManager.queryVideoId("" + videoModels.get(i).getId());
            videoModels.get(i).setPlayerCurrentTime(temp.getPlayerCurrentTime());
            videoModels.get(i).setVideoLongTime(temp.getVideoLongTime());
        }
        videoPlayerAdapter.refreshData(videoModels);
        // The refresh spinner is stopped only after the adapter holds the new data.
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.onRefreshComplete();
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
        // Pull-up does the same full reload as pull-down, because the database query has no pages.
        request();
    }

}
