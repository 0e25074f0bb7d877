/*
 * Plays one video fetched by id and shows its details, related videos, anchor info and a comment
 * list around the player. Every server call runs a URLRequest on a new thread and comes back on
 * mHandler, whose message code picks the parser: 1 for details, 4, 5, 8, 10, 12, 13 and 14 for
 * action results, 11 for comments. Parsing the details resets the stream URLs, fills the views,
 * saves a history row and hands the best URL to initPlayer. The play position is written to
 * VideoRecordTableManager when playback pauses and read back two seconds after the player is
 * prepared. Swipes over the player change volume, brightness or position, a timer counts minutes
 * watched by a logged-in user, and a background thread asks a logged-out user to log in every five
 * minutes.
 */
package com.teldazo.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLInfo;
import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.demo.DLServerManage;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.df.F_Dialog;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.model.DiscussModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.mydialog.VideoHSDialog;
import com.belvinex.cn.myview.RoundImageView;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.tools.VideoTimer;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.VideoReviewAdapter;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.net.NetWorkUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ScreenResolution;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the player's info, completion, buffering and error listener in
 * initVideoUi, so those four callbacks below drive the buffering overlay, auto-advance to related
 * videos and leaving on error.
 */
public class Activity_VideoPlayer extends BaseAppCompatActivity implements
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, //播放完成
        MediaPlayer.OnBufferingUpdateListener, // 缓冲更新
        MediaPlayer.OnErrorListener//错误监听
{
    /**
     * Tag passed to BugLog for every log line of this screen.
     */
    private String TAG = "Activity_VideoPlayer";

    /**
     * Id of the video now shown; requestVideoDetails replaces it, so the related list and
     * auto-advance change which video later requests and history rows refer to.
     */
    private int videoId;// 视频id
    /**
     * Anchor id taken from the details reply and sent as mid by anchorAttention.
     */
    private int anchorId;// 主播id
    /**
     * Starts from the local table on each details load and flips only after the server reports
     * success; collectRequest uses it to choose between adding (code 5) and removing (code 10).
     */
    private boolean isCollect;
    /**
     * Shared parser for every server reply handled on mHandler.
     */
    private ParserJsonManager parserJsonManager;
    /**
     * Stream URLs keyed by the type field of the details reply: 1 fills this one, 2 the M one and
     * 3 the H one; all three are set to null at the start of each details parse.
     */
    private String videoUrlS;
    private String videoUrlM;
    private String videoUrlH;
    /**
     * Album name from the details reply, also used as the share text in showShare.
     */
    private String videoAlbumsName = "";
    /**
     * Game name from the details reply, written into the history row.
     */
    private String videoGameName = "";

    // 视频数据
    private TextView txtVideoName;
    /**
     * View that shows the play count and publish time together.
     */
    private TextView txtVideoInfo;
    /**
     * Shows the reviews count from the details reply.
     */
    private TextView txtVideoCount;
    /**
     * Shows the liked count from the details reply.
     */
    private TextView txtVideoLike;
    /**
     * Anchor avatar, loaded through ImageLoader from the user_pic field.
     */
    private RoundImageView imgAnchor;
    private TextView txtAnchorName;
    private TextView txtAnchorFan;
    private TextView txtAnchorAtte;
    /**
     * Collect button; a tap runs collectRequest.
     */
    private ImageView imgCollect;
    /**
     * Share button; a tap opens the share sheet.
     */
    private ImageView imgShare;
    /**
     * Download button; a tap queues the current stream for download.
     */
    private ImageView imgDownload;
    // 数据相关
    private VideoRecordTableManager videoRecordTableManager;
    /**
     * Read from the KEY_login preference in onCreate and again in onResume, so a login made in
     * LoginActivity is seen by the review buttons on return.
     */
    private boolean isLogin;

    /********************************
     * 视频播放核心部件
     *****************************************************************/
    private boolean isHighVideo;
    /**
     * Player view; the media controller, both listeners and every seek, pause and start go through
     * it.
     */
    private VideoView mVideoView;
    private AudioManager mAudioManager;
    private MediaController mMediaController;
    private RelativeLayout mRelLayoutNet;
    private RelativeLayout mRelLayout;// 设置亮度或声音的提示
    private ImageView img;
    /**
     * Largest STREAM_MUSIC volume; the volume swipe scales its fraction by this and shows the
     * level as a share of it.
     */
    private int mMaxVolume;
    /**
     * Number of reviews in the last page received; load-more requests another page only when this
     * is 20 or more.
     */
    private int mCurrentCounter;
    /**
     * Play position in milliseconds, saved on pause and restored after prepare; initPlayer also
     * compares it with five minutes when a logged-out user asks for the high stream.
     */
    private long mStart_Time = 0;// 视频开始播放的时间
    /**
     * download_rate shows kb/s while buffering; load_rate is reused for buffer percent, volume,
     * brightness and seek time.
     */
    private TextView downloadRateView, loadRateView;
    /**
     * Login-prompt thread; onCreate starts it once and onDestroy interrupts it.
     */
    ThreadFive threadFive;
    /**
     * Container of the player whose size screenChange switches between screen size and a 200dp
     * strip.
     */
    private RelativeLayout videoLayout;
    /**
     * Layout params of videoLayout, edited in place and reapplied on each orientation change.
     */
    private LinearLayout.LayoutParams videoLayoutLp;

    /**********************************
     * 视频播放手势滑动及动画
     *******************************************************/
    private int mVolume = -1;
    /**
     * Brightness baseline for the current swipe, with -1 as the same not-yet-read marker as
     * mVolume.
     */
    private float mBrightness = -1f;
    /**
     * Turns touch events from onTouchEvent into the scroll callbacks of MyGestureListener.
     */
    private GestureDetector mGestureDetector;
    /**
     * Spinning animation on the overlay icon; it is cancelled while a swipe icon is shown and
     * restarted when buffering starts.
     */
    private Animation operatingAnim;

    /**************************************
     * 视频播放时计时
     *****************************************************************/
    private Timer timer;
    /**
     * Minute ticker scheduled on timer; both are nulled in stopTimer so the next start builds new
     * ones.
     */
    private VideoTimer task;
    /**
     * Minutes watched while logged in, kept in preferences under the user id so it carries across
     * sessions.
     */
    private int videoTimerCount;

    /**************************************
     * 播放视频相关推荐
     *****************************************************************/
    private VideoAdapter mVideoAdapter;

    /**************************************
     * 评论
     *****************************************************************/
    private ImageView imgReviewSend;
    /**
     * Opens the comment list popup for logged-in users.
     */
    private ImageView imgReviewChat;
    /**
     * Text box whose content sendReviews posts as a new comment.
     */
    private EditText edtReviewMsg;
    /**
     * Comment popup, rebuilt by every initPopuptWindow call and set to null when a touch on it
     * dismisses it.
     */
    private PopupWindow popupWindow;

    /********************************
     * Handler延迟隐藏视频播放设置提示
     *****************************************************************/
    private Handler mDismissHandler = new Handler() {

        // Any message hides the overlay; endGesture posts code 0 with a 500 ms delay so the last
        // value stays visible briefly.
        @Override
        public void handleMessage(Message msg) {
            mRelLayout.setVisibility(View.GONE);// 视频播放设置提示
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bar is hidden before setContentView, and initData runs before either init method so
        // the table manager and parser exist when callbacks arrive.
        super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_video_player);
        videoId = getIntent().getIntExtra("KEY_id", 0);
        // An intent without KEY_id yields the default 0, which is treated as no video and finishes
        // the activity.
        if (videoId == 0) {
            finish();
        }
        initData();
        initVideoInfoUi();// 视频信息，相关视频
        initVideoUi();

        // On Wi-Fi the details load at once; on another network the layout_nettype prompt is shown
        // and its confirm button makes the same request; with no network the screen is left.
        if (NetWorkUtil.isNetAvailable(this)) {
            if (NetWorkUtil.isWifi(this)) {
                requestVideoDetails(videoId);
            } else {
                mRelLayoutNet.setVisibility(View.VISIBLE);
            }
        } else {
            StaticMethod.showInfo(this, "手机无网络");
            back();
        }
        // The null check stops a second login-prompt thread from being started.
        if (threadFive == null) {
            threadFive = new ThreadFive();
            threadFive.start();
        }

    }

    private void initData() {
        // Preference read here feeds the login gates of the comment buttons.
        isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
        videoRecordTableManager = VideoRecordTableManager.getInstance(this);
        parserJsonManager = new ParserJsonManager(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes stop here; otherwise an ACTION_UP ends the swipe so the
        // saved baselines reset and the overlay hides.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
        // Resumes playback on return, since onPause paused it.
        BugLog.MyLog(TAG, "onResume:isPlaying：" + mVideoView.isPlaying());
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BugLog.MyLog(TAG, "onPause:isPlaying：" + mVideoView.isPlaying());
        // The position is saved only when something was playing, so a pause during buffering does
        // not overwrite the stored time.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            // Passing null fields and zero video time leaves those columns out of the history row,
            // so only the position is updated.
            recordVideo(videoId, null, null, null, null, mVideoView.getCurrentPosition(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the sleep in ThreadFive throw, and its catch returns, ending the
        // thread.
        if (threadFive != null) {
            // 中断线程
            threadFive.interrupt();
            threadFive = null;
        }
    }

    @Override
    public void back() {
        // In portrait back stops playback and leaves; in landscape it only returns to portrait
        // through screenChange, so the first back press leaves full screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mVideoView.stopPlayback();
            }
            super.back();
        } else {
            screenChange();
        }

    }

    // 根据视频id请求视频详情
    public void requestVideoDetails(int id) {
        // Setting videoId before the request lets the reply, history rows and comment requests all
        // use the new video.
        this.videoId = id;
        if (NetWorkUtil.isNetAvailable(this)) {
            // The reply arrives on mHandler with code 1 and is parsed by paserVideoDetails; with
            // no network nothing is sent and the current video stays.
            new Thread(new URLRequest(new UrlModel("Video/details?", "&id=" + id), 0, mHandler, 1)).start();
        }
    }

    /******************************************************************
     * 初始化视频播放控件
     ***********************************************************/
    private void initVideoUi() {
        // Gesture detector, player, overlay views and audio service are all set up here before any
        // details reply can call initPlayer.
        Vitamio.isInitialized(this);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        videoLayout = (RelativeLayout) findById(R.id.video_layout);
        videoLayoutLp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        mRelLayoutNet = (RelativeLayout) findViewById(videoLayout, R.id.layout_nettype);
        mVideoView = (VideoView) findById(R.id.videoview);
        mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
        mRelLayout = (RelativeLayout) findById(R.id.layout_video_setting);
        img = (ImageView) findById(R.id.img);
        downloadRateView = (TextView) findById(R.id.download_rate);
        loadRateView = (TextView) findById(R.id.load_rate);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read once; onVolumeSlide uses it both to scale the swipe and to clamp the result.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        img.startAnimation(operatingAnim);
        // Buffer size of 512 × 1024 = 524288 bytes.
        mVideoView.setBufferSize(512 * 1024);
        // mStart_Time is still 0 here on first start; the saved position is applied later by
        // message 15.
        mVideoView.seekTo(mStart_Time);
        mMediaController = (MediaController) findById(R.id.mediacontroller);
        // The controller's full-screen button toggles orientation, and its definition button opens
        // the quality dialog.
        mMediaController.setmSetOnVideoFull(new MediaController.SetOnVideoFull() {
            @Override
            public void onVideoFull() {
                screenChange();
            }
        });
        mMediaController.setmSetVideoDefinition(new MediaController.SetVideoDefinition() {
            @Override
            public void onSetVideoDefinition() {
                showVideoDefinition();
            }
        });
        mVideoView.setMediaController(mMediaController);
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The 2000 ms delay before message 15 gives the stream time to start before
                // seeking to the stored position.
                mediaPlayer.setPlaybackSpeed(1.0f);
                Message message = mHandler.obtainMessage();
                message.what = 15;
                mHandler.sendMessageDelayed(message, 2000);
            }
        });
        /**
         * 视频播放与暂停
         */
        mVideoView.setOnStartPauseListener(new VideoView.OnStartPauseListener() {

            @Override
            public void onStartListener() {
                BugLog.MyLog(TAG, "视频开始播放--isHidden:");
                startTimer();// 开始计时
            }

            @Override
            public void onPauseListener() {
                mStart_Time = mVideoView.getCurrentPosition();
                BugLog.MyLog(TAG, "视频暂停播放:" + mStart_Time);

                recordVideo(videoId, null, null, null, null, mStart_Time, 0);
                stopTimer();// 暂停播放暂停计时
            }
        });
        mRelLayoutNet.findViewById(R.id.txt_net_cancle).setOnClickListener(new View.OnClickListener() {
            // Cancel on the mobile-network prompt leaves the screen without loading anything.
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mRelLayoutNet.findViewById(R.id.txt_net_yes).setOnClickListener(new View.OnClickListener() {
            // Confirm on the mobile-network prompt hides it and loads the details over the current
            // network.
            @Override
            public void onClick(View v) {
                mRelLayoutNet.setVisibility(View.GONE);
                requestVideoDetails(videoId);
            }
        });
    }

    /**
     * Switches between portrait with a 200dp player and landscape full screen, based on the
     * requested orientation, so each call reverses the last one.
     */
    public void screenChange() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The definition button is shown only in landscape; the portrait branch hides it
            // again.
            mMediaController.mVideoDefinition.setVisibility(View.VISIBLE);
            setNavVisibility(true);
            // 设置全屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // FLAG_FULLSCREEN together with FLAG_LAYOUT_NO_LIMITS lets the player cover the status
            // bar area.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The player is sized to the resolution reported after asking for landscape, and
            // VIDEO_LAYOUT_ZOOM makes the video fill that area.
            Pair<Integer, Integer> res = ScreenResolution.getResolution(Activity_VideoPlayer.this);
            int windowWidth = res.first;
            int windowHeight = res.second;
            BugLog.MyLog(TAG, "宽：" + windowWidth + "高：" + windowHeight);
            videoLayoutLp.height = windowHeight;
            videoLayoutLp.width = windowWidth;
            videoLayout.setLayoutParams(videoLayoutLp);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, 0);
            mMediaController.hide();
        } else {
            mMediaController.mVideoDefinition.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Clearing the same two window flags set for landscape restores the normal window.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int[] wh = StaticMethod.wmWidthHeight(this);
            // Portrait size is 200dp high and as wide as the screen, with the video at its
            // original layout inside it.
            videoLayoutLp.height = StaticMethod.dip2px(this, 200);
            videoLayoutLp.width = wh[0];
            videoLayout.setLayoutParams(videoLayoutLp);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN, 0);
        }
    }

    /******************************
     * 视频播放相关推荐
     ******************************************************/
    private void initVideoInfoUi() {
        imgCollect = (ImageView) findById(R.id.video_os_2);
        imgShare = (ImageView) findById(R.id.video_os_3);
        imgDownload = (ImageView) findById(R.id.video_os_4);
        imgCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collectRequest();
            }
        });
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        imgDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoDownLoad();
            }
        });

        txtVideoName = (TextView) findById(R.id.txt_video_name);
        txtVideoInfo = (TextView) findById(R.id.txt_video_info);
        txtVideoCount = (TextView) findById(R.id.txt_video_player_count);
        txtVideoLike = (TextView) findById(R.id.txt_video_player_like);
        imgAnchor = (RoundImageView) findById(R.id.img_anchor);
        txtAnchorName = (TextView) findById(R.id.txt_video_anchor_name);
        txtAnchorFan = (TextView) findById(R.id.txt_anchor_fan);
        txtAnchorAtte = (TextView) findById(R.id.txt_video_c);
        txtAnchorAtte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                anchorAttention();
            }
        });
        // 播放相关推荐视频
        recyclerView = (RecyclerView) findById(R.id.recyclerview_inner);
        // The related list scrolls sideways; it starts empty and is filled by each details reply.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mVideoAdapter = new VideoAdapter(this, new ArrayList<VideoModel>());
        recyclerView.setAdapter(mVideoAdapter);
        // 评论
        imgReviewChat = (ImageView) findById(R.id.img_review_chat);
        imgReviewSend = (ImageView) findById(R.id.img_review_send);
        edtReviewMsg = (EditText) findById(R.id.edt_msg);
        imgReviewChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users go to LoginActivity; onResume rereads the login flag so the
                // next tap opens the list.
                if (!isLogin) {
                    Intent intent = new Intent(Activity_VideoPlayer.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initPopuptWindow();
                    // A new popup is built before each show so the list starts from page 1.
                    popupWindow.showAtLocation(v, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        imgReviewSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    Intent intent = new Intent(Activity_VideoPlayer.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The text box is not cleared here; the reply to the post arrives on mHandler
                    // as code 14.
                    sendReviews(edtReviewMsg.getText().toString());
                }
            }
        });
    }

    /**
     * 视频播放时缓冲进度
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {

        // The same view also shows gesture values, so buffering updates can overwrite them.
        loadRateView.setText(percent + "%");
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // relatedPosition indexes the related list and starts at 0, so the first completion plays
        // index 1; with 3 entries, completions play indices 1 and 2, then the album-finished
        // message shows.
        if (mVideoAdapter.getDataList().size() > relatedPosition + 1) {
            relatedPosition++;
            requestVideoDetails(mVideoAdapter.getDataList().get(relatedPosition).getId());
        } else {
            StaticMethod.showInfo(this, "已播放完此专辑");
        }
    }

    /**
     * 播放错误返回
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error leaves the screen through back, or only drops to portrait if in
        // landscape.
        back();
        return false;
    }

    /**
     * 播放信息：缓冲、下载速度
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses a playing video and shows the spinning overlay with blank rate
        // texts; buffering end starts playback again and hides the overlay.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mRelLayout.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.common_loading3_0);
                    operatingAnim.startNow();
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                mRelLayout.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // 显示 下载速度
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
            // Info code 704 pauses playback.
            case 704:
                mVideoView.pause();
                break;
        }
        // true is returned for every info code, including ones no case matches.
        return true;
    }

    /*************************************
     * VideoAdapter相关视频
     ******************************************************/
    int relatedPosition;

    /**
     * Binds each related video's name and image, and a tap stops the current stream before loading
     * the tapped video's details.
     */
    public class VideoAdapter extends ListBaseAdapter<VideoModel> {
        public VideoAdapter(Context context, List<VideoModel> list) {
            // The base adapter takes the list as given through setDataList; clear and addAll later
            // change its contents.
            super(context);
            setDataList(list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_video_2;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            VideoModel item = getDataList().get(position);
            ImageView img = holder.getView(R.id.video_img_head);
            TextView txtName = holder.getView(R.id.video_txt_name);
            txtName.setText(item.getName());
            ImageLoader.getInstance().displayImage(item.getImgUrl(), img);
            // The id is copied into a final local so the click listener keeps the id of the item
            // bound at this position.
            final int videoId = item.getId();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoView.isPlaying()) {
                        // Playback is stopped before the new details request so the old stream
                        // does not keep playing while the reply is awaited.
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                    }
                    requestVideoDetails(videoId);
                }
            });
        }
    }

    /**
     * Related-video list view, assigned in initVideoInfoUi.
     */
    RecyclerView recyclerView;

    /******************************************************************
     * 视频播放
     ***********************************************************/
    /**
     * 手势滑动
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * flag holds the mode (1 volume, 2 brightness, 3 seek, 0 none) and number counts scroll
         * events since the last touch-down.
         */
        int flag, number;

        @Override
        public boolean onDown(MotionEvent e) {
            // Resetting both counters on each touch-down makes every swipe choose its mode again.
            number = 0;
            flag = 0;
            // Any touch shows the media controller.
            mMediaController.show();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int y = (int) e2.getRawY();
            // Swipes that start below 230dp from the top are ignored, so touches on the lower
            // controls do not change volume or brightness.
            if (!(mOldY > StaticMethod.dip2px(Activity_VideoPlayer.this, 230)))// 底部控件和状态栏显示时，不能操作亮度和声音
            {
                int[] wh = StaticMethod.wmWidthHeight(Activity_VideoPlayer.this);
                int windowWidth = wh[0];
                int windowHeight = wh[1];
                // The first event only chooses the mode and number is then incremented, so changes
                // apply from the second event on.
                if (number != 0) {
                    if (flag == 1) {
                        // The fraction is the upward distance from the starting point over the
                        // window height; starting at y 400 with the finger now at 200 on a 2000 px
                        // screen gives 0.1.
                        onVolumeSlide((mOldY - y) / windowHeight);
                    } else if (flag == 2) {
                        onBrightnessSlide((mOldY - y) / windowHeight);
                    } else if (flag == 3) {
                        onVideoSpeed(distanceX);
                    }
                } else {
                    // A mostly vertical swipe in the right two fifths selects volume, one in the
                    // left two fifths selects brightness, and a mostly horizontal swipe anywhere
                    // selects seeking.
                    if (mOldX > windowWidth * 3.0 / 5.0 && Math.abs(distanceY) > Math.abs(distanceX)) {
                        flag = 1;
                    } else if (mOldX < windowWidth * 2.0 / 5.0 && Math.abs(distanceY) > Math.abs(distanceX)) {
                        flag = 2;
                    } else if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > Math.abs(distanceY)) {
                        flag = 3;
                    }
                }
                number++;
            }
            // Returning false leaves the event unconsumed, so onTouchEvent also passes it to the
            // activity's default handling.
            return false;
        }
    }

    /**
     * 手势结束
     */
    private void endGesture() {
        // Resetting the baselines makes the next swipe read the current volume and brightness
        // again.
        mVolume = -1;
        mBrightness = -1f;
        // 隐藏
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        // The spinning animation is stopped so the volume icon does not rotate.
        operatingAnim.cancel();
        // The current volume is read once per swipe and later fractions add to that baseline
        // instead of compounding.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            img.setImageResource(R.mipmap.play_gesture_volume);
            mRelLayout.setVisibility(View.VISIBLE);
        }
        // With a maximum of 15, a baseline of 5 and a fraction of 0.2 the new level is 3 + 5 = 8,
        // shown as 800 / 15 = 53%; results are kept between 0 and the maximum.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        downloadRateView.setVisibility(View.GONE);
        loadRateView.setText((index * 100) / mMaxVolume + "%");
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        // The brightness icon replaces the spinner in the same way as for volume.
        operatingAnim.cancel();
        if (mBrightness < 0) {
            // The window value is negative when the window follows the system setting; any value
            // at or below 0 is replaced by 0.5 as the baseline.
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            img.setImageResource(R.mipmap.play_gesture_brightness);
            mRelLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // A baseline of 0.5 and a fraction of 0.1 give 0.6, shown as 60%; values are kept between
        // 0.01 and 1 so the screen never goes fully dark.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1f)
            lpa.screenBrightness = 1f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);
        // 变更进度条
        downloadRateView.setVisibility(View.GONE);
        loadRateView.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * 滑动改变视频播放进度
     *
     * @param distanceX
     */
    private void onVideoSpeed(float distanceX) {
        // Each scroll event moves 5000 ms: backward when distanceX is positive, meaning the finger
        // moved left, and forward when it is negative.
        mRelLayout.setVisibility(View.VISIBLE);
        operatingAnim.cancel();
        int mSpeed = 0;
        if (distanceX > 0) {
            mSpeed--;
            img.setImageResource(R.mipmap.play_gesture_rewind);
        } else if (distanceX < 0) {
            mSpeed++;
            img.setImageResource(R.mipmap.play_gesture_forward);
        }
        long mVideo_total_length = mVideoView.getDuration();
        StringUtils.generateTime(mVideo_total_length);
        long mVideo_current_length = mVideoView.getCurrentPosition();
        // From 60000 ms a leftward event gives 55000 ms; the target is kept between 0 and the
        // duration.
        long mVideo_start_length = mVideo_current_length + mSpeed * 5000;

        if (mVideo_start_length >= mVideo_total_length) {
            mVideo_start_length = mVideo_total_length;
        } else if (mVideo_start_length <= 0) {
            mVideo_start_length = 0;
        }
        // 变更视频进度
        mVideoView.seekTo(mVideo_start_length);
        String start_length = StringUtils.generateTime(mVideo_start_length);
        // 变更进度条
        loadRateView.setText(start_length);
    }

    /**
     * Quality dialog, kept so the choice handlers can dismiss it.
     */
    F_Dialog dialog;

    /**
     * Offers high and standard quality; each choice switches streams only when it differs from
     * what isHighVideo says is playing.
     */
    private void showVideoDefinition() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_video_definition, null);
        view.findViewById(R.id.txt_video_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHighVideo) {
                    playerVideoH();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.txt_video_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHighVideo) {
                    playerVideoS();
                }
                dialog.dismiss();
            }
        });
        dialog = new F_Dialog.Builder().setTitle("清晰度").setBtnShow(false, false).setLayoutInfo(view).builder();
        dialog.show(getSupportFragmentManager(), "F_Dialog_definition");
    }

    /**
     * Plays the M stream from its start if one exists; otherwise the player's own quality setting
     * is lowered on the current stream.
     */
    private void playerVideoS() {
        if (videoUrlM == null) {
            mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.stopPlayback();
            initPlayer(videoUrlM, false);
        }
    }

    /**
     * Plays the H stream from its start if one exists; otherwise the player's own quality setting
     * is raised on the current stream.
     */
    private void playerVideoH() {
        if (videoUrlH == null) {
            mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.stopPlayback();
            initPlayer(videoUrlH, true);
        }
    }

    /**
     * Login prompt shown every five minutes by ThreadFive and when initPlayer refuses the high
     * stream; the high choice goes to login and closes this screen, and the standard choice does
     * nothing.
     */
    private void showToashHigh() {
        VideoHSDialog videoHSDialog = new VideoHSDialog();
        videoHSDialog.setOnVideoSelectListener(new VideoHSDialog.VideoSelectListener() {
            @Override
            public void onVideoPlayerS() {

            }

            @Override
            public void onVideoPlayerH() {
                Intent intent = new Intent(Activity_VideoPlayer.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        videoHSDialog.show(getSupportFragmentManager(), "VideoHSDialog");
    }

    /******************************************************************
     * 立即分享
     ****************************************************************************/
    public void showShare() {
        String shareUrl = "http://www.videoapp.example/bak/app/";
        // The SDK is initialised on every call, before the share object is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(com.github.jdsjlzx.R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(videoAlbumsName);
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://api.videoapp.example/Public/images/logo.png");
        oks.setUrl(shareUrl);
        oks.setComment("我是游控派");// 评论
        oks.setSite(getString(com.github.jdsjlzx.R.string.app_name));// site是分享此内容的网站名称
        oks.setSiteUrl(shareUrl);// siteUrl是分享此内容的网站地址
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                BugLog.MyLog(TAG, "分享：onError---" + throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                BugLog.MyLog(TAG, "分享：onComplete");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                BugLog.MyLog(TAG, "分享：onCancel");
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /*********************************************************************************
     * 视频时长统计+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     **************/

    // 未登录时每隔5分钟提示登录
    private class ThreadFive extends Thread {
        /**
         * Sleeps in 300 one-second steps, which is five minutes, then posts code 6 to prompt
         * login, rereading the login flag after each prompt.
         */
        public void run() {
            super.run();
            boolean isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
            while (!isLogin) {
                for (int i = 0; i < 5 * 60; i++) {
                    try {
                        // An interrupt ends the thread from inside the wait, which is how
                        // onDestroy stops it.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Code 6 runs showToashHigh on the handler, not on this thread.
                mHandler.sendEmptyMessage(6);
                isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
            }
        }
    }

    // 视频时长统计
    private void startTimer() {
        // A uid of "0" means logged out, so no minutes are counted.
        if (!MyApplication.getUid().equals("0")) {// 已登录
            // The count restarts from the stored value each time playback starts, so minutes from
            // earlier sessions keep adding up.
            videoTimerCount = SharePreferenceUtil.getInt(MyApplication.getUid() + "", 0);
            if (timer == null) {
                timer = new Timer();
            }
            if (task == null) {
                task = new VideoTimer(mHandler);
                // First tick after 1 second, then one every minute; VideoTimer receives mHandler,
                // whose case 7 advances the count.
                timer.schedule(task, 1 * 1000, 1 * 60 * 1000);
            }
        }
    }

    private void stopTimer() {
        // The count is saved before cancelling, so the minutes reached during this play are kept.
        SharePreferenceUtil.putInt(MyApplication.getUid() + "", videoTimerCount);
        if (timer != null) {
            // java.util.Timer cannot take new tasks once cancelled, so both fields are nulled and
            // startTimer creates fresh ones.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void videoTimerStatistics() {
        // The count is increased inside the log call, so the log shows the value before the
        // increase.
        BugLog.MyLog(TAG, "视频计时:" + (videoTimerCount++));
        // Every 60 minutes a bonus request is sent for the whole hours watched; going from 119 to
        // 120 sends hours 2, and a successful reply (code 8) resets the count to 0.
        if (videoTimerCount % 60 == 0 && videoTimerCount > 0) {
            int hours = videoTimerCount / 60;
            String uid = MyApplication.getUid();
            if (NetWorkUtil.isNetAvailable(this)) {
                new Thread(
                        new URLRequest(
                                new UrlModel("Member/bonus?", "&hours=" + hours + "&uid=" + uid), 0, mHandler,
                                8)).start();
            }
        }
    }

    /*********************************************************************************
     * 视频时长统计-------------------------------------------------------------------------------------
     **************/

    /**
     * 隐藏虚拟按键
     *
     * @param visible
     */
    public void setNavVisibility(boolean visible) {
        View decorView = getWindow().getDecorView();
        int uiOptions;
        if (!visible) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        }

        decorView.setSystemUiVisibility(uiOptions);
    }

    /**********************************************************************************
     * 视频详情处理结果-----------------------------------------------------------------------------------
     ***************/

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            BugLog.MyLog(TAG, "mHandler----" + msg.what);
            stopProgressDialog();
            switch (msg.what) {
                case 1:
                    // Code 1 carries the video details reply.
                    paserVideoDetails(msg);// 视频详情
                    break;
                case 2:// 视频缓冲
                    // Code 2 shows the spinning overlay, seeks to the saved position and starts
                    // playback if stopped.
                    mRelLayout.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.common_loading3_0);
                    operatingAnim.startNow();
                    mVideoView.seekTo(mStart_Time);
                    if (!mVideoView.isPlaying()) {
                        mVideoView.start();
                    }
                    break;
                case 4:// 关注主播
                    stopProgressDialog();
                    paserReferResult(msg);
                    break;
                case 5:// 收藏视频
                    stopProgressDialog();
                    paserReferResult(msg);
                    break;
                case 6:// 提示登录
                    // Code 6 comes from ThreadFive every five minutes while logged out.
                    showToashHigh();
                    break;
                case 7:
                    // Code 7 is a minute tick of the watch timer.
                    videoTimerStatistics();//视频时长统计
                    break;
                case 8:// 时长奖励结果
                    stopProgressDialog();
                    paserReferResult(msg);
                    break;
                case 10:// 取消收藏视频
                    stopProgressDialog();
                    paserReferResult(msg);
                    break;
                case 11:// 评论列表
                    parserDiscuss(msg);
                    break;
                case 12:// 点赞
                    paserReferResult(msg);
                    break;
                case 13:// 取消点赞
                    paserReferResult(msg);
                    break;
                case 14:// 提交评论结果
                    paserReferResult(msg);
                    break;
                case 15:// 从记录的位置继续播放
                    // Code 15 is posted two seconds after prepare; the saved position for the
                    // current id is read back and sought to.
                    mStart_Time = videoRecordTableManager.queryVideoIdTime(videoId + "");
                    BugLog.MyLog(TAG, videoId + ":onStartListener:mStart_Time：" + mStart_Time);
                    mVideoView.seekTo(mStart_Time);
                    break;
            }
        }
    };

    /**********************************************************************************
     * 评论-----------------------------------------------------------------------------------
     ***************/
    private LRecyclerView mRecyclerView = null;
    /**
     * Adapter of the comment popup; it is recreated with each popup, and the like handlers read it
     * by position.
     */
    private VideoReviewAdapter mDataAdapter = null;
    /**
     * Wraps the comment adapter for LRecyclerView.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Builds a full-width, 350dp high, focusable comment popup; touching its root dismisses it,
     * and refresh() at the end loads the first page.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_list_videosg, null);
        int w = StaticMethod.wmWidthHeight(this)[0];
        popupWindow_view.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
        popupWindow = new PopupWindow(popupWindow_view, w, StaticMethod.dip2px(this, 350), true);
        popupWindow.setFocusable(true);
        // A background drawable is set so the popup reacts to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(popupWindow_view,R.id.list);

        mDataAdapter = new VideoReviewAdapter(this);
        mDataAdapter.setLikeOrNoLikeListener(new VideoReviewAdapter.LikeOrNoLikeListener() {
            @Override
            public void likeListener(int position, int mid) {
                // Likes and unlikes keep the row position so the reply can update that row.
                clickLike(position, mid, true);
            }

            @Override
            public void noLikeListener(int position, int mid) {
                clickLike(position, mid, false);
            }

            @Override
            public void replyListener(int position, int mid) {

            }

            @Override
            public void chatListener(int position, int mid) {
                // Chat targets the author id of the comment at the tapped position.
                chat(mDataAdapter.getDataList().get(position).getUid());
            }
        });
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh resets to page 1 and empties the list before fetching, so
                // pages are not appended twice.
                p = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                refreshReviews();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A full page of 20 suggests more remain; a shorter last page marks the list as
                // complete.
                if (mCurrentCounter >= 20) {
                    refreshReviews();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.bg_item, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.bg_item, android.R.color.white);
        mRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // refresh() runs the listener above, which sends the request for page 1.
        mRecyclerView.refresh();
    }

    /**
     * Refuses to chat with the logged-in user's own id; other ids are opened in ChatActivity with
     * a fixed prefix on the user id.
     */
    private void chat(String mid) {
        if (mid.equals(MyApplication.getUid())) {
            StaticMethod.showInfo(this, "不能与自己聊天");
        } else {
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("userId", "youkong_" + mid);
            startActivity(chatIntent);
        }
    }

    /**
     * The row position is sent with the request and comes back as msg.arg2 in paserReferResult;
     * code 12 marks a like and 13 an unlike.
     */
    public void clickLike(int position, int mid, boolean isLike) {
        if (NetWorkUtil.isNetAvailable(this)) {
            String uid = MyApplication.getUid();
            new Thread(new URLRequest(
                    new UrlModel(isLike ? "Member/do_reviews_like?" : "Member/do_reviews_unlike?", "&id=" + mid + "&uid="
                            + uid), position, mHandler, isLike ? 12 : 13))
                    .start();

        }
    }

    /***************************************************************
     * 评论列表---------------------------------------------------------------------------------------------------------------------
     */

    int p = 1;

    /**
     * Requests page p of 20 comments for the current video; the reply is handled by parserDiscuss
     * under code 11.
     */
    private void refreshReviews() {
        if (NetWorkUtil.isNetAvailable(this)) {
            String uid = MyApplication.getUid();
            new Thread(new URLRequest(
                    new UrlModel("Video/reviews?", "&id=" + videoId + "&uid=" + uid + "&limit=" + 20 + "&p=" + p),
                    0, mHandler, 11)).start();
        }
    }

    private void parserDiscuss(Message msg) {
        // A null result leaves the list and the page number unchanged and does not end the refresh
        // spinner.
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result != null) {
            try {
                // Only status 1 appends rows; the page size is stored for the load-more check and
                // p moves to the next page.
                boolean status = result.getInt("status") == 1;
                if (status) {
                    JSONArray jsonAry = parserJsonManager.parserDataJSONArray(result);
                    List<DiscussModel> resultDatas = parserJsonManager.parserDiscuss(jsonAry);
                    mDataAdapter.addAll(resultDatas);
                    mCurrentCounter = resultDatas.size();
                    p++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called after both success and failure, so the loading footer stops either way.
            mRecyclerView.refreshComplete(20);
        }
    }

    /*****************************************************************
     * 评论列表----------------------------------------------------------------------------------------------------------------------
     */

    /*****************************************************************
     * 解析服务器返回数据
     ------------------------------------------------------------------------------------------------------------------------*/

    private void paserReferResult(Message msg) {
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null)
            return;
        try {
            if (!jsonObject.isNull("info")) {
                StaticMethod.showInfo(this, jsonObject.getString("info"));
            }

            boolean status = jsonObject.getInt("status") == 1;
            if (status) {
                switch (msg.what) {
                    case 5:
                    case 10:
                        // Code 5 means added and 10 means removed, so isCollect follows whichever
                        // request succeeded and the local row is updated to match.
                        isCollect = msg.what == 5;
                        videoRecordTableManager.setVideoCollect(videoId, isCollect);
                        break;
                    case 8:// 时长奖励已领取，计时清零
                        // The bonus was granted for the counted hours, so the stored count starts
                        // again at 0.
                        videoTimerCount = 0;
                        SharePreferenceUtil.putInt(MyApplication.getUid() + "", videoTimerCount);
                        break;
                    case 12:
                        refreshReviewItem(msg.arg2, true);
                        break;
                    case 13:
                        refreshReviewItem(msg.arg2, false);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A like sets the like flag and adds one to the fans count; an unlike sets the unlike flag and
     * adds one to the discuss count, then the row is redrawn.
     */
    public void refreshReviewItem(int position, boolean isLike) {
        DiscussModel item = mDataAdapter.getDataList().get(position);
        if (isLike) {
            item.setLike(true);
            item.setCountFans(item.getCountFans() + 1);
        } else {
            item.setUnlike(true);
            item.setCountDiscuss(item.getCountDiscuss() + 1);
        }
        mDataAdapter.notifyItemChanged(position);
    }

    /**
     * Fills the screen from a details reply and starts the best stream; a reply without a data
     * object changes nothing.
     */
    private void paserVideoDetails(Message msg) {
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        jsonObject = parserJsonManager.parserDataJsonObject(jsonObject);
        if (jsonObject != null) {
            isCollect = videoRecordTableManager.queryIsCollect(videoId);// 是否收藏
            // All three URLs are cleared before parsing, so a video lacking a quality cannot fall
            // back to the previous video's address.
            videoUrlS = videoUrlM = videoUrlH = null;// 不沿用上一个视频的地址
            try {
                videoAlbumsName = jsonObject.getString("albums_name");
                videoGameName = jsonObject.getString("game_name");
                String videoName = jsonObject.getString("name");
                txtVideoName.setText(videoName);
                txtVideoInfo.setText("播放：" + jsonObject.getString("final_view") + "发布时间："
                        + jsonObject.getString("addtime"));
                txtVideoCount.setText(jsonObject.getString("reviews"));
                txtVideoLike.setText(jsonObject.getString("liked"));
                // Position 0 makes recordVideo keep any stored position, so loading details does
                // not erase where the user stopped.
                recordVideo(jsonObject.getInt("id"), videoAlbumsName, videoGameName, videoName,
                        jsonObject.getString("pic"), 0, 0);
                // 添加推荐视频
                JSONArray related = jsonObject.getJSONArray("related");
                List<VideoModel> relatedVideos = parserJsonManager.parserVideo(related);
                // The related list is replaced, not appended to, for each new video.
                mVideoAdapter.clear();
                mVideoAdapter.addAll(relatedVideos);
                // 主播信息
                AnchorModel anchorModel = new AnchorModel();
                anchorModel.setId(jsonObject.getString("user_id"));// 主播id
                anchorModel.setImgUrl(jsonObject.getString("user_pic"));// 主播头像
                anchorModel.setScore(jsonObject.getString("final_score"));// 主播视频评分
                anchorModel.setName(jsonObject.getString("nickname"));// 主播名字
                anchorModel.setAttention(jsonObject.getString("follow"));// 是否关注
                anchorModel.setFans(jsonObject.getString("fans"));// 主播粉丝数
                ImageLoader.getInstance().displayImage(anchorModel.getImgUrl(), imgAnchor);
                txtAnchorName.setText(anchorModel.getName());
                txtAnchorFan.setText("订阅数：" + anchorModel.getFans());
                anchorId = anchorModel.getId();
                // 播放视频地址
                JSONArray video = jsonObject.getJSONArray("video");
                // Each entry's type picks the quality slot; an unknown type is ignored and a
                // repeated type keeps the last URL.
                for (int i = 0; i < video.length(); i++) {
                    JSONObject temp = video.getJSONObject(i);
                    switch (temp.getInt("type")) {
                        case 1:
                            videoUrlS = temp.getString("video");
                            break;
                        case 2:
                            videoUrlM = temp.getString("video");
                            break;
                        case 3:
                            videoUrlH = temp.getString("video");
                            break;
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops filling the fields but still goes on to the player selection
                // below with any URLs read so far.
                e.printStackTrace();
            }

            // 开始视频播放
            boolean isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
            // Logged-in users get H first; everyone else gets M, then S. Logged out with H and M
            // present, M is played.
            if (isLogin && videoUrlH != null && !videoUrlH.isEmpty()) {
                initPlayer(videoUrlH, true);
            } else if (videoUrlM != null && !videoUrlM.isEmpty()) {
                initPlayer(videoUrlM, false);
            } else if (videoUrlS != null && !videoUrlS.isEmpty()) {
                initPlayer(videoUrlS, false);
            } else {
                StaticMethod.showInfo(this, getResources().getString(R.string.video_err));
            }
        }

    }

    /**
     * Writes a history row for the video; a zero id writes nothing, and null or zero arguments are
     * left out of the values so only given columns are stored.
     */
    private void recordVideo(int video_id, String albums_name, String gameName, String videoName, String videoImg,
                             long playerTime, long videoTime) {
        if (video_id != 0) {
            // A zero position is replaced by the stored one when a row exists, so only a real
            // position overwrites it.
            if (playerTime == 0) {
                VideoModel video = videoRecordTableManager.queryVideoId(video_id + "");
                if (video != null) {
                    playerTime = video.getPlayerCurrentTime();
                }
            }
            ContentValues values = new ContentValues();
            // Each row stores the current uid along with the video id.
            values.put(VideoRecordTableManager.KEY_uid, MyApplication.getUid());
            values.put(VideoRecordTableManager.KEY_id, video_id);
            values.put(VideoRecordTableManager.KEY_player_time, playerTime);
            if (videoName != null) {
                values.put(VideoRecordTableManager.KEY_video_name, videoName);
            }
            if (albums_name != null) {
                values.put(VideoRecordTableManager.KEY_video_albums_name, albums_name);
            }
            if (gameName != null) {
                values.put(VideoRecordTableManager.KEY_video_game_name, gameName);
            }
            if (videoImg != null) {
                values.put(VideoRecordTableManager.KEY_video_img, videoImg);
            }
            if (videoTime != 0) {
                values.put(VideoRecordTableManager.KEY_video_time, videoTime);
            }
            videoRecordTableManager.insertOrUpdate(values);
        }
    }

    /**
     * Adds or removes the favourite depending on isCollect; logged-out users are sent to login,
     * and with no network nothing happens.
     */
    private void collectRequest() {
        if (NetWorkUtil.isNetAvailable(this)) {
            String uid = MyApplication.getUid();
            if (!uid.equals("0")) {
                startProgressDialog();
                String params = "&id=" + videoId + "&uid=" + uid;
                if (isCollect) {
                    // del=1 asks the server to remove the favourite.
                    params = params + "&del=1";
                }
                new Thread(new URLRequest(new UrlModel("Member/do_favour?", params), 0, mHandler, isCollect ? 10
                        : 5)).start();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Follows the anchor of the current video; logged-out users go to login, and the reply arrives
     * as code 4.
     */
    private void anchorAttention() {
        String uid = MyApplication.getUid();
        if (uid.equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (NetWorkUtil.isNetAvailable(this)) {
                startProgressDialog();
                new Thread(new URLRequest(new UrlModel("Member/do_follow?", "&mid=" + anchorId + "&uid=" + uid), 0,
                        mHandler, 4)).start();
            }
        }
    }

    /**
     * 播放初始化
     */
    private void initPlayer(String path, boolean isHighVideo) {
        this.isHighVideo = isHighVideo;
        if (path != null) {
            mMediaController.mVideoDefinition.setText(isHighVideo ? "高清" : "标清");
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String uid = MyApplication.getUid();
                // A logged-out user asking for high quality after five minutes gets the login
                // prompt instead; with mStart_Time 310000 ms, 310 is at least 300, so the stream
                // is not set.
                if (isHighVideo && uid.equals("0") && (mStart_Time / 1000) >= 5 * 60) {
                    showToashHigh();
                } else {
                    mVideoView.setVideoURI(uri);
                }
            } else {
                BugLog.MyLog(TAG, "视频地址异常:" + path);
                StaticMethod.showInfo(this, "视频地址异常");
            }
        }
    }

    /**
     * Queues the H stream for download, or M when H is empty; S is never downloaded.
     */
    private void videoDownLoad() {
        String videoUrlDownload = null;
        if (!TextUtils.isEmpty(videoUrlM)) {
            videoUrlDownload = videoUrlM;
        }
        if (!TextUtils.isEmpty(videoUrlH)) {
            videoUrlDownload = videoUrlH;
        }
        if (videoUrlDownload != null && !videoUrlDownload.isEmpty()) {
            // A null DLInfo means the URL is unknown to the download manager, so the URL is saved
            // in the history row and a task is added; otherwise the user is told it is already
            // downloaded.
            DLInfo info = DLManager.getInstance(this).getDLInfo(videoUrlDownload);
            if (info == null) {
                ContentValues values = new ContentValues();
                values.put(VideoRecordTableManager.KEY_id, videoId);
                values.put(VideoRecordTableManager.KEY_video_url, videoUrlDownload);
                videoRecordTableManager.insertOrUpdate(values);
                // 加入下载任务
                DLServerManage.getInstance(this).addTask(videoId, videoUrlDownload);
                StaticMethod.showInfo(this, "加入下载列表");
            } else {
                StaticMethod.showInfo(this, "已下载");
            }
        } else {
            StaticMethod.showInfo(this, "没有视频");
        }
    }

    /**
     * 添加用户评论
     */
    public void sendReviews(String msg) {
        if (!msg.isEmpty()) {
            if (NetWorkUtil.isNetAvailable(this)) {
                String uid = MyApplication.getUid();
                try {
                    // The text is URL-encoded as UTF-8 because it is appended to the query string;
                    // if encoding fails the raw text is sent.
                    msg = URLEncoder.encode(msg, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startProgressDialog();
                // The reply is handled as code 14, which shows the server's message.
                new Thread(new URLRequest(
                        new UrlModel("Member/do_reviews?", "&id=" + videoId + "&uid=" + uid + "&content=" + msg), 0,
                        mHandler, 14)).start();
            }
        }
    }
}
