/*
 * A fragment that shows the download in progress in a header row and the finished downloads in a
 * pull-to-refresh list, with an edit mode for deleting several rows at once. onCreate creates the
 * database manager and the list adapter, and initUi uses both. The header is filled by
 * initCurDownload from the download manager's current info. That method attaches a
 * DownloadListener that posts to mHandler, whose cases either update the progress views or call
 * initCurDownload again. A pull refresh clears the adapter and calls request, which re-queries
 * finished rows and posts message 7 one second later to end the refresh. The edit bar, checkAll
 * and the checkbox listeners share the adapter's isSelected map, keyed by list position.
 */
package com.belvinex.cn.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLInfo;
import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.demo.DownloadListener;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.video.VideoViewActivity;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_downlading;
import com.teldazo.main.Activity_download_finish;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class My_download_F extends BaseFragment_v2 {
    private String TAG = "My_download_F";

    //数据库管理类
    private VideoRecordTableManager videoRecordTableManager;

    /**
     * Created once in initCurDownloadUi with id 0 and mHandler, then re-attached by
     * initCurDownload to whichever DLInfo is current.
     */
    private DownloadListener simpleDListener;

    /**
     * Re-read on every initCurDownload call; null means no download is running and the header
     * shows the empty state.
     */
    private DLInfo curDlInfo;

    //下载布局
    private LinearLayout layoutDownload;

    /*********************LRecyclerView*********************/
    private LRecyclerView mRecyclerView = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /*********************LRecyclerView*********************/

    private Resources res;

    /**
     * 下载完成的列表
     */

    private Adapter_download_finish adapterDownloadFinish;

    /**
     * Views of the header row; mHandler writes progress into it, so it must exist before any
     * download message arrives.
     */
    ViewHolder holder = null;

    //编辑删除布局
    private LinearLayout layoutDelete;

    //删除
    private TextView txtDelete;

    //全选
    private TextView txtAll;

    public static My_download_F newInstance() {

        return new My_download_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    /**
     * Runs from onCreate; initUiLRecyclerView and initUiEdit dereference adapterDownloadFinish, so
     * this must run before initUi.
     */
    private void init() {
        res = mContext.getResources();

        videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
        adapterDownloadFinish = new Adapter_download_finish(mContext);
    }

    @Override
    public int loadContentView() {
        return R.layout.f_my_download;
    }

    /**
     * Order matters: the header's holder is built before initCurDownload fills it, and
     * mRecyclerView is set before the delete button can call refresh on it.
     */
    @Override
    public void initUi() {
        initCurDownloadUi();
        initUiLRecyclerView();
        initUiEdit();


    }

    /**
     * The open, close and delete controls and the progress bar start hidden; only the progress bar
     * is shown again, when a current download exists.
     */
    private void initCurDownloadUi() {
        layoutDownload = (LinearLayout) findById(R.id.layout_download);

        holder = new ViewHolder();
        holder.img = (ImageView) layoutDownload.findViewById(R.id.video_img_head);
        holder.txtName = (TextView) layoutDownload.findViewById(R.id.video_download_item_name);
        holder.txtName.setText("当前缓存");

        holder.progressBar = (ProgressBar) layoutDownload.findViewById(R.id.video_download_item_progressbar);
        holder.txtDetails = (TextView) layoutDownload.findViewById(R.id.video_download_item_details);
        holder.txtDetails.setText("");
        holder.txtPercentage = (TextView) layoutDownload.findViewById(R.id.video_download_item_percentage);
        holder.txtPercentage.setText("");
        holder.txtOpen = (TextView) layoutDownload.findViewById(R.id.video_download_item_open);
        holder.txtClose = (TextView) layoutDownload.findViewById(R.id.video_download_item_close);
        holder.txtDelete = (TextView) layoutDownload.findViewById(R.id.video_download_item_delete);

        holder.txtOpen.setVisibility(View.GONE);
        holder.txtClose.setVisibility(View.GONE);
        holder.txtDelete.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        layoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_downlading.class);
                startActivity(intent);
            }
        });

        //下载监听
        simpleDListener = new DownloadListener(0, mHandler);

        // Called last because it needs both the holder views and simpleDListener set above.
        initCurDownload();
    }

    /**
     * 获取当前下载的信息
     */
    private void initCurDownload() {
        curDlInfo = DLManager.getInstance(mContext).getCurDLInfo();
        if (curDlInfo != null) {

            // Reassigned on every call (onResume and several handler cases), so the info object
            // the manager currently returns is the one that reports to mHandler.
            curDlInfo.idListener = simpleDListener;

            // The numeric video id is turned into a string by concatenating it with "" for the
            // table lookup.
            VideoModel video = videoRecordTableManager.queryVideoId(curDlInfo.videoId +"");

            ImageLoader.getInstance().displayImage(video.getImgUrl(),holder.img);
            holder.txtName.setText(video.getName());
            holder.progressBar.setVisibility(View.VISIBLE);

        } else {

            // With no current download, the header falls back to the logo and the progress bar is
            // hidden.
            holder.img.setImageResource(R.drawable.img_logo);
            holder.txtName.setText("当前无缓存");
            holder.progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化下载列表
     */
    private void initUiLRecyclerView() {
        /*********************LRecyclerView*********************/
        mRecyclerView = (LRecyclerView) findById(R.id.list);
        // The first load fills the adapter directly; later loads go through request on a pull
        // refresh.
        adapterDownloadFinish.setDataList(videoRecordTableManager.queryDownload(VideoRecordTableManager.STATUS_finish,true));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapterDownloadFinish);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //分割线
        DividerDecoration divider = new DividerDecoration.Builder(mContext)
                .setHeight(R.dimen.margin_l)
                .setPadding(R.dimen.divider)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first matters because request only appends with addAll; without it
                // every refresh would duplicate the rows.
                adapterDownloadFinish.clear();
                request();
            }
        });

        //没有更多数据可加载
        mRecyclerView.setNoMore(true);

        /*********************LRecyclerView*********************/
    }

    /**
     * 编辑相关的布局事件
     */
    private void initUiEdit() {
        layoutDelete = (LinearLayout) findById(R.id.layout_delete);

        txtAll = (TextView) findById(R.id.video_all);
        txtAll.setSelected(false);
        txtDelete = (TextView) findById(R.id.video_delete);
        //全选/全不选
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state holds the toggle. For example, if it is unselected,
                // the first tap selects it and checkAll(true, true) marks every current position
                // checked while keeping the checkboxes visible.
                boolean isSelect = txtAll.isSelected();
                txtAll.setSelected(!isSelect);
                adapterDownloadFinish.checkAll(true, !isSelect);

            }
        });
        //删除
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are list positions, so they index getDataList() directly. Deleting only
                // touches the database, and the list is not changed inside this loop, so positions
                // stay valid until the refresh below. The map is emptied first, since after the
                // refresh its positions name other rows.
                Map<Integer, Boolean> isSelect = adapterDownloadFinish.isSelected;
                Iterator<Map.Entry<Integer, Boolean>> iter = isSelect.entrySet().iterator();
                StringBuffer sb = new StringBuffer();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Boolean> item = iter.next();
                    if (item.getValue()) {
                        videoRecordTableManager.delVideoDownloadId(adapterDownloadFinish.getDataList().get(item.getKey()).getId()
                                );
                    }
                }
                isSelect.clear();
                //重新刷新列表
                mRecyclerView.refresh();
            }
        });
    }

    /**
     * 显示/隐藏编辑删除布局
     */
    public void setClickEdit() {
        // Toggles the delete bar between VISIBLE and GONE; isCheck is read after the toggle, so it
        // is true exactly when the bar has just been shown.
        layoutDelete.setVisibility(layoutDelete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        boolean isCheck = layoutDelete.getVisibility() == View.VISIBLE ? true : false;
        // Entering or leaving edit mode writes false for every position. For example, hidden to
        // visible gives isCheck true and all rows shown unchecked.
        adapterDownloadFinish.checkAll(isCheck, false);
    }

    /**
     * One instance is built in initCurDownloadUi for the header row; the list rows use
     * SuperViewHolder instead.
     */
    protected class ViewHolder {
        public ImageView img;
        public TextView txtName;
        public TextView txtDetails;
        //进度
        public TextView txtPercentage;
        public ProgressBar progressBar;
        //开启
        public TextView txtOpen;
        //停止
        public TextView txtClose;
        //删除
        public TextView txtDelete;
    }

    /**
     * 下载完成列表适配器
     */

    private class Adapter_download_finish extends ListBaseAdapter<VideoModel> {

        /**
         * Maps list position to checked state. It is filled only by checkAll and the checkbox
         * listener, and emptied when a delete reloads the list.
         */
        public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
        /**
         * Whether rows show their checkboxes; set only by checkAll.
         */
        private boolean isCheck;

        public Adapter_download_finish(Context context) {
            super(context);
        }

        /**
         * 全选/全不选
         */
        public void checkAll(boolean isCheck, boolean checkAll) {
            // Only positions 0 to size-1 get entries; notifyDataSetChanged rebinds every row so
            // the new states and visibility show.
            this.isCheck = isCheck;

            for (int i = 0; i < getDataList().size(); i++) {
                isSelected.put(i, checkAll);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_item_special;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            // Binds one finished-download row: checkbox state, name, image and the click that
            // opens either the game's list or the player.
            final VideoModel videoModel = mDataList.get(position);
            final CheckBox boxCheck = holder.getView(R.id.checkbox_video);
            final View packge_1 = holder.getView(R.id.video_type_packege_1);
            final View packge_2 = holder.getView(R.id.video_type_packege_2);
            final ImageView img = holder.getView(R.id.video_img_head);
            final TextView txtName = holder.getView(R.id.video_special_name);

            // A position without an entry (a row added since checkAll) shows unchecked. The
            // listener of an earlier bind of this view is dropped first, so setChecked does not
            // write under that bind's position.
            boxCheck.setOnCheckedChangeListener(null);
            if (isCheck) {
                boxCheck.setVisibility(View.VISIBLE);
                boxCheck.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same in and out of edit
                // mode.
                boxCheck.setVisibility(View.INVISIBLE);
            }

            txtName.setText(videoModel.getName());

            ImageLoader.getInstance().displayImage(videoModel.getImgUrl(), img);

            // The new listener captures this bind's position, so a checked box writes under the
            // row now shown in this view.
            boxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isSelected.put(position, isChecked);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If more than one finished record shares this row's game name, the game's
                    // list screen opens with that name; otherwise the video plays directly. For
                    // example, a count of 3 opens Activity_download_finish, and a count of 1 opens
                    // VideoViewActivity with the record's id and path.
                    if (videoRecordTableManager.queryGameCount(VideoRecordTableManager.STATUS_finish,videoModel.getGameName())> 1) {
                        Intent intent = new Intent(mContext, Activity_download_finish.class);
                        intent.putExtra("KEY_bundle", videoModel.getGameName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VideoViewActivity.class);
                        intent.putExtra("KEY_id", videoModel.getId());
                        intent.putExtra("KEY_url", videoModel.getVideoPath());
                        getActivity().startActivity(intent);
                    }
                }

            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the current download so the header reflects changes made while another screen
        // was in front.
        initCurDownload();

    }

    /**
     * Queries the table synchronously on the calling thread and appends the rows; the row count
     * travels in arg1 to refreshComplete.
     */
    private void request() {
        List<VideoModel> listData = videoRecordTableManager.queryDownload(VideoRecordTableManager.STATUS_finish,true);
        adapterDownloadFinish.addAll(listData);

        //延迟1秒通知刷新完成
        Message msg = mHandler.obtainMessage();
        // Code 7 is used only between request and mHandler; the download listener's codes handled
        // below are 1, 2, 3, 4 and 6.
        msg.what = 7;
        msg.arg1 = listData.size();
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /************************************************************
     *   _初始化Handler
     ***********************************************************/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 over arg2 as a percentage; multiplying by 100.0f first keeps integer
                    // division from truncating. For example, arg1 512 and arg2 2048 give 25.
                    int progress = (int) (msg.arg1 * 100.0f / msg.arg2);
                    BugLog.MyLog(TAG, ":" + msg.arg1 + ":" + msg.arg2 + ":" + progress);
                    holder.progressBar.setProgress(progress);
                    holder.txtPercentage.setText(progress + "%");
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    // These codes re-run initCurDownload, which re-attaches the listener and
                    // either refreshes the header or resets it to the empty state.
                    initCurDownload();
                    break;

                case 7:
                    //刷新完成
                    mRecyclerView.refreshComplete(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };
}
