/*
 * Plays one video with the Vitamio player, shows its anchor's details and two child-fragment tabs,
 * and handles favourites, follows, scoring, downloads, sharing, touch gestures and a watch-time
 * bonus. init reads the arguments, and initUi wires the views and calls requestVideoDetails, which
 * sends the request on a background thread. Every network reply comes back to mHandler under a
 * message code, and code 1 runs paserVideoDetails, which builds videoDetails and anchorModel and
 * hands a stream URL to initPlayer. initPlayer loads the saved start position from the record
 * table and sets the URI; onPrepared posts code 2, which seeks and starts. Before the player is
 * stopped for another video or a quality change, the position is written back to the record table.
 */
package com.belvinex.cn.video;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.CustomExce;
import com.belvinex.cn.app.SDCardUtils;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.TableMgr_Record_Special;
import com.belvinex.cn.datadb.VideoDownloadTableManager;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.download.DLinfo;
import com.belvinex.cn.index.Anchor_F;
import com.belvinex.cn.login.My_Login_F;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.model.Enum_Dir;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.model.VideoDetails;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mydialog.VideoHSDialog;
import com.belvinex.cn.mylistener.MyTouchListener;
import com.belvinex.cn.myview.My_Ui_Info;
import com.belvinex.cn.myview.My_Ui_Switcher;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.tools.VideoTimer;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ScreenResolution;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaTitleController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放 = 视频播放+主播详细+精彩专题+开启专题
 */
public class VideoPlayer_F extends BaseFragment implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, VideoView.ControllerListener {

    /**
     * Used as the log tag and also as the tag passed to mListener.backFragment and
     * onFragmentInteraction, so changing it changes how the host identifies this fragment.
     */
    private static String TAG = "VideoPlayer_F";
    private ScrollView videoTopicScroll;

    /**
     * Panel showing the anchor's name, fan and follow counts, head image and mark; its listener
     * below drives scoring, following and opening the anchor page.
     */
    private My_Ui_Info videoAnchor;

    //--------------------Video Player ---------------
    private boolean isLogin;//临时登陆判断

    /**
     * Overlay holding the spinner or gesture icon plus the two rate texts; buffering end or the
     * delayed mDismissHandler message hides it again.
     */
    private RelativeLayout mRelLayout;
    private ImageView img;
    /**
     * downloadRateView shows the kb/s rate while buffering and is hidden during gestures;
     * loadRateView is shared by the buffering percent, the volume or brightness percent and the
     * seek target time, so whichever runs last wins.
     */
    private TextView downloadRateView, loadRateView;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private MediaTitleController mMediaTitleController;
    /**
     * Animation on img; every gesture handler cancels it and buffering start or message 2 restarts
     * it.
     */
    private Animation operatingAnim;
    /**
     * Watch-time timer pair; both are created only by startTimer and both are cancelled and nulled
     * together by stopTimer, so a null task means no timer is running.
     */
    private Timer timer;
    private VideoTimer task;
    private boolean isF;
    /**
     * True when the current stream was started in high mode; together with highTime and isLogin it
     * decides whether the preview limit listener pauses playback.
     */
    private boolean isHighVideo;
    /**
     * Playback position in ms where a guest's high-quality preview ends; paserVideoDetails always
     * sets zoneHigh to 5*60*1000 = 300000 ms, and initPlayer copies it here.
     */
    private long highTime;

    private AudioManager mAudioManager;
    private int mMaxVolume;
    private int mLayout = VideoView.VIDEO_LAYOUT_ORIGIN;
    private GestureDetector mGestureDetector;
    /**
     * -1 (and -1f for brightness) means no slide is in progress, so the next slide reads the
     * current system value first; endGesture puts both back to -1.
     */
    private int mVolume = -1;
    private float mBrightness = -1f;
    /**
     * Playback position in ms: initPlayer loads it from the record table, message 2 seeks to it,
     * and saving a record overwrites it with the current position.
     */
    private long mStart_Time = 0L;

    private List<VideoModel> relatedVideos;//本集相关视频或相同专辑的其他视频
    /**
     * onCompletion moves to relatedPosition+1 only while that index is still inside relatedVideos;
     * a value of 0 also makes onCreateView request the video list.
     */
    private int relatedPosition = 0;//记录视频选集中---正在播放的视频位置
    private VideoModel videoModel;//视频的其他信息 --外部传来的
    private VideoDetails videoDetails;//视频的详细信息--服务器获取
    private Uri uri;
    private TextView txtVideoQuality_H;
    private TextView txtVideoQuality_L;

    //------------
    private AnchorModel anchorModel = new AnchorModel();
    private ImageView imgCollect, imgShare, imgDownload;
    private PopupWindow popupWindow;
    /**
     * -1 means no special; only values above 0 are recorded in tableSpecialMgr, and the value is
     * passed on to the login page.
     */
    private int specialId = -1;
    /**
     * Set false while a follow request is in flight so onAttention ignores further taps;
     * paserAttention and paserDelAttention set it back to true.
     */
    private boolean isDoneAttention = true;

    /**
     * Head image options: the app placeholder for loading, empty URI and failure, cached in memory
     * and on disc, cropped to a circle of 65 dp converted to pixels.
     */
    private DisplayImageOptions optionsCircle;
    private TableMgr_Record_Special tableSpecialMgr;

    /**
     * Shown while the mark popup is open and hidden again when it is dismissed.
     */
    private View videoLock;
    private VideoDownloadTableManager videoDownloadTableManager;
    private  ParserJsonManager parserJsonManager;

    private My_Ui_Switcher my_ui_switcher;

    /**
     * Child tab fragments, created lazily and added under the tags "Video_Recomended_F" and
     * "Video_Topic_F"; initPlayer finds them by these tags when the fields are null.
     */
    private Video_Recomended_F video_recomended_f;
    private Video_Topic_F video_topic_f;

    /**
     * Taken from albums_name in the details reply and stored as the game name in the download row.
     */
    private String videoGameName;

    private ProgressDialog_F progressDialog_f;

    private VideoRecordTableManager videoRecordTableManager;

    /**
     * init reads these argument keys: KEY_model_video, KEY_vedio_id, KEY_tag, KEY_special_id and
     * video.
     */
    public static VideoPlayer_F newInstance(Bundle data){
        VideoPlayer_F fragment = new VideoPlayer_F();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * init runs here, before onCreateView, so the models, table managers and adapter exist when
     * initUi builds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugLog.MyLog(TAG, "onCreate");
        //Vitamio基础设置-----------------------
        //Vitamio Player 视频播放 ---------------------
        Vitamio.isInitialized(getActivity());
        init();
    }

