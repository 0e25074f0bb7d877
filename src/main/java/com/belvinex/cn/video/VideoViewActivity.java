/*
 * Plays one video full screen through the Vitamio VideoView and remembers where the viewer
 * stopped. initUI reads the address from the launching Intent and uses its last path segment as
 * the record key. It asks VideoRecordTableManager for the saved position, which serves as the
 * seek-on-prepare value and is sought again by mHandler after onPrepared. Buffering callbacks
 * drive a spinner overlay (mRelLayout with its rotating image), and drags change music volume,
 * window brightness or the position. back() writes position, duration and name to the record
 * table, closes it and stops playback before finishing; the back key, playback errors and the
 * title bar's back button all reach it.
 */
package com.belvinex.cn.video;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.belvinex.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaTitleController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class VideoViewActivity extends Activity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, VideoView.ControllerListener {
    private static String TAG = "video全屏";
    /**
     * -1 means no volume drag is under way: the first slide event loads the current stream volume
     * here and endGesture resets it, so every drag is measured from the volume it started at.
     */
    private int mVolume = -1;
    /**
     * Same -1 sentinel as mVolume, for the window brightness at the start of a drag.
     */
    private float mBrightness = -1f;
    /**
     * Upper bound of STREAM_MUSIC, read once in initUI; onVolumeSlide scales the drag fraction by
     * it and clamps to it.
     */
    private int mMaxVolume;
    private AudioManager mAudioManager;
    private GestureDetector mGestureDetector;
    private RelativeLayout mRelLayout;
    private View mainView;

    private int mLayout = 0;
    private VideoView mVideoView;
    private Uri uri;
    private ImageView img;
    private Animation operatingAnim;
    private TextView downloadRateView, loadRateView;
    private MediaController mMediaController;
    private MediaTitleController mMediaTitleController;
    /**
     * Resume position in milliseconds: loaded from the record table on start and overwritten with
     * the current position in back() just before it is saved.
     */
    private long mStart_Time = 0;
    private PopupWindow popupWindow;

    /**
     * Kept as text; stays "0" when the activity is opened with ACTION_VIEW.
     */
    private String mVideoId = "0";
    /**
     * Last path segment of the video Uri, or the literal "null" when the path has no segments; it
     * is the key for loading and saving the resume position and is shown as the title.
     */
    private String name;

    private VideoRecordTableManager videoRecordTableManager;

    private String[] video = new String[]{"http://dlqncdn.miaopai.com/stream/MVaux41A4lkuWloBbGUGaQ__.mp4", "http://movie.ks.js.cn/flv/other/2014/06/20-2.flv",
            "http://movie.ks.js.cn/flv/other/1_0.mp4", "/storage/emulated/0/KuwoMusic/mvDownload/1034657_MP4.mp4",};

    /**
     * 准备完成后，显示加载界面并跳转到上次的播放位置
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the spinner overlay while the seek below runs; BUFFERING_END in onInfo or a
            // delayed mDismissHandler message hides it again.
            mRelLayout.setVisibility(View.VISIBLE);
            operatingAnim.startNow();

            // Looked up by file name, as in initUI and back(). This seek runs 500 ms after
            // onPrepared.
            mStart_Time = videoRecordTableManager.queryVideoNameTime(name);

            BugLog.MyLog("video记录：Time1", mVideoView.getVideoName() + "---Time:" + mStart_Time);

            mVideoView.seekTo(mStart_Time);
        }
    };
    /**
     * 隐藏提示界面
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent 500 ms after a gesture ends so the volume or brightness readout stays visible
            // briefly; endGesture removes any pending message first, so only the latest finger
            // lift counts.
            mRelLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 加载界面
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 打开本地资源前需要初始化视频帧图形引擎，传入参数是当前context
        Vitamio.isInitialized(getApplicationContext());
        getLayoutInflater();
        mainView = LayoutInflater.from(this).inflate(R.layout.video_activity,
                null);

        /**
         * 实现隐藏动作在主界面
         */
        mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the two exact flag values are toggled; if any other combination of flags is
                // set, the click changes nothing.
                int status = mainView.getSystemUiVisibility();
                if (status == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else if (status == View.SYSTEM_UI_FLAG_VISIBLE) {
                    mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }

            }
        });
        setContentView(mainView);
        // Must exist before initUI, which queries it for the saved position.
        videoRecordTableManager = VideoRecordTableManager.getInstance(this);

        
        
        initUI();// 初始化UI

    }

    /**
     * 初始海UI配置
     */
    private void initUI() {
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mRelLayout = (RelativeLayout) findViewById(R.id.layout_video_setting);
        img = (ImageView) findViewById(R.id.img);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The tip animation spins the loading image at constant speed; slides cancel it and the
        // buffering and seek paths restart it with startNow.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        img.startAnimation(operatingAnim);
        String path = "";
        Intent intent = getIntent();
        // A viewed video supplies its address as the data. Callers inside the app pass the URL and
        // id as the extras KEY_url and KEY_id.
        if ((intent.getAction() != null)
                && (intent.getAction().equals(Intent.ACTION_VIEW))) {
            // The Intent data becomes the path; mVideoId keeps its default.
            path = intent.getData().toString();
        } else if (intent != null) {
            path = intent.getStringExtra("KEY_url");
            mVideoId = "" + intent.getIntExtra("KEY_id", 0);
        } else {
            finish();
        }
        BugLog.MyLog(TAG, "" + intent.getAction());
        BugLog.MyLog(TAG, "" + path);

        name = "";
        uri = Uri.parse(path);

        if (uri != null) {
            List<String> ss = uri.getPathSegments();
            // For example a path ending in /stream/clip.mp4 gives the key clip.mp4, while an
            // address with no path gives "null".
            name = (ss == null || ss.isEmpty()) ? "null" : ss.get(ss.size() - 1);

            mStart_Time = videoRecordTableManager.queryVideoNameTime(name);
            // The saved position is handed to the view as its seek-on-prepare value.
            mVideoView.setmSeekWhenPrepared(mStart_Time);
            BugLog.MyLog("video记录：Time", name + "---Time:" + mStart_Time);
        }

        mVideoView.setVideoURI(uri);
        // Routes the controller's back, share, full and similar button callbacks to the overrides
        // further down this class.
        mVideoView.setmControllerListener(this);
        mMediaController = (MediaController) findViewById(R.id.mediacontroller);
        mVideoView.setMediaController(mMediaController);
        mMediaController.setVisibility(View.GONE);//隐藏播放底层控制栏
        mMediaTitleController = (MediaTitleController) findViewById(R.id.mediatitlecontroller);
        mVideoView.setmMediaTitleController(mMediaTitleController);
        mMediaTitleController.setFileName(name);

        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);// 视频信息加载及播放监听
        mVideoView.setOnErrorListener(this);// 视频播放错误监听
        mVideoView.setOnBufferingUpdateListener(this);// 视频缓存监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 视频准备监听
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Resets playback to normal speed each time the source is prepared.
                mediaPlayer.setPlaybackSpeed(1.0f);
                mHandler.sendEmptyMessageDelayed(0, 500); // 0.5s后跳转到上次的播放位置

            }
        });
        // MyGestureListener decides which drag mode applies; onTouchEvent feeds it every touch
        // event of the activity.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
    }

    /**
     * 视频加载及缓存情况
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns true for every what value, including ones not listed.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The overlay only appears if playback was running, but BUFFERING_END below calls
                // start() and hides the overlay in every case.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mRelLayout.setVisibility(View.VISIBLE);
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
                // extra carries the download rate, shown for example as "120kb/s  ".
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    /*
     * 视频缓存长度
     *
     * @see
     * io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate
     * (io.vov.vitamio.MediaPlayer, int)
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // percent is how much of the source is buffered, shown for example as "45%".
        loadRateView.setText(percent + "%");
    }

    /**
     * 手势OR键盘返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the position and finishes through back(); other keys only return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * 触摸出发手势事件、结束事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mGestureDetector.onTouchEvent(event)) {
            result = true;
        } else {
            // ACTION_MASK drops the pointer-index bits before the action is compared.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // A lift that the detector did not consume ends any volume or brightness drag.
                    endGesture();
                    break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * 手势结果
     */
    private void endGesture() {
        // Resetting both sentinels makes the next drag read the real volume and brightness again.
        mVolume = -1;
        mBrightness = -1f;

        // 隐藏
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    private void onVolumeSlide(float percent) {
        // percent is measured from where the finger went down, not from the last event, so it is
        // added to the volume fixed at the drag's start. With mMaxVolume 15, a start volume of 5
        // and an upward drag of 0.4 of the screen height, index = (int)(0.4 * 15) + 5 = 11,
        // clamped to 0..15, and the readout shows 11 * 100 / 15 = 73%.
        operatingAnim.cancel();
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;

            img.setImageResource(R.mipmap.menu_1);
            mRelLayout.setVisibility(View.VISIBLE);
        }

        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        downloadRateView.setVisibility(View.GONE);
        // Integer division truncates the percentage shown.
        int i = (index * 100) / mMaxVolume;
        loadRateView.setText(i + "%");
    }

    /*
     * 滑动改变亮度
     */
    @SuppressWarnings("deprecation")
    private void onBrightnessSlide(float percent) {
        operatingAnim.cancel();
        if (mBrightness < 0) {
            // screenBrightness is negative while the window follows the system setting, so the
            // check below substitutes 0.5 as the starting value.
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            img.setImageResource(R.mipmap.menu_3);
            mRelLayout.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Like volume, the offset is relative to the drag's start. Starting at 0.5 with an upward
        // drag of 0.25 of the height gives 0.75, shown as 75%; the result is clamped to 0.01..1.0.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);

        downloadRateView.setVisibility(View.GONE);

        loadRateView.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * Each scroll callback moves the position by exactly one second, whatever the distance.
     * distanceX is the previous X minus the current X, so a positive value (finger moving left)
     * steps back, a negative one steps forward, and zero seeks to the current position.
     */
    private void onVideoSpeed(float distanceX) {

        mRelLayout.setVisibility(View.VISIBLE);
        operatingAnim.cancel();
        int i = 0;
        if (distanceX > 0) {
            i--;
            img.setImageResource(R.drawable.common_loading3_0);
        } else if (distanceX < 0) {
            i++;
            img.setImageResource(R.drawable.common_loading3_0);
        }

        Long mVideo_total_length = mVideoView.getDuration();
        StringUtils.generateTime(mVideo_total_length);

        long mVideo_current_length = mVideoView.getCurrentPosition();
        int mVideo_before_length = i * 1000;
        Long mVideo_start_length = (mVideo_current_length + mVideo_before_length);
        BugLog.MyLog("快进：", "i:" + mVideo_before_length +
                "mVideo_start_length:" + mVideo_start_length);

        // Clamps the target to 0..duration; for example at 65,000 ms a leftward event seeks to
        // 64,000 ms and shows it as formatted time.
        if (mVideo_start_length >= mVideo_total_length) {
            mVideo_start_length = mVideo_total_length;
        } else if (mVideo_start_length <= 0l) {
            mVideo_start_length = 0l;
        }

        mVideoView.seekTo(mVideo_start_length);
        String start_length = StringUtils.generateTime(mVideo_start_length);
        loadRateView.setText(start_length);
    }

    /**
     * flag holds the drag mode: 0 none, 1 volume, 2 brightness, 3 seek. The first scroll of a
     * gesture only picks the mode; later scrolls apply it.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        int flag;
        int i;

        @Override
        public boolean onDown(MotionEvent e) {
            // i counts scroll callbacks in the current gesture. Resetting it and flag on each down
            // makes the next first scroll choose the mode.
            i = 0;
            flag = 0;

            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int currentY = (int) e2.getRawY();//触点相对于屏幕左上角的坐标
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();
            // The mode is decided from where the drag started (e1). On a 1080-pixel-wide screen a
            // mostly vertical drag starting right of 648 controls volume and one starting left of
            // 432 controls brightness. A mostly horizontal drag anywhere seeks, and a vertical
            // drag in the middle fifth does nothing.
            if (i != 0) {
                if (flag == 1) {
                    // Fraction of the screen height moved upward since the touch went down; with
                    // height 1920, a start at 1200 and the finger now at 816 this is 0.2.
                    float dP = (mOldY - currentY) / windowHeight;

                    onVolumeSlide(dP);
                } else if (flag == 2) {
                    onBrightnessSlide((mOldY - currentY) / windowHeight);
                } else if (flag == 3) {
                    onVideoSpeed(distanceX);
                }
            } else {

                if (mOldX > windowWidth * 3.0 / 5 && Math.abs(distanceY) > Math.abs(distanceX)) {//大于屏幕宽度*3.0/5
                    flag = 1;
                } else if (mOldX < windowWidth * 2.0 / 5
                        && Math.abs(distanceY) > Math.abs(distanceX)) {
                    flag = 2;
                } else if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > Math.abs(distanceY))
                {
                    flag = 3;
                }
            }
            i++;

            // Returning false leaves the move unconsumed, so onTouchEvent also hands it to the
            // default handler.
            return false;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error saves the position and leaves through back().
        back();
        return false;
    }

    /**
     * 返回处理
     */
    void back() {
        // The position is read before stopPlayback, while the player still has it; the row is
        // updated by name and the table is closed right before the activity finishes.
        if (mVideoView != null) {
            mStart_Time = mVideoView.getCurrentPosition();
            ContentValues values = new ContentValues();
            values.put(VideoRecordTableManager.KEY_player_time, mStart_Time);
            values.put(VideoRecordTableManager.KEY_video_time, mVideoView.getDuration());
            values.put(VideoRecordTableManager.KEY_video_name, name);
            videoRecordTableManager.updateSelectName(values);
            videoRecordTableManager.closeDB();
            mVideoView.stopPlayback();
        }
        finish();
    }

    @Override
    public void back(ImageButton back) {
        back();
    }

    @Override
    public void barrage(TextView barrage) {

    }


    @Override
    public void download(ImageView download) {
    }

    @Override
    public void setting(ImageView setting) {
    }

    @Override
    public void full(ImageView setting) {
        // Finishes directly, not through back(), so no position is written for this exit.
        finish();

    }


    @Override
    public void share(ImageView share) {
        // Either dismisses the existing popup or builds a new one; the same field is then shown
        // again.
        getPopupWindow();
        int[] wm = StaticMethod.wmWidthHeight(VideoViewActivity.this);
        int maxSide = wm[0] < wm[1] ? wm[1] : wm[0];
        // The popup is anchored at the top, offset horizontally by half the longer screen side.
        popupWindow.showAtLocation(mVideoView, Gravity.TOP, maxSide / 2, 0);
        popupWindow.update();
    }
// * 切换高清清晰度

    @Override
    public void videoHigh(TextView txt) {

    }
// * 切换标清清晰度

    @Override
    public void videoStand(TextView txt) {

    }
    /**
     * ************************popupWindow控件***********************
     */

    protected void initPopuptWindow() {

        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.pop, null, false);

        // 创建PopupWindow实例
        int[] wm = StaticMethod.wmWidthHeight(VideoViewActivity.this);
        // The longer side is used whatever the orientation; on a 1920 by 1080 screen the popup is
        // 960 pixels wide and full height.
        int maxSide = wm[0] < wm[1] ? wm[1] : wm[0];

        popupWindow = new PopupWindow(popupWindow_view, maxSide / 2,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);

        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);

        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the popup content dismisses it and clears the field, so the next share
                // builds a fresh popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }
}
