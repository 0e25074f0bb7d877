/*
 * Fragment listing finished video downloads from the local record table, with an edit mode for
 * deleting entries. request() refills videoModels from queryDownload, copies each row's playback
 * position and length from a per-id query, and pushes the list to VideoSpecialAdapter. Tapping a
 * row opens a per-game list or plays the video. The edit button shows the delete bar and the
 * checkboxes. The select-all and delete buttons use the adapter's selection map, whose keys are
 * list positions, so videoModels must keep its order between entering edit mode and deleting.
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

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.datadb.VideoDownloadTableManager;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.VideoSpecialAdapter;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.video.VideoViewActivity;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Video_list_sd_pre_special_F extends BaseFragment implements OnListenerCancleAttention{

    private VideoSpecialAdapter videoSpecialAdapter;
    /**
     * The same instance is handed to the adapter in init. request clears and refills it in place,
     * so the adapter's reference stays valid.
     */
    private List<VideoModel> videoModels;
    private MyListView myListView;

    private LinearLayout layoutDelete;
    private TextView txtAll;
    private TextView txtDelete;

    private ProgressDialog_F progressDialog_f;

    /**
     * Written only by onListenerCancleAttention, as the index removed from videoModels.
     */
    private int currentDelPosition;

    private String TAG = "Video_list_sd_pre_special_F";
    private int p = 1;

    public static Video_list_sd_pre_special_F newInstance() {
        return new Video_list_sd_pre_special_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private VideoRecordTableManager videoRecordTableManager;
    private VideoDownloadTableManager videoDownloadTableManager;
    private Resources res;

    private void init() {
        videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
        videoDownloadTableManager = new VideoDownloadTableManager(mContext);
        res = mContext.getResources();
        tag = res.getString(R.string.my_video_record);
        videoModels = new ArrayList<VideoModel>();
        // The adapter shares videoModels, so in-place changes show once refreshData or a notify
        // runs.
        videoSpecialAdapter = new VideoSpecialAdapter(mContext, videoModels, options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_list, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        // Right bar text is the edit label; tapping it calls setBarRight, which enters edit mode.
        setRightTxt(res.getString(R.string.edit));
        // f_list holds pull_refresh_scrollview, not the pull_to_refresh_view that
        // initRefreshScrollView looks for.
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(this);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.smoothScrollTo(0, 0);
        layoutDelete = (LinearLayout) view.findViewById(R.id.layout_delete);
        txtAll = (TextView) view.findViewById(R.id.video_all);
        txtDelete = (TextView) view.findViewById(R.id.video_delete);
        myListView = (MyListView) view.findViewById(R.id.list_mylist);
        myListView.setAdapter(videoSpecialAdapter);
        // Kept unfocusable so the list does not take focus inside the enclosing scroll view.
        myListView.setFocusable(false);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // several downloaded videos of the same game open the list, a single one plays directly
                if (videoRecordTableManager.queryGameCount(VideoRecordTableManager.STATUS_finish, videoModels.get(position).getGameName()) > 1) {
                    mListener.addFragmentShow(Download_Video_List_F.newInstance(videoModels.get(position).getGameName()), "Download_Video_List_F");
                } else {
                    Intent intent = new Intent(mContext, VideoViewActivity.class);
                    // The player gets the record id and the local video path as extras.
                    intent.putExtra("KEY_id", videoModels.get(position).getId());
                    intent.putExtra("KEY_url", videoModels.get(position).getVideoPath());
                    getActivity().startActivity(intent);
                }
            }
        });
        txtAll.setOnClickListener(new
                                          View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  // Select all rebuilds the map with every current
                                                  // position set to true and redraws with the boxes
                                                  // shown.
                                                  videoSpecialAdapter.refreshCheck(true, true);
                                              }
                                          });

        txtDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map is filled by refreshCheck when edit mode starts, and its keys index
                // videoModels directly.
                Map<Integer, Boolean> isSelect = videoSpecialAdapter.getIsSelected();
                Iterator<Map.Entry<Integer, Boolean>> iter = isSelect.entrySet().iterator();
                StringBuffer buf = new StringBuffer();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> item = iter.next();
                    if (item.getValue()) {
                        // Builds a list with a leading comma, so checked ids 3 and 7 give ",3,7";
                        // the order follows HashMap iteration.
                        buf.append("," + videoModels.get(item.getKey()).getId());
                    }
                }

                String ids = buf.toString().trim();
                if (ids.length() > 0) {
                    // Drops the leading comma, so ",3,7" becomes "3,7". With nothing checked the
                    // buffer stays empty and no delete call is made.
                    String videoIds = ids.substring(1);
                    videoRecordTableManager.delVideoIds(videoIds);
                }
                // refreshCheck(false, …) only clears the flag and does not redraw. The request
                // below reloads and notifies, which hides the checkboxes.
                videoSpecialAdapter.refreshCheck(false, false);
                layoutDelete.setVisibility(View.GONE);
                request();
            }
        });

        request();
    }

    @Override
    public void setBarBack() {
        mListener.backFragment(TAG);
    }

    @Override
    public void setBarRight() {
        // Edit mode shows the delete bar and rebuilds the selection map with every row unchecked.
        layoutDelete.setVisibility(View.VISIBLE);
        videoSpecialAdapter.refreshCheck(true, false);
    }

    private void request() {
        videoModels.clear();
        // The finished records replace the list contents; each row then gets its playback position
        // and length from queryVideoId by its id.
        videoModels.addAll(videoRecordTableManager.queryDownload(VideoRecordTableManager.STATUS_finish, true));
        for (int i=0; i<videoModels.size(); i++){
            VideoModel temp = videoRecordTableManager.queryVideoId(""+videoModels.get(i).getId());
            videoModels.get(i).setPlayerCurrentTime(temp.getPlayerCurrentTime());
            videoModels.get(i).setVideoLongTime(temp.getVideoLongTime());
        }
        videoSpecialAdapter.refreshData(videoModels);
        // Ends the refresh indicator when the reload came from a pull gesture.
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
        // Pull-up does the same full reload as pull-down; the list is not paged.
        request();
    }

    private void startProgress() {
        // One dialog instance is created lazily and reused for every show.
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    private void stopProgress() {
        if (progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    @Override
    public void onListenerHead(int position) {
    }

    @Override
    public void onListenerCancleAttention(int position, String id) {
        // The record is deleted from the table by id, then removed from the list by position, and
        // the adapter redraws. Removing shifts every later item down by one index.
        currentDelPosition = position;
        videoRecordTableManager.del(id);
        videoModels.remove(currentDelPosition);
        videoSpecialAdapter.refreshData(videoModels);
    }
}