    /**
     * Without arguments every list and table field is still created, but videoModel stays null,
     * and initUi dereferences it through showTopicVideo.
     */
    private void init(){
        relatedVideos = new ArrayList<>();
        if (getArguments()!=null){//外部传入视频model
            videoModel = (VideoModel) getArguments().getSerializable("KEY_model_video");
            int videoId = getArguments().getInt("KEY_vedio_id",0);
            if (videoModel==null){//外部只传入视频id
                // Only the id is known here (0 when KEY_vedio_id is missing too); the name and
                // URLs come later from the details reply.
                videoModel = new VideoModel(); videoModel.setId(videoId);
            }
            relatedPosition = getArguments().getInt("KEY_tag",0);
            specialId = getArguments().getInt("KEY_special_id",-1);//首页列表点击item

            // A missing list becomes an empty list, so the size() calls in onCompletion and the
            // adapter never see null.
            relatedVideos = (List<VideoModel>) getArguments().getSerializable("video");
            if (relatedVideos==null)
                relatedVideos = new ArrayList<>();
        }
        videoRecordTableManager = VideoRecordTableManager.getInstance(mContext);
        videoDownloadTableManager = new VideoDownloadTableManager(mContext);
        tableSpecialMgr = new TableMgr_Record_Special(mContext);
        parserJsonManager = new ParserJsonManager(mContext);

        // The same placeholder resource covers the loading, empty and failed states of the round
        // head image.
        int placeH =  MyApplication.getInstance().getPlaceholder();
        optionsCircle = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeH)
                .showImageForEmptyUri(placeH)
                .showImageOnFail(placeH)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(StaticMethod.dip2px(mContext,65)))
                .build();


        // The adapter starts on the same list instance as relatedVideos; later refreshData calls
        // give it new lists.
        videosNameAda = new ListVideoAdapter(mContext,relatedVideos);

        // Read again in onHiddenChanged and refreshData, so a login made elsewhere lifts the
        // high-quality preview limit once the user returns.
        isLogin = SharePreferenceUtil.getBoolean("KEY_login",false);
    }

    /**
     * initUi has already started the details request by the time the list request is made, so the
     * list uses whatever id anchorModel holds at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BugLog.MyLog(TAG, "onCreateView");
        view = inflater.inflate(R.layout.f_videoplayer, container, false);
        initUi();
        if (relatedPosition==0)
            requestVideolist();
        return view;
    }

    /**
     * Hiding pauses playback; showing re-reads the login flag and restarts playback if it is
     * stopped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        BugLog.MyLog(TAG,"onHiddenChanged---"+hidden);
        if (hidden){
            mVideoView.pause();
        }else {
            isLogin = SharePreferenceUtil.getBoolean("KEY_login", false);
            if (!mVideoView.isPlaying())
                mVideoView.start();
        }
    }

    /**
     * Playback resumes only when the fragment is not hidden, so a fragment left behind another
     * page stays paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        BugLog.MyLog(TAG, "onResume");
        isF = true;
        if (!mVideoView.isPlaying()&&!isHidden()){
            mVideoView.start();
        }
    }
    /**
     * Pausing here does not save the position; only videoStop, a quality switch or a video switch
     * writes the record.
     */
    @Override
    public void onPause() {
        super.onPause();
        isF = false;
        BugLog.MyLog(TAG, "onPause");
        if (mVideoView.isPlaying()){
            mVideoView.pause();
        }
    }

    @Override
    public void setBarRight() {
    }

    /**
     * Header back button: pops this fragment without calling videoStop, unlike the player's own
     * back button.
     */
    @Override
    public void setBarBack() {
        mListener.backFragment(TAG);
    }

    /**
     * rlp is the layout's own LayoutParams object; screenChange mutates it and then reapplies it
     * to switch between full screen and the 220 dp portrait size.
     */
    private RelativeLayout videoLayout;
    private RelativeLayout.LayoutParams rlp;
    /**
     * The left tab shows the topic fragment and the right tab shows the recommended fragment.
     */
    private My_Ui_Switcher.OnUiSwitcherListener onUiSwitcherListener = new My_Ui_Switcher.OnUiSwitcherListener() {
        @Override
        public void onLeft(TextView left) {
            showTopicVideo();
        }
        @Override
        public void onRight(TextView right) {
            showRecomendedVideo();
        }
    };
    private My_Ui_Info.OnUiInfoListener onUiInfoListener = new My_Ui_Info.OnUiInfoListener() {

        // The chosen mark is sent right when the popup closes; guests are sent to the login page
        // instead.
        @Override
        public void onMarkPopupDismiss(int mark) {
            videoLock.setVisibility(View.GONE);
            requestVideoScore(mark);
        }

        @Override
        public void onMarkPopupShow(TextView mark, SeekBar markSeek) {
            videoLock.setVisibility(View.VISIBLE);
        }

        // Taps are dropped while a follow request is still waiting for its reply.
        @Override
        public void onAttention() {
            if (isDoneAttention)
                anchorAttention();
        }

        // Opens Anchor_F with back case 2 and passes both the anchor model and the current video
        // model.
        @Override
        public void onAnchor() {
            Bundle data = new Bundle();
            data.putInt("KEY_back_case", 2);
            data.putSerializable("KEY_model", anchorModel);
            data.putSerializable("KEY_model_video", videoModel);
            mListener.addFragmentShow(Anchor_F.newInstance(data), "Anchor_F");
        }
    };

    /**
     * Order matters: initUIVideo must create mVideoView before any listener can touch it,
     * showTopicVideo needs the videoModel built in init, and the gesture detector must exist
     * before the touch listener is registered, because that listener calls it on every event. The
     * details request goes last, so the player views are ready when the reply arrives.
     */
    @Override
    public void initUi() {
        super.initUi();
        videoLayout = (RelativeLayout)view.findViewById(R.id.video_layout);
        // Captured once; screenChange changes its width and height in place.
        rlp = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();

        imgCollect = (ImageView) view.findViewById(R.id.video_collect);
        imgShare = (ImageView) view.findViewById(R.id.video_share);
        imgDownload = (ImageView) view.findViewById(R.id.video_download);
        txtVideoQuality_H = (TextView) view.findViewById(R.id.video_hight);
        txtVideoQuality_L = (TextView) view.findViewById(R.id.video_l);
        videoAnchor = (My_Ui_Info) view.findViewById(R.id.video_anchor);
        videoLock = view.findViewById(R.id.lock);
        videoTopicScroll= (ScrollView)view.findViewById(R.id.video_topic_scroll);
        my_ui_switcher = (My_Ui_Switcher) view.findViewById(R.id.video_switcher);

        imgCollect.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        txtVideoQuality_H.setOnClickListener(this);
        txtVideoQuality_L.setOnClickListener(this);
        my_ui_switcher.setOnUiSwitcherListener(onUiSwitcherListener);

        initUIVideo();

        videoAnchor.setOnUiInfoListener(onUiInfoListener);

        // The topic tab is the one visible by default.
        showTopicVideo();

        //---------视频手势---------------------------
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        ((MainFragmentActivity) getActivity()).registerMyTouchListener(mTouchListener);//注册监听

        // The reply arrives on mHandler as message 1 and ends in initPlayer.
        requestVideoDetails(videoModel);
    }

    /**
     * The two quality buttons do the same thing as the controller's videoHigh and videoStand
     * callbacks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_collect:
                collectRequest();
                break;
            case R.id.video_share:
                shareVideo();
                break;
            case R.id.video_download:
                downloadVideo();
                break;
            case R.id.video_hight:
                playerVideoH();
                break;
            case R.id.video_l:
                playerVideoS();
                break;
        }
    }

    /**
     * Binds the player, its controller and title bar, the gesture overlay and all playback
     * listeners; it must run before anything calls mVideoView.
     */
    private void initUIVideo() {
        //Vitamio Player 视频播放 ---------------------
        mVideoView = (VideoView)view.findViewById(R.id.videoview);
        // Decoded frames use RGB565, 16 bits per pixel.
        mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
        mRelLayout = (RelativeLayout)view.findViewById(R.id.layout_video_setting);
        img = (ImageView) view.findViewById(R.id.img);
        downloadRateView = (TextView) view.findViewById(R.id.download_rate);
        loadRateView = (TextView) view.findViewById(R.id.load_rate);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // onVolumeSlide multiplies a slide fraction by this maximum to get a volume step.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A linear interpolator makes the animation advance at a constant rate instead of easing
        // in and out.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        img.startAnimation(operatingAnim);

        //VV监听--------------------------------
        mVideoView.setmControllerListener(this);
        //MediaController 初始化-----------------
        mMediaController = (MediaController)view.findViewById(R.id.mediacontroller);
        // The controller starts hidden and appears through VideoView's own handling.
        mVideoView.setMediaController(mMediaController); //VV绑定MediaController
        mMediaController.setVisibility(View.GONE);

        //MediaControllerTitle 初始化---------------
        mMediaTitleController = (MediaTitleController) view.findViewById(R.id.mediatitlecontroller);
        mVideoView.setmMediaTitleController(mMediaTitleController);

        mVideoView.requestFocus();
        // This fragment is the info, error, completion and buffering listener, so all of those
        // callbacks arrive in the overridden methods below.
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        //视频体验监听
        mVideoView.setOnVideoZoneHighEndListener(new MediaPlayer.OnVideoZoneHighEndListener() {
            @Override
            public void onVideoZoneHighEnd(Long playerTime) {
                // A pause happens only when the stream was started in high mode, it is playing, it
                // has reached highTime, and the user is not logged in. For example, with highTime
                // 300000 and playerTime 300001 a guest is paused, while a logged-in user keeps
                // watching.
                if (isHighVideo&&mVideoView.isPlaying()&&playerTime>=highTime&&!isLogin){
                    mVideoView.pause();
                    // Message 6 reaches videoHighEnd through mHandler, so the quality dialog is
                    // shown from the handler's thread rather than from the player callback.
                    mHandler.sendEmptyMessage(6);
                    BugLog.MyLog(TAG,"高清体验结束");
                }
            }
        });
        //播放器初始化
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback speed is reset to normal for each prepared stream.
                mediaPlayer.setPlaybackSpeed(1.0f);
                // Message 2 runs 200 ms later: it shows the loading overlay, seeks to mStart_Time
                // and starts playback.
                mHandler.sendEmptyMessageDelayed(2,200);
            }
        });
        //播放暂停结束监听
        mVideoView.setOnStartPauseListener(new VideoView.OnStartPauseListener() {
            @Override
            public void onStartListener() {
                BugLog.MyLog(TAG, "视频开始播放--isHidden:" + isHidden());
                // Starting playback while this fragment is hidden, or while ChatActivity.isDestroy
                // is false, is undone at once; otherwise the watch-time timer begins.
                if (isHidden()||!ChatActivity.isDestroy){
                    mVideoView.pause();
                }else {
                    startTimer();
                }
            }
            @Override
            public void onPauseListener() {
                BugLog.MyLog(TAG, "视频暂停播放");
                // stopTimer also saves the minute count, so pausing never loses counted minutes.
                stopTimer();
            }
        });
        //标题信息监听-----------
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                // When the controller hides, the title bar and the activity's navigation are
                // hidden with it.
                mMediaTitleController.hide();
                ((MainFragmentActivity) getActivity()).setNavVisibility(false);
            }
        });
        // When the controller shows, only the title bar follows; navigation stays hidden.
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                mMediaTitleController.show();
            }
        });
    }

    //------------------
    private void endGesture() {
        // Resetting the sentinels makes the next slide start from the current system volume and
        // brightness rather than from the old gesture's starting value.
        mVolume = -1;
        mBrightness = -1f;

        // Any pending hide is removed first, so only the latest finger lift's 500 ms delay hides
        // the overlay.
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Hides the gesture overlay whatever message it receives.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRelLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Switches this fragment to another video taken from a new bundle. Because videoStop has
     * already stopped playback, the save branch in requestVideoDetails does not run again.
     */
    public void refreshData(Bundle data){
        // Stops the timer, saves the old video's position and stops playback before the fields are
        // replaced.
        videoStop();
        isLogin = SharePreferenceUtil.getBoolean("KEY_login",false);
        videoModel = (VideoModel) data.getSerializable("KEY_model_video");
        relatedPosition = data.getInt("KEY_tag", 0);
        specialId = data.getInt("KEY_special_id",-1);//首页列表点击item

        relatedVideos = (List<VideoModel>) data.getSerializable("video");
        if (relatedVideos==null)
            relatedVideos = new ArrayList<>();
        videosNameAda.refreshData(relatedVideos,relatedPosition);//播放新视频的时候，刷新选集列表

        requestVideoDetails(videoModel);
    }

    /**
     * The parameter is the video to load and this.videoModel is the one now playing. If something
     * is playing, the old video's position is saved under its own id, the favourite button is set
     * from the new id, and playback stops. Only then does the field take the new model. Nothing
     * happens without a network.
     */
    public void requestVideoDetails(VideoModel videoModel){
        if (NetWorkUtil.netWorkConnection(mContext)) {
            // videoDetails is dereferenced here, so this branch relies on the earlier details
            // reply having succeeded.
            if (mVideoView.isPlaying()){//切换到其他video
                mVideoView.pause();
                mStart_Time = mVideoView.getCurrentPosition();
                ContentValues values = new ContentValues();
                values.put(VideoRecordTableManager.KEY_id, this.videoModel.getId());
                values.put(VideoRecordTableManager.KEY_player_time, mStart_Time);
                values.put(VideoRecordTableManager.KEY_video_time, mVideoView.getDuration());
                values.put(VideoRecordTableManager.KEY_video_name, videoDetails.getName());
                values.put(VideoRecordTableManager.KEY_video_img, this.videoModel.getImgUrl());
                values.put(VideoRecordTableManager.KEY_video_final_view, this.videoModel.getCount());
                videoRecordTableManager.insertOrUpdate(values);

                // The parameter is used here, so the button already shows the new video's
                // favourite state.
                boolean isCollect = videoRecordTableManager.queryIsCollect(videoModel.getId());
                if (isCollect)
                    imgCollect.setBackgroundResource(R.drawable.bg_btn_video_2);
                else
                    imgCollect.setBackgroundResource(R.drawable.bg_btn_video_1);
                mVideoView.stopPlayback();
            }
            // Assigned only after the save above, so that save stays keyed to the old video's id.
            this.videoModel = videoModel;
            // The last URLRequest argument, 1, matches the mHandler case that runs
            // paserVideoDetails.
            new Thread(new URLRequest(new UrlModel("Video/details?",
                    "&id=" + videoModel.getId()), 0, mHandler, 1)).start();
        }
    }

    /**
     * A null path does nothing. Without videoDetails, details are requested again. Otherwise the
     * saved position decides between the high-quality dialog and starting the stream, and the
     * child tabs are refreshed for the new video.
     */
    private void initPlayer(String path, boolean isHighVideo) {
        if (path != null) {
            uri = Uri.parse(path);
            if (uri != null && videoDetails!=null) {
                // The id is passed as a string key, and the result is the stored position in ms.
                mStart_Time = videoRecordTableManager.queryVideoIdTime(videoDetails.getId()+"");
                // The log divides by 6 and then by 10000, i.e. by 60000, giving whole minutes:
                // 150000 ms logs as 2.
                BugLog.MyLog(TAG+"video记录：Time","" + videoDetails.getName() + "---" + "Time:" + mStart_Time + "---" + "分钟：" + mStart_Time / 6 / 10000);
                String uid = MyApplication.getInstance().getUid();
                // A guest (uid "0") resuming a high stream at 300000 ms or later gets the quality
                // dialog and no playback; at 299999 ms the stream plays.
                if (isHighVideo&&uid.equals("0")&&mStart_Time>=5*60*1000){
                    showToashHigh();
                }else{
                    // The position is given both as the seek-on-prepare value and as a direct
                    // seek; message 2 seeks to mStart_Time once more after preparing.
                    mVideoView.setmSeekWhenPrepared(mStart_Time);
                    mVideoView.seekTo(mStart_Time);
                    this.isHighVideo = isHighVideo;
                    mMediaController.setVideoHigh(isHighVideo);
                    highTime = videoDetails.getZoneHigh();
                    mVideoView.setVideoURI(uri);

                    // When the field is null, the fragment is looked up by tag; a tab that was
                    // never added is simply not refreshed.
                    if (video_topic_f==null)
                        video_topic_f = (Video_Topic_F) getChildFragmentManager().findFragmentByTag("Video_Topic_F");
                    if (video_topic_f!=null){
                        video_topic_f.refresh(videoDetails.getId());
                    }

                    if (video_recomended_f==null)
                        video_recomended_f = (Video_Recomended_F) getChildFragmentManager().findFragmentByTag("Video_Recomended_F");
                    if (video_recomended_f!=null){
                        // The recommended tab is refreshed with the anchor id that
                        // paserVideoDetails has just set.
                        video_recomended_f.refresh(anchorModel.getId());
                    }

                    //首页视频开启精彩专题，即专题ID不为默认值
                    if (specialId>0){
                        // Only a positive special id links this video to the special in the local
                        // table.
                        tableSpecialMgr.add(specialId, videoModel.getId());
                    }
                }
            }else{
                // Reached when videoDetails is null; details are requested again for the current
                // model.
                requestVideoDetails(videoModel);
            }
        }
    }

    /**
     * Guests are sent to main screen 3. For a logged-in user, taps are locked and a progress
     * dialog shown, and the follow request's reply comes back as message 4.
     */
    private void anchorAttention(){
        String uid = MyApplication.getInstance().getUid();
        if (uid.equals("0")){
            MainFragmentActivity.getMainActivity().setFragmentShow(3);
        }else{
            if (NetWorkUtil.netWorkConnection(mContext)) {
                isDoneAttention = false;
                startProgress();
                new Thread(new URLRequest(new UrlModel("Member/do_follow?", "&mid=" +anchorModel.getId()+"&uid="+uid), 0, mHandler, 4)).start();
            }
        }
    }
    /**
     * The topic fragment is created once for the current video id. An already added fragment is
     * shown with commitAllowingStateLoss; a new one is added under its tag, so initPlayer can find
     * it later.
     */
    private void showTopicVideo(){
        if (video_topic_f==null)
            video_topic_f = Video_Topic_F.newInstance(videoModel.getId());
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        if (video_recomended_f!=null)
            tran.hide(video_recomended_f);
        if (video_topic_f.isAdded()){
            tran.show(video_topic_f).commitAllowingStateLoss();
        }else
            tran.add(R.id.video_topic_layout,video_topic_f,"Video_Topic_F").commit();

    }
    /**
     * Works like showTopicVideo, but it also refreshes the recommended fragment with the current
     * anchor id on every switch, because the anchor changes with each video.
     */
    private void showRecomendedVideo(){
        if (video_recomended_f==null)
            video_recomended_f = Video_Recomended_F.newInstance(anchorModel.getId());
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        if (video_topic_f!=null)
            tran.hide(video_topic_f);
        if (video_recomended_f.isAdded()){
            tran.show(video_recomended_f).commitAllowingStateLoss();
        }else
            tran.add(R.id.video_topic_layout,video_recomended_f,"Video_Recomended_F").commit();

        video_recomended_f.refresh(anchorModel.getId());
    }

    /**
     * Toggles the favourite based on the local record. A stored favourite sends del=1, and the
     * reply goes to message 10 (paserDelAttention); otherwise the reply goes to message 5
     * (paserAttention). Guests are sent to the login page with back case 2.
     */
    private void collectRequest(){
        if (NetWorkUtil.netWorkConnection(mContext)) {
            String uid = MyApplication.getInstance().getUid();
            if (!uid.equals("0")) {
                startProgress();
                boolean isCollect = videoRecordTableManager.queryIsCollect(videoModel.getId());
                String params = "&id=" + videoModel.getId() + "&uid=" + uid;
                if (isCollect)
                    params += "&del=1";
                // The reply code picks the parser: 10 for removing, 5 for adding.
                new Thread(new URLRequest(new UrlModel("Member/do_favour?", params), 0, mHandler, isCollect?10:5)).start();
            } else {
                Bundle dataL = new Bundle();
                dataL.putInt("KEY_back_case", 2);
                dataL.putInt("KEY_special_id",specialId);
                dataL.putSerializable("KEY_model_video", videoModel);
                mListener.addFragmentShow(My_Login_F.newInstance(dataL),"My_Login_F");
            }
        }
    }
    /**
     * Holds the mark that was sent, so paserVideoScore can display it once the server reports
     * status 1.
     */
    private int score;
    /**
     * Sends the mark with the video and user ids, and the reply comes back as message 3. Guests
     * get the login page added to the activity's main layout and back stack.
     */
    private void requestVideoScore(int score){
        if (NetWorkUtil.netWorkConnection(mContext)) {
            String uid = MyApplication.getInstance().getUid();
            if (!uid.equals("0")) {
                this.score = score;
                new Thread(new URLRequest(new UrlModel("Member/score?", "&id=" + videoModel.getId()+"&uid="+uid+"&score="+score), 0, mHandler, 3)).start();
            } else {
                Bundle dataL = new Bundle();
                dataL.putInt("KEY_back_case", 2);
                dataL.putInt("KEY_special_id",specialId);
                dataL.putSerializable("KEY_model_video", videoModel);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_layout, My_Login_F.newInstance(dataL), "Anchor_F").addToBackStack("Anchor_F").commit();
            }
        }
    }
    /**
     * Sharing needs videoDetails, because the share text is the video name.
     */
    private void shareVideo(){
        if (videoDetails != null)
            showShare();
    }

    /**
     * Does nothing until details have arrived; it always queues the high-quality URL.
     */
    private void downloadVideo(){
        if (videoDetails == null)
            return;
        String url = videoModel.getImgUrl();
        // Argument order: the video's image URL is passed as videoImgUrl and the high stream URL
        // as videoUrl.
        download(videoModel.getId(), videoModel.getName(), videoGameName, videoDetails.getVideoH(), url, Enum_Dir.DIR_video);
    }
    /**
     * Builds a download row with state 2 and the SD directory for enum_dir, then acts on insert's
     * result code. Only code 5 starts an actual download through the activity's service; 0 reports
     * failure, 1 already downloaded, 2 and 4 already queued, and 3 downloading. Any other code
     * shows nothing.
     */
    public void download(int id,String videoName,String videoGameName,String videoUrl,String videoImgUrl,Enum_Dir enum_dir){
        ContentValues values = new ContentValues();
        values.put(VideoDownloadTableManager.KEY_id, id);
        values.put(VideoDownloadTableManager.KEY_video_game_name, videoGameName);
        values.put(VideoDownloadTableManager.KEY_video_name, videoName);
        values.put(VideoDownloadTableManager.KEY_video_img, videoImgUrl);//对应的视频图片
        values.put(VideoDownloadTableManager.KEY_video_download_state, 2);
        values.put(VideoDownloadTableManager.KEY_video_url, videoUrl);
        try {
            // getDirFile throws CustomExce when no usable directory exists; the catch then shows
            // an SD card message and nothing is inserted.
            File saveDir = SDCardUtils.getDirFile(enum_dir);
            values.put(VideoDownloadTableManager.KEY_video_sd_root, saveDir.getAbsolutePath());
            int result = videoDownloadTableManager.insert(values);
            switch (result){
                case 0:
                    StaticMethod.showInfo(mContext, "下载失败");
                    break;
                case 1:
                    StaticMethod.showInfo(mContext, "已完成下载");
                    break;
                case 2:
                    StaticMethod.showInfo(mContext, "已加入下载列表");
                    break;
                case 3:
                    StaticMethod.showInfo(mContext, "正在下载");
                    break;
                case 5:
                    StaticMethod.showInfo(mContext, "加入下载列表");
                    DLinfo dLinfo = new DLinfo();
                    dLinfo.setName(videoName);
                    dLinfo.setStop(false);
                    dLinfo.setDir(saveDir.getAbsolutePath());
                    dLinfo.setDownLoadUrl(videoUrl);
                    dLinfo.setVideoId(id);
                    ((MainFragmentActivity)getActivity()).myService.download(dLinfo,false);
                    break;
                case 4:
                    StaticMethod.showInfo(mContext, "已加入下载列表");
                    break;
            }
        } catch (CustomExce customExce) {
            customExce.printStackTrace();
            Toast.makeText(mContext, "SD卡无效", Toast.LENGTH_SHORT).show();
            BugLog.MyLog(TAG,"download:获取SD卡出错");
        }
    }

    private boolean isFullScreen = false;
    /**
     * The requested orientation decides the direction. From portrait: full screen flags,
     * landscape, the layout sized to the screen resolution, the menu hidden, zoomed video and the
     * controller hidden. Otherwise: portrait, flags cleared, and the layout back to full width and
     * 220 dp high with the original video layout.
     */
    public void screenChange(){
        if (getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mMediaController.goneVideoTxtHS(false);
            isFullScreen = true;
            //设置全屏
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // OR adds only the full screen bit and keeps the window's other flags; the portrait
            // branch clears the same bit with AND NOT.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //改变屏幕横竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            //改变VideoLayout大小
            Pair<Integer, Integer> res = ScreenResolution.getResolution(mContext);
            int windowWidth = res.first, windowHeight = res.second;
            BugLog.MyLog(TAG,"宽：" + windowWidth + "高：" + windowHeight);
            rlp.height= windowHeight;
            rlp.width = windowWidth;
            videoLayout.setLayoutParams(rlp);
            ((MainFragmentActivity)getActivity()).setMenuShow(false);
            // Zoom layout fills the resized landscape area; the 0 is the aspect-ratio argument.
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, 0);

            //隐藏MediaController
            mMediaController.hide();

        } else {
            mMediaController.goneVideoTxtHS(true);
            //改变屏幕横竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            //取消全屏
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //改变VideoLayout大小
            int[] wh = StaticMethod.wmWidthHeight(mContext);
            // The portrait height is a fixed 220 dp converted to pixels, and the width is the
            // current window width.
            rlp.height= StaticMethod.dip2px(mContext, 220);
            rlp.width = wh[0];
            videoLayout.setLayoutParams(rlp);
            ((MainFragmentActivity)getActivity()).setMenuShow(true);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN, 0);
        }
    }

    /**
     * Unregisters the touch listener added in initUi, so the activity stops forwarding events to
     * this fragment's gesture detector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainFragmentActivity) getActivity()).unRegisterMyTouchListener(mTouchListener);//注销监听
    }

    /**
     * The order matters: the timer count is saved first, then the position is read while the
     * player still has one, and only then is playback stopped.
     */
    public void videoStop(){
        stopTimer();
        recordVideoPleyerTime();
        mVideoView.stopPlayback();
    }

    /**
     * One dialog instance is reused and shown through the activity's fragment manager under a
     * fixed tag.
     */
    private void startProgress() {
        if (progressDialog_f==null)
            progressDialog_f = new ProgressDialog_F();
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    private void stopProgress() {
        if (progressDialog_f!=null)
            progressDialog_f.dismiss();
    }

    @SuppressLint("NewApi")
    private void videoHighEnd(){
        showToashHigh();
    }

    /**
     * Standard quality restarts the type 2 stream through playerVideoS; the high choice is passed
     * to the host as interaction 5 with this fragment's tag.
     */
    private void showToashHigh(){
        VideoHSDialog videoHSDialog = new VideoHSDialog();
        videoHSDialog.setOnVideoSelectListener(new VideoHSDialog.VideoSelectListener() {
            @Override
            public void onVideoPlayerS() {
                playerVideoS();
            }
            @Override
            public void onVideoPlayerH() {
                mListener.onFragmentInteraction(5,TAG);
            }
        });
        videoHSDialog.show(getActivity().getSupportFragmentManager(),"VideoHSDialog");
    }
    //--------------

    //--------------------Video_Recomended Player Listener---------------
    //相关视频--视频选集
    ListVideoAdapter videosNameAda;
    //观看计时（分钟）
    private int videoTimerCount;
    /**
     * 手势监听
     */
    private MyTouchListener mTouchListener = new MyTouchListener() {
        // Every touch the activity forwards goes through the gesture detector. When the detector
        // leaves an event unhandled and it is a finger lift, endGesture schedules the overlay to
        // hide.
        @Override
        public void onTouchEvent(MotionEvent event) {
            boolean mTouch = mGestureDetector.onTouchEvent(event);
            if (mGestureDetector == null || !mTouch) {
                // Masking removes the pointer index bits, so a lift is matched however many
                // fingers were down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
            }
        }
    };
    //---------End-----------------
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    //---------------网络结果与播放状态处理-------------------------
    private Handler mHandler = new Handler(){
                // Message codes: 1 details, 2 prepared start, 3 score, 4 follow, 5 add favourite,
                // 6 high preview end, 7 timer tick, 8 bonus reply, 9 video list, 10 remove
                // favourite.
                @Override
                public void handleMessage(Message msg) {
                    BugLog.MyLog(TAG,"mHandler----"+msg.what);
                    switch (msg.what) {
                        case 1:
                            //视频详情
                            paserVideoDetails(msg);
                            break;
                        case 2:
                            // The spinner stays until buffering end or a gesture's dismissal hides
                            // the overlay.
                            mRelLayout.setVisibility(View.VISIBLE);
                            img.setImageResource(R.drawable.common_loading3_0);
                            operatingAnim.startNow();
                            // Seeks to mStart_Time again after preparing, so the saved position is
                            // applied even if the earlier seeks happened before the stream was
                            // ready.
                            mVideoView.seekTo(mStart_Time);
                            if (!mVideoView.isPlaying())
                                mVideoView.start();
                            break;
                        case 3:
                            //视频打分
                            paserVideoScore(msg);
                            break;
                        case 4:
                            //关注主播
                            paserAttention(msg);
                            break;
                        case 5:
                            //收藏视频
                            paserAttention(msg);
                            break;
                        case 6:
                            //视频高清体验结束
                            videoHighEnd();
                            break;
                        case 7:
                            videoTimerStatistics();
                            break;
                        case 8:
                            videoTimerStatisticsResult(msg);
                            break;
                        case 9:
                            //视频列表
                            paserVideolist(msg);
                            break;
                        case 10:
                            //删除收藏
                            paserDelAttention(msg);
                            break;
                        default:
                            break;
                    }
        }
    };
    /**
     * 视频打分
     * @param msg
     */
    private void paserVideoScore(Message msg){
        // A null parse result does nothing. An info text is shown whenever present, and only
        // status 1 stores the sent score in the anchor model and the panel.
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject == null)
            return;
        try {
            if (!jsonObject.isNull("info"))
                StaticMethod.showInfo(mContext,jsonObject.getString("info"));
            // A missing status key throws JSONException, which is only printed, so the mark is
            // left as it was.
            if (jsonObject.getInt("status")==1){
                anchorModel.setScore(""+score);
                videoAnchor.setMark(score);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注
     * @param msg
     */
    private void paserAttention(Message msg){
        // Both follow (4) and add-favourite (5) results arrive here. Clearing isDoneAttention's
        // lock lets the next follow tap send a request. A follow result only shows its message;
        // status 1 of an add-favourite marks the video as a favourite.
        isDoneAttention = true;
        stopProgress();
        JSONObject json = parserJsonManager.parserResultJsonObject(msg);
        if (json == null)
            return;
        try {
            StaticMethod.showInfo(mContext,json.getString("info"));
            if (msg.what == 4)
                return;
            int collect = json.getInt("status");
            if (collect==1){
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_2);
            }else
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_1);

            // Status 1 stores the video as a favourite; any other status clears the local flag and
            // shows the unselected button.
            videoRecordTableManager.setVideoCollect(videoModel.getId(),collect==1?true:false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 取消收藏
     * @param msg
     */
    private void paserDelAttention(Message msg){
        // Status 1 means removal succeeded: the button goes back to unselected and the local flag
        // to false. Any other status keeps it marked as a favourite, e.g. status 0 leaves
        // setVideoCollect(id, true).
        isDoneAttention = true;
        stopProgress();
        JSONObject json = parserJsonManager.parserResultJsonObject(msg);
        if (json == null)
            return;
        try {
            StaticMethod.showInfo(mContext,json.getString("info"));
            int collect = json.getInt("status");
            if (collect==1){
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_1);
            }else
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_2);

            videoRecordTableManager.setVideoCollect(videoModel.getId(),collect==1?false:true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取视频详情
     * @param msg
     */
    private void paserVideoDetails(Message msg){
        // The data object is taken from the parsed result; when it is null, nothing below runs and
        // the player is left as it is.
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        JSONObject jsonObject = parserJsonManager.parserDataJsonObject(result);
        if (jsonObject != null) {
            // The favourite button comes from the local record, not from the reply.
            boolean isCollect = videoRecordTableManager.queryIsCollect(videoModel.getId());
            if (isCollect)
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_2);
            else
                imgCollect.setBackgroundResource(R.drawable.bg_btn_video_1);

            // If the SD directory is unavailable, imgDir stays null, and new File(null, name)
            // resolves the bare name on its own.
            File imgDir=null;
            try {
                imgDir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
            } catch (CustomExce customExce) {
                customExce.printStackTrace();
            }

            try {
                // Every key read below is required: any missing one throws JSONException, which
                // clears videoDetails, shows the error text and returns before initPlayer.
                videoGameName = jsonObject.getString("albums_name");
                JSONArray related = jsonObject.getJSONArray("related");
                // onCompletion walks this server list for the next episode; the adapter is not
                // refreshed here.
                relatedVideos = parserJsonManager.parserVideo(related);

                // A fresh model each time, so no field from the previous anchor carries over.
                anchorModel = new AnchorModel();
                anchorModel.setId(jsonObject.getString("user_id"));
                anchorModel.setImgUrl(jsonObject.getString("user_pic"));
                anchorModel.setScore(jsonObject.getString("final_score"));
                anchorModel.setName(jsonObject.getString("nickname"));
                anchorModel.setAttention(jsonObject.getString("follow"));
                anchorModel.setFans(jsonObject.getString("fans"));

                // A local copy of the head image is attached only when it exists as a regular
                // file.
                if (!TextUtils.isEmpty(anchorModel.getImgUrl())){
                    String imgName = StaticMethod.getUrlImgName(anchorModel.getImgUrl());
                        File imgFile = new File(imgDir,imgName);
                        if (imgFile.exists()&&imgFile.isFile())
                    anchorModel.setImgFile(imgFile);
                }

                videoAnchor.setName(anchorModel.getName());
                videoAnchor.setFansCount(anchorModel.getFans());
                videoAnchor.setAttentionCount(anchorModel.getAttention());
                videoAnchor.setHead(anchorModel.getImgUrl(),optionsCircle,animateFirstListener);
                videoAnchor.setMark(anchorModel.getScore());

                // Rebuilt for every reply; the preview limit is always 300000 ms, whatever the
                // server sends.
                videoDetails = new VideoDetails();
                videoDetails.setZoneHigh(5*60*1000);
                videoDetails.setId(jsonObject.getInt("id"));
                videoDetails.setName(jsonObject.getString("name"));
                mMediaTitleController.setFileName(videoDetails.getName());
                JSONArray video = jsonObject.getJSONArray("video");
                JSONObject temp;
                // Each entry's type picks the slot: 1 standard, 2 medium, 3 high. Other types are
                // ignored, and a repeated type keeps the last URL.
                for (int i =0; i<video.length();i++){
                    temp = video.getJSONObject(i);
                    switch (temp.getInt("type")){
                        case 1:
                            videoDetails.setVideoS(temp.getString("video"));
                            break;
                        case 2:
                            videoDetails.setVideoM(temp.getString("video"));
                            break;
                        case 3:
                            videoDetails.setVideoH(temp.getString("video"));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                videoDetails = null;
                StaticMethod.showInfo(mContext, getResources().getString(R.string.video_err));
                return;
            }

            // High quality is preferred and starts in high mode with the preview limit; then type
            // 1, then type 2, both in normal mode. For example, a reply with only types 1 and 2
            // plays type 1, and one with none shows the error text.
            if (!TextUtils.isEmpty(videoDetails.getVideoH())){
                initPlayer(videoDetails.getVideoH(),true);
            }else if(!TextUtils.isEmpty(videoDetails.getVideoS())){
                initPlayer(videoDetails.getVideoS(),false);
            }else if(!TextUtils.isEmpty(videoDetails.getVideoM())){
                initPlayer(videoDetails.getVideoM(), false);
            }else{
                StaticMethod.showInfo(mContext, getResources().getString(R.string.video_err));
            }
        }
    }

    /**
     * 获取推荐视频列表
     * @param msg
     */
    private void paserVideolist(Message msg){
        // Status 1 puts the parsed list into the adapter only, keeping the highlighted
        // relatedPosition; relatedVideos is left as it is.
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result == null)
            return;
        try {
            boolean ok = result.getInt("status") == 1;
            if (ok) {
                JSONArray temp = parserJsonManager.parserDataJSONArray(result);
                List<VideoModel> resultDatas = parserJsonManager.parserVideo(temp);
                videosNameAda.refreshData(resultDatas,relatedPosition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 调节音量
     *
     * @param delta
     */
    private void onVolumeSlide(float delta) {
        // The first slide of a gesture reads the current volume (below 0 becomes 0) and shows the
        // volume icon. After that, mVolume stays as the starting value.
        operatingAnim.cancel();
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            img.setImageResource(R.mipmap.play_gesture_volume);
            mRelLayout.setVisibility(View.VISIBLE);
        }

        // delta is measured from the touch-down point, so the result is absolute, not cumulative:
        // with a maximum of 15, a start of 6 and delta 0.2, index = 3 + 6 = 9, shown as 9*100/15 =
        // 60%. The value is kept within 0 to the maximum.
        int index = (int) (delta * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        downloadRateView.setVisibility(View.GONE);
        // Integer division, so 7 of 15 shows as 46%.
        loadRateView.setText(index * 100 / mMaxVolume + "%");
    }

    /**
     * 屏幕变亮
     *
     * @param delta
     */
    private void onBrightnessSlide(float delta) {
        // Like the volume slide, the starting brightness is read once per gesture, and each call
        // sets start plus delta, kept within 0.01 to 1.0.
        operatingAnim.cancel();
        if (mBrightness < 0) {
            mBrightness = getActivity().getWindow().getAttributes().screenBrightness;
            // A window brightness of zero or below (negative means no override) starts the slide
            // at 0.5.
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            img.setImageResource(R.mipmap.play_gesture_brightness);
            mRelLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + delta;
        // For example, a start of 0.5 with delta 0.3 gives 0.8 (80%), and delta -0.7 gives -0.2,
        // raised to 0.01 (1%).
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getActivity().getWindow().setAttributes(lpa);
        downloadRateView.setVisibility(View.GONE);
        loadRateView.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * 视频快进快退
     *
     * @param mDistanceX
     */
    private void onVideoSpeed(float mDistanceX) {
        // Each scroll event during a horizontal gesture moves the position by 5000 ms, kept within
        // 0 to the duration, and shows the target time.
        mRelLayout.setVisibility(View.VISIBLE);
        operatingAnim.cancel();
        int mSpeed = 0;
        // distanceX is the previous x minus the current x, so a finger moving left gives a
        // positive value and rewinds: from 60000 ms one event seeks to 55000.
        if (mDistanceX > 0) {
            mSpeed--;
            img.setImageResource(R.mipmap.play_gesture_rewind);
        } else if (mDistanceX < 0) {
            mSpeed++;
            img.setImageResource(R.mipmap.play_gesture_forward);
        }

        long mVideo_total_length = mVideoView.getDuration();
        StringUtils.generateTime(mVideo_total_length);
        long mVideo_current_length = mVideoView.getCurrentPosition();

        // A zero distance leaves mSpeed at 0, so the player seeks to its current position.
        long mVideo_start_length = mVideo_current_length + (mSpeed * 5000);
        if (mVideo_start_length >= mVideo_total_length) {
            mVideo_start_length = mVideo_total_length;
        } else if (mVideo_start_length <= 0) {
            mVideo_start_length = 0;
        }
        mVideoView.seekTo(mVideo_start_length);
        String start_length = StringUtils.generateTime(mVideo_start_length);
        loadRateView.setText(start_length);
    }

    /**
     * 记录当前观看时间
     */
    private void recordVideoPleyerTime() {
        // Nothing is saved before details have arrived. The row is keyed by the current video id
        // and holds the position and duration in ms, name, image and view count.
        if (mVideoView != null && videoDetails != null) {
            mStart_Time = mVideoView.getCurrentPosition();
            ContentValues values = new ContentValues();
            values.put(VideoRecordTableManager.KEY_id, videoModel.getId());
            values.put(VideoRecordTableManager.KEY_player_time, mStart_Time);
            values.put(VideoRecordTableManager.KEY_video_time, mVideoView.getDuration());
            values.put(VideoRecordTableManager.KEY_video_name, videoDetails.getName());
            values.put(VideoRecordTableManager.KEY_video_img, videoModel.getImgUrl());
            values.put(VideoRecordTableManager.KEY_video_final_view, videoModel.getCount());
            videoRecordTableManager.insertOrUpdate(values);
            // The table manager's database is closed after every save.
            videoRecordTableManager.closeDB();
        }
    }

    /**
     * 返回事件
     */
    private void back(){
        videoStop();
        mListener.backFragment(TAG);
    }
    //-----------end-------------------


    //----run listener---------------
    private void playerVideoS() {
        // Without details or a type 2 URL only the quality flag changes. Otherwise the position is
        // saved, the button highlight switches, and the type 2 stream restarts at that position.
        if (videoDetails == null || videoDetails.getVideoM() == null) {
            mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
        } else {
            recordVideoPleyerTime();
            txtVideoQuality_L.setTextColor(getResources().getColor(R.color.textcolor_select));
            txtVideoQuality_L.setBackgroundResource(R.drawable.bg_btn_video_2);
            txtVideoQuality_H.setTextColor(getResources().getColor(R.color.textcolor));
            txtVideoQuality_H.setBackgroundResource(R.drawable.bg_btn_video_1);
            if (mVideoView.isPlaying())
                mVideoView.stopPlayback();
            // initPlayer reads the position just saved back from the record table, which is how
            // the new stream resumes there.
            initPlayer(videoDetails.getVideoM(), false);
        }
    }

    private void playerVideoH() {
        // Without details or a high URL only the quality flag changes. Otherwise the stream
        // restarts in high-quality mode, which brings the preview limit back.
        if (videoDetails == null || videoDetails.getVideoH() == null) {
            mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        } else {
            txtVideoQuality_H.setTextColor(getResources().getColor(R.color.textcolor_select));
            txtVideoQuality_H.setBackgroundResource(R.drawable.bg_btn_video_2);
            txtVideoQuality_L.setTextColor(getResources().getColor(R.color.textcolor));
            txtVideoQuality_L.setBackgroundResource(R.drawable.bg_btn_video_1);
            // The position is saved before stopping. initPlayer then restarts in high mode, so a
            // guest whose saved position is already 300000 ms or more gets the quality dialog
            // instead of playback.
            recordVideoPleyerTime();
            if (mVideoView.isPlaying())
                mVideoView.stopPlayback();
            initPlayer(videoDetails.getVideoH(), true);
        }
    }

    /**
     * An existing popup is dismissed here and then shown again by setting; a missing one is built
     * first.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 获取“相关视频”与“其他视频”列表信息---主播id
     */
    private void requestVideolist(){
        // Lists videos by the current anchor id; the reply comes back as message 9.
        new Thread(new URLRequest(new UrlModel("Video/index?",
                "&mid="+anchorModel.getId()), 0, mHandler, 9)).start();
    }

    /**
     * The popup is half the window width and 170 dp high, listing videosNameAda. Touching its
     * content dismisses it and drops the reference, so the next setting call builds a new one.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.pop, null, false);
        int[] wm = StaticMethod.wmWidthHeight(mContext);
        int w = wm[0];
        popupWindow = new PopupWindow(popupWindow_view, w / 2, StaticMethod.dip2px(mContext, 170), true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the list, so item clicks still fire.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        ListView videoList = (ListView) popupWindow_view.findViewById(R.id.list_video_list);
        videoList.setAdapter(videosNameAda);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item becomes highlighted, and requestVideoDetails saves the current
                // video's position before loading the tapped one.
                videosNameAda.refreshCurrentPosition(position);
                requestVideoDetails(videosNameAda.getItem(position));
                popupWindow.dismiss();
            }
        });
    }

    //-----视频监听补充--------------------

    /**
     * 缓冲与下载速率信息
     * @param what
     * @param extra
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses playback and shows the spinner with empty rate texts, but only
        // while playing. Buffering end always starts playback and hides the overlay. Rate changes
        // show extra as kb/s. Every case returns true.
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
            // start is called even when the start branch did not pause, e.g. when buffering began
            // before playback.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                mRelLayout.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
            case 704:
                mVideoView.pause();
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any player error leaves the page through back, which stops playback and saves the
        // position first.
        back();
        return false;
    }

    @Override
    public void back(final ImageButton back) {
        // In landscape the back button returns to portrait instead of leaving the page.
        if (getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            back();
        }else{
            screenChange();
        }
    }

    @Override
    public void barrage(TextView barrage) {

    }

    @Override
    public void share(ImageView share) {

    }

    @Override
    public void download(ImageView download) {
    }

    @Override
    public void setting(ImageView setting) {
        // getPopupWindow makes sure popupWindow exists before it is shown, top-centred, and offset
        // by half the window width.
        getPopupWindow();
        int[] wm = StaticMethod.wmWidthHeight(mContext);
        int w = wm[0];
        popupWindow.showAtLocation(mVideoView, Gravity.TOP, w / 2, 0);
        popupWindow.update();
    }

    @Override
    public void full(ImageView setting) {
        screenChange();
    }

    @Override
    public void videoHigh(TextView txt) {
        playerVideoH();
    }

    @Override
    public void videoStand(TextView txt) {
        playerVideoS();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Overwrites whatever the gesture handlers last wrote to the same text view.
        loadRateView.setText(percent + "%");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        BugLog.MyLog(TAG,"*onCompletion*"+"当前视频："+videoModel.getName()+"---"+"relatedVideos.size()"+":"+relatedVideos.size()+ "--"+"relatedPosition;"+relatedPosition);
        // With 5 related videos at position 3, position 4 plays next; at position 4, the
        // end-of-album message is shown.
        if (relatedVideos.size()>relatedPosition+1){
            relatedPosition++;
            videosNameAda.refreshCurrentPosition(relatedPosition);
            videoModel = relatedVideos.get(relatedPosition);
            requestVideoDetails(relatedVideos.get(relatedPosition));
        }else{
            StaticMethod.showInfo(mContext, "已播放完此专辑");
        }
        BugLog.MyLog(TAG,"*onCompletion*"+"下一集："+videoModel.getName());
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        int number, flag;

        /**
         * 按下
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Each touch-down resets the event count and the chosen gesture, so every gesture
            // picks its mode again.
            number = 0;
            flag = 0;
            return super.onDown(e);
        }

        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int y = (int) e2.getRawY();
            // Gestures that start more than 230 dp from the top are left alone.
            if (mOldY > StaticMethod.dip2px(mContext, 230)) {
                return false;
            }
            int[] wh = StaticMethod.wmWidthHeight(mContext);
            int windowWidth = wh[0], windowHeight = wh[1];
            // flag is reset in onDown. If the first event matches no rule, for example a vertical
            // drag in the middle fifth, the gesture does nothing.
            if (number != 0) {
                // After the first event, the mode fixed then applies for the rest of the gesture.
                if (flag == 1) {
                    // The delta is the distance moved up since touch-down divided by the window
                    // height: 300 px up on a 1500 px window gives 0.2.
                    onVolumeSlide((mOldY - y) / windowHeight);
                } else if (flag == 2) {
                    onBrightnessSlide((mOldY - y) / windowHeight);
                } else if (flag == 3) {
                    onVideoSpeed(distanceX);
                }
            } else {
                // On a 1080 px wide window, a vertical drag starting right of 648 px sets volume,
                // one starting left of 432 px sets brightness, and a horizontal drag anywhere
                // seeks.
                if (mOldX > windowWidth * 3.0 / 5 && Math.abs(distanceY) > Math.abs(distanceX)) {
                    flag = 1;
                } else if (mOldX < windowWidth * 2.0 / 5 && Math.abs(distanceY) > Math.abs(distanceX)) {
                    flag = 2;
                } else if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > Math.abs(distanceY)) {
                    flag = 3;
                }
            }
            number++;
            return false;
        }
    }

    /**
     * 定时器
     */
    private void startTimer() {
        // Guests never count watch time. A logged-in user's count is loaded from preferences under
        // the uid key, and the timer and task are created only once, firing first after 1 s and
        // then every 60 s.
        if (MyApplication.getInstance().getUid().equals("0"))
            return;
        videoTimerCount = SharePreferenceUtil.getInt(""+MyApplication.getInstance().getUid(), 0);
        if (timer == null)
            timer = new Timer();
        if (task == null) {
            task = new VideoTimer(mHandler);
            timer.schedule(task, 1000, 60 * 1000);
        }
    }

    private void stopTimer() {
        // The count is saved under the uid key even when no timer was running.
        SharePreferenceUtil.putInt("" + MyApplication.getInstance().getUid(), videoTimerCount);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void videoTimerStatistics() {
        // The log shows the value before it increases; the check below sees the new minute count.
        BugLog.MyLog(TAG, "视频计时:" + videoTimerCount++);
        // Every full 60 minutes a bonus request is sent with hours = count / 60, e.g. 120 minutes
        // sends hours=2; the reply comes back as message 8.
        if (videoTimerCount % 60 == 0 && videoTimerCount > 0) {
            int hours = videoTimerCount / 60;
            String uid = MyApplication.getInstance().getUid();
            if (NetWorkUtil.netWorkConnection(mContext))
                new Thread(new URLRequest(new UrlModel("Member/bonus?",
                        "&hours=" + hours + "&uid=" + uid), 0, mHandler, 8)).start();
        }
    }

    private void videoTimerStatisticsResult(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result == null)
            return;
        BugLog.MyLog(TAG, "视频计时:" + videoTimerCount++ + "----" + result.toString());
        try {
            // Status 1 restarts the count at 0 and saves it; any other status keeps counting from
            // the current value.
            if (result.getInt("status") == 1) {
                videoTimerCount = 0;
                SharePreferenceUtil.putInt("" + MyApplication.getInstance().getUid(), videoTimerCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a one-key share with the app name as title, the video name as text and a fixed image
     * and page address; single sign-on is disabled.
     */
    public void showShare() {
        String shareUrl = "http://www.videoapp.example/app/";
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(getString(com.sellatix.cn.R.string.app_name));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(videoDetails.getName());
        oks.setImageUrl("http://api.videoapp.example/Public/images/logo.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是游控派");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(com.sellatix.cn.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        // Each callback only logs the share outcome.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                BugLog.MyLog(TAG, "分享：onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                BugLog.MyLog(TAG, "分享：onError" + "---" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                BugLog.MyLog(TAG, "分享：onCancel");
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }



}
