/*
 * Shows the videos whose downloads are unfinished, read from the local video record table, and
 * lets the user start, pause or delete each one. refreshData reloads the list and redraws it. As
 * getView builds each row, it either rebinds a fresh DownloadListener to a task the download
 * manager already holds, or registers a new task; either way the listener is tagged with the row
 * position and this fragment's handler. The handler updates progress bars in place for progress
 * messages. For state-change and delete messages it closes the pause dialog and reloads the whole
 * list, as a pull-down does.
 */
package com.belvinex.cn.my;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLInfo;
import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.demo.DLServerManage;
import cn.aigestudio.downloader.demo.DownloadListener;

import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.pull.Mode;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.belvinex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 下载中视频列表界面
 */
public class Downloading_Video_List_F extends BaseFragment implements
        OnRefreshListener2<ScrollView> {

    protected PullToRefreshScrollView mPullRefreshScrollView;
    protected ScrollView mScrollView;

    private Resources res;
    private String TAG = "Downloading_Video_List_F";

    /**
     * The handler's progress case finds a row by passing the index carried in the message to
     * getChildAt on this list.
     */
    private MyListView myListView;

    private DownloadVideoAdapter downloadVideoAdapter;
    // 下载中的视频列表
    private List<VideoModel> downloadVideos;

    /**
     * Shared table access that supplies the downloading rows and stores the id and URL when a
     * download is first added from the start button.
     */
    private VideoRecordTableManager videoRecordTableManager;

    // 下载进度显示格式
    private DecimalFormat decimalFormat;

    /**
     * Created lazily by showProgress and set back to null by stopProgress, so each pause shows a
     * fresh dialog instance.
     */
    private ProgressDialog_F dfProgress;
    // 下载中Dialog_F明细标记
    private String tagDetails;
    /**
     * Set to the row whose start button was tapped; the pause button moves it forward by one while
     * it is below the last index.
     */
    private int curDownloadPosition;
    // 视频id与列表当前的position相对应
    private HashMap<Integer, Integer> downloadVideosPosition;

    /**
     * Bound to the looper of the thread that constructs the fragment, so it can touch views
     * directly; the delete button posts code 7 itself, and codes 2, 3, 4, 6 and 7 all share one
     * branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: // 1：下载中， 更改进度条
                // Whole percent from the done count in arg1 and the total in arg2: 512 of 2048
                // gives 512 * 100f / 2048 = 25.0, cast to 25. The float multiply keeps arg1 * 100
                // from overflowing int for large counts. With arg2 of 0 the division yields
                // Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
                int percentage = (int) (msg.arg1 * 100f / msg.arg2);
                // obj carries the row position the listener was created with.
                int child = (Integer) msg.obj;
                // getChildAt indexes the views currently attached to the list and returns null for
                // an index with no attached child.
                View viewChild = myListView.getChildAt(child);
                BugLog.MyLog(TAG,
                        viewChild + ":" + child + ":" + msg.arg1 + ":"
                                + msg.arg2 + ":" + percentage);
                // With no matching child the message is dropped; only this one partial update is
                // lost.
                if (viewChild != null) {
                    ProgressBar progressBar = (ProgressBar) viewChild
                            .findViewById(R.id.video_download_item_progressbar);
                    TextView txtPercentage = (TextView) viewChild
                            .findViewById(R.id.video_download_item_percentage);
                    // Only the two progress widgets are touched, rather than notifying the
                    // adapter, which would rerun getView for every row and rebind every listener.
                    progressBar.setProgress(percentage);
                    txtPercentage.setText(percentage + "%");
                }
                break;
            case 2: // 2：完成
            case 3: // 3：暂停
            case 4: // 4：失败
            case 6: // 6:下载中删除
            case 7:// 删除下载
                // Every state-changing code closes any pause dialog and reloads from the table, so
                // the rows match the table's current downloading set.
                stopProgress();
                refreshData();
                break;
            }
        }
    };

    public static Downloading_Video_List_F newInstance() {
        return new Downloading_Video_List_F();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, before onCreateView, so the list field and adapter already exist when
     * initUi binds them. tag is the inherited title field.
     */
    private void init() {
        decimalFormat = new DecimalFormat("0.0");
        tagDetails = mContext.getResources().getString(
                R.string.tag_download_details);
        res = mContext.getResources();
        tag = "下载";
        videoRecordTableManager = VideoRecordTableManager
                .getInstance(mContext);
        downloadVideos = new ArrayList<VideoModel>();

        downloadVideoAdapter = new DownloadVideoAdapter();
        downloadVideosPosition = new HashMap<Integer, Integer>();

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
        mPullRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(this);
        // Only pull-down is enabled, and it reloads the list; onPullUpToRefresh is left empty.
        mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.smoothScrollTo(0, 0);

        myListView = (MyListView) view.findViewById(R.id.list_mylist);
        myListView.setAdapter(downloadVideoAdapter);
        // Keeps the inner list from taking focus, so the surrounding ScrollView is not scrolled to
        // it.
        myListView.setFocusable(false);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            }

        });

        // Initial load; it has to follow the scroll view lookup, because refreshData calls
        // onRefreshComplete on that view.
        refreshData();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        BugLog.MyLog(TAG, "hidden---" + hidden);
    }

    /**
     * Replaces the list reference with a new query result instead of editing it in place. The
     * adapter reads the field on every call, so notifying it is enough to show the new rows.
     * onRefreshComplete ends any pull animation.
     */
    private void refreshData() {
        downloadVideos = videoRecordTableManager.queryDownloading();

        downloadVideoAdapter.notifyDataSetChanged();

        mPullRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Inner adapter that reads the outer downloadVideos field directly, so swapping that field in
     * refreshData changes what it shows.
     */
    public class DownloadVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DownloadVideoAdapter() {
            inflater = LayoutInflater.from(mContext);

        }

        public void refreshData() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return downloadVideos == null ? 0 : downloadVideos.size();
        }

        @Override
        public VideoModel getItem(int position) {
            return downloadVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            // View-holder pattern: a row is inflated and its children looked up once, then
            // recycled rows reuse the holder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_item_video_download,
                        parent, false);

                holder.img = (ImageView) convertView
                        .findViewById(R.id.video_img_head);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.video_download_item_name);

                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.video_download_item_progressbar);
                holder.txtDetails = (TextView) convertView
                        .findViewById(R.id.video_download_item_details);
                holder.txtPercentage = (TextView) convertView
                        .findViewById(R.id.video_download_item_percentage);
                // 开启
                holder.txtOpen = (TextView) convertView
                        .findViewById(R.id.video_download_item_open);
                holder.txtOpen.setTag(position);// 标记点击的当前下载位置
                // 暂停
                holder.txtClose = (TextView) convertView
                        .findViewById(R.id.video_download_item_close);
                // 删除
                holder.txtDelete = (TextView) convertView
                        .findViewById(R.id.video_download_item_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final VideoModel videoModel = getItem(position);

            holder.txtName.setText(videoModel.getName());

            final String videoUrl = getItem(position).getVideoUrl();

            ImageLoader.getInstance().displayImage(videoModel.getImgUrl(),
                    holder.img);

            // 查询 下载管理器中是否有当前数据
            DLInfo dlInfo = DLManager.getInstance(mContext).getDLInfo(videoUrl);

            // 已暂停
            if (videoModel.getVideoState() == VideoRecordTableManager.STATUS_stop) {
                // Paused rows get start enabled and pause greyed with the divider colour. This
                // check comes first, so a paused row neither rebinds a listener nor adds a task,
                // even if the manager still holds its URL.
                holder.txtOpen.setEnabled(true);
                holder.txtOpen.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor));
                holder.txtClose.setEnabled(false);
                holder.txtClose.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_divider));
            } else if (dlInfo != null) {
                // 添加进下载管理器中设置监听
                holder.txtOpen.setEnabled(false);
                // The manager already holds this URL, so the row is shown as running: start is
                // greyed and pause is enabled.
                holder.txtOpen.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_divider));
                holder.txtClose.setEnabled(true);
                holder.txtClose.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor));
                // Replaces the task's listener so later progress reports this row's current
                // position to this handler, since positions can shift after a reload.
                dlInfo.idListener = new DownloadListener(position, mHandler);
            } else {
                // Neither paused nor known to the manager: start stays enabled, and a new task is
                // registered with a listener for this row.
                holder.txtOpen.setEnabled(true);
                holder.txtOpen.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor));
                holder.txtClose.setEnabled(false);
                holder.txtClose.setTextColor(ContextCompat.getColor(mContext,
                        R.color.textcolor_divider));
                DLServerManage.getInstance(mContext).addTask(
                        videoModel.getId(),
                        videoModel.getVideoUrl(),
                        new DownloadListener(position, mHandler));

            }

            // Start records the row and hands off to videoDownLoad, which either adds a task or
            // rebinds the listener.
            holder.txtOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 当前选择的下载位置,暂停用
                    curDownloadPosition = position;
                    videoDownLoad(position, videoModel.getId(), videoUrl);

                }
            });
            holder.txtClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog stays up until the handler receives one of codes 2, 3, 4, 6 or 7,
                    // which also reload the list.
                    showProgress();
                    if (downloadVideos.size() - 1 > curDownloadPosition) {
                        curDownloadPosition++;
                    }
                    ((TextView) v).setText("暂停");
                    // Pausing goes through DLServerManage by id and URL; the row's buttons are
                    // redrawn only on the reload that follows.
                    DLServerManage.getInstance(mContext).pauseTask(
                            videoModel.getId(), videoModel.getVideoUrl());
                }
            });
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BugLog.MyLog(TAG, "下载delete");
                    // Removes the task and the table's download id, then posts code 7 after 2000
                    // ms, when the handler closes any dialog and reloads the list.
                    DLServerManage.getInstance(mContext).deleteTask(
                            videoModel.getId(), videoModel.getVideoUrl());
                    videoRecordTableManager.delVideoDownloadId(videoModel
                            .getId());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 7;
                    // The handler's case 7 does not read obj.
                    msg.obj = position;
                    mHandler.sendMessageDelayed(msg, 2000);
                }
            });
            return convertView;
        }

    }

    /**
     * Per-row cache of the child views, found once at inflate time and stored in the row's tag.
     */
    public static class ViewHolder {
        // 影片图片
        public ImageView img;
        // 影片名称
        public TextView txtName;
        // 进度条
        public ProgressBar progressBar;
        // 进度条详细信息
        public TextView txtDetails;
        // 进度显示百分比
        public TextView txtPercentage;
        // 开始 暂停 删除按钮
        public TextView txtOpen;
        public TextView txtClose;
        public TextView txtDelete;

    }

    /**
     * With no manager entry for the URL, first upserts the id and URL into the record table, then
     * adds a task. With an entry, it only points the existing task's listener at this row and this
     * handler.
     */
    private void videoDownLoad(final int position, int videoId,
            final String videoUrlDownload) {
        DLInfo info = DLManager.getInstance(mContext).getDLInfo(
                videoUrlDownload);
        if (info == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(VideoRecordTableManager.KEY_id, videoId);
            contentValues.put(VideoRecordTableManager.KEY_video_url,
                    videoUrlDownload);
            videoRecordTableManager.insertOrUpdate(contentValues);

            // 添加下载
            DLServerManage.getInstance(mContext).addTask(videoId,
                    videoUrlDownload, new DownloadListener(position, mHandler));
        } else {
            info.idListener = new DownloadListener(position, mHandler);
        }

    }

    @Override
    public void setBarBack() {

    }

    @Override
    public void setBarRight() {

    }

    /* 显示Progress */
    public void showProgress() {
        // Reuses the dialog while the field is non-null, showing it through the child fragment
        // manager under the tag DF_progress.
        if (dfProgress == null) {
            dfProgress = new ProgressDialog_F();
        }
        dfProgress.show(getChildFragmentManager(), "DF_progress");
    }

    /* 关闭Progress */
    public void stopProgress() {
        if (dfProgress != null) {
            dfProgress.dismiss();
        }
        // Cleared even when already null, so the next showProgress builds a new dialog.
        dfProgress = null;
    }
}
