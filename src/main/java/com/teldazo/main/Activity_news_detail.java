/*
 * Shows one topic passed in through the launching intent: a header with the poster's avatar, name,
 * time and title, a video player for topics of type 3, the topic's HTML body, then image rows and
 * a paged list of reviews in an LRecyclerView. Network calls run on plain threads through
 * URLRequest and come back to mHandler under code 11 (a page of reviews) or 12 (the result of
 * posting a review), while handler receives image URLs and image clicks from HtmlSpanner. onCreate
 * must set itemTopic and build the player views before initUi_ puts them into the list headers. p
 * and mCurrentCounter hold the paging state shared by refresh, load-more and parserDiscuss, and
 * screenChange moves the player between the inline header and the fullScreen container.
 */
package com.teldazo.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.model.M_Review;
import cn.cyladex.com.dongfengshangjia.model.M_topic;
import cn.cyladex.com.html.ImgPreviewActivity;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.htmlspanner.HtmlSpanner;
import com.htmlspanner.LinkMovementMethodExt;
import com.htmlspanner.MyImageSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.FormatTime;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.myview.RoundImageView;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.MultipleAdapter_news;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemTopicReview;
import com.teldazo.net.NetWorkUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ScreenResolution;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_news_detail extends BaseAppCompatActivity {
    private Context mContext;
    private LRecyclerView mRecyclerView = null;
    private MultipleAdapter_news mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Number of reviews in the last parsed page. Load-more fetches again only when it is at least
     * 20, so a shorter page ends paging.
     */
    private int mCurrentCounter;
    /**
     * Next review page to request, starting at 1. Refresh resets it and parserDiscuss increments
     * it after each page it parses.
     */
    private int p = 1;
    private M_topic itemTopic;

    private ParserJsonManager parserJsonManager;
    private EditText edtReview;
    private TextView txtReview;

    private LinearLayout.LayoutParams videoLayoutLp;
    private RelativeLayout videoLayout, fullScreen;
    private LinearLayout relativeLayout;
    private VideoView mVideoView;
    private RelativeLayout mRelLayout, mRelLayoutNet;
    // 显示下载的百分比,显示网络速度
    private TextView downloadRateView, loadRateView;
    private MediaController mMediaController;

    HtmlSpanner htmlSpanner;
    TextView txtContent;
    /**
     * Static list of the body's image URLs in the order handler case 1 receives them. It is
     * recreated in initTopicContent and passed whole to the image preview.
     */
    public static ArrayList<String> imglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        parserJsonManager = new ParserJsonManager(this);
        // fullScreen must be found before anything else, because screenChange moves the player
        // into it.
        fullScreen = (RelativeLayout) findById(R.id.full_screen);
        // itemTopic has to be set first, because initVideoUi and initUi_ both read it.
        getNewsId(getIntent());
        // Builds videoLayout and mVideoView. initUi_ expects both to exist when it adds the video
        // header.
        initVideoUi();
        initUi_();
    }

    private void getNewsId(Intent intent) {
        if (intent != null) {
            // The topic is a Serializable stored under "KEY_bundle" inside a bundle extra of the
            // same name.
            itemTopic = (M_topic) intent.getBundleExtra("KEY_bundle").getSerializable("KEY_bundle");
        }
        if (itemTopic == null) {
            // When no topic arrives, back() is called.
            back();
        }
    }

    public void initUi_() {
        edtReview = (EditText) findById(R.id.edit_review);
        txtReview = (TextView) findById(R.id.txt_refer);
        txtReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text of the edit box is sent as a review. referReview ignores it
                // when the text is empty or there is no network.
                referReview(edtReview.getText().toString());
            }
        });

        mRecyclerView = (LRecyclerView) findById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDataAdapter = new MultipleAdapter_news(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(mContext)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setHasFixedSize(true);

        // Inflating against the content view, without attaching, gives the header layout params
        // that suit that parent. The same pattern is used for the other headers.
        View layoutAnchor = LayoutInflater.from(mContext).inflate(R.layout.layout_topic_header, (ViewGroup) findViewById(android.R.id.content), false);
        initAnchor(layoutAnchor);
        // Headers appear in the order they are added: the anchor first, then the video for type 3,
        // then the HTML body.
        mLRecyclerViewAdapter.addHeaderView(layoutAnchor);
        //头部加入视频
        if (itemTopic.type == 3) {
            Vitamio.isInitialized(this);
            relativeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_frame_video, (ViewGroup) findViewById(android.R.id.content), false);
            // The inflated frame's own children are cleared, so videoLayout from initVideoUi
            // becomes its only child. screenChange later swaps it in and out of this container.
            relativeLayout.removeAllViews();
            relativeLayout.addView(videoLayout);
            mLRecyclerViewAdapter.addHeaderView(relativeLayout);
            Uri uri = Uri.parse(itemTopic.videoUrl);
            if (uri != null)
                mVideoView.setVideoURI(uri);
        }

        View layoutTopicContent = LayoutInflater.from(mContext).inflate(R.layout.layout_text, (ViewGroup) findViewById(android.R.id.content), false);
        initTopicContent(layoutTopicContent);
        mLRecyclerViewAdapter.addHeaderView(layoutTopicContent);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1. It clears every row and re-adds the image
                // rows and the label row before requesting reviews.
                p = 1;
                mDataAdapter.clear();
                mDataAdapter.addAll(initData());
                refreshReviews();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: the last page had 20 reviews, so page p is fetched. If it had 7, no
                // more pages are requested and the list shows its end state.
                if (mCurrentCounter >= 20) {
                    refreshReviews();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // Starts the first load through the refresh listener, so the initial rows and review page
        // 1 come through the same path as a pull-to-refresh.
        mRecyclerView.refresh();
    }

    private void referReview(String content) {
        if (content == null || content.isEmpty() || !NetWorkUtil.isNetAvailable(this))
            return;
        // The progress dialog stays open until parserReview handles the reply under code 12.
        startProgressDialog();
        String uid = MyApplication.getInstance().getUid();
        // Only the review text is URL-encoded. id and uid are appended as they are, and the reply
        // reaches mHandler as code 12.
        new Thread(new URLRequest(new UrlModel("Post/do_reviews?", "&id=" + itemTopic.id + "&uid=" + uid + "&content=" + Uri.encode(content)), 0, mHandler, 12)).start();
    }

    private void initTopicContent(View layoutTopicContent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Recreated before parsing, so the URLs collected under handler case 1 belong only to this
        // topic.
        imglist = new ArrayList<String>();
        // HtmlSpanner gets the screen width in pixels and handler, which is the handler that
        // receives image URLs (case 1) and image clicks (case 2).
        htmlSpanner = new HtmlSpanner(mContext, dm.widthPixels, handler);
        txtContent = (TextView) findViewById(layoutTopicContent, R.id.tv);
        txtContent.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
        new Thread(new Runnable() { // 在后台线程解析HTML内容
            @Override
            public void run() {
                // HTML is parsed off the main thread. The resulting Spannable is applied through
                // runOnUiThread, because views may only be changed on the UI thread.
                final Spannable spannable = (Spannable) htmlSpanner.fromHtml(itemTopic.content);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtContent.setText(spannable);
                    }
                });
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each image URL is appended, so its index matches its order in imglist.
                case 1: {
                    String url = (String) msg.obj;
                    Log.e("jj", "url>>" + url);
                    imglist.add(url);
                    break;
                }
                // Finds the clicked image's index by matching URLs, and the first match wins.
                // Example: imglist [a, b, c] and a click on c gives position 2. An unmatched URL
                // leaves position at 0.
                case 2: {
                    MyImageSpan span = (MyImageSpan) msg.obj;
                    int position = 0;
                    for (int i = 0; i < imglist.size(); i++) {
                        if (span.getUrl().equals(imglist.get(i))) {
                            position = i;
                            break;
                        }
                    }
                    Log.e("jj", "position>>" + position);
                    Intent intent = new Intent(Activity_news_detail.this, ImgPreviewActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    // The preview receives the whole list together with the start position, inside
                    // a bundle stored under the extra "b".
                    b.putStringArrayList("imglist", imglist);
                    intent.putExtra("b", b);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initAnchor(View layoutAnchor) {
        RoundImageView imgAnchor = (RoundImageView) findViewById(layoutAnchor, R.id.img_anchor);
        // Concatenating with "" turns a null anchorPic into the string "null" instead of passing
        // null.
        ImageLoader.getInstance().displayImage("" + itemTopic.anchorPic, imgAnchor);

        TextView txtAnchor = (TextView) findViewById(layoutAnchor, R.id.txt_anchor);
        // An empty name, or the literal text "null" from the server, is replaced with the app
        // name. The replacement is written back into itemTopic.
        if (TextUtils.isEmpty(itemTopic.nickName) || itemTopic.nickName.equals("null"))
            itemTopic.nickName = getResources().getString(com.github.jdsjlzx.R.string.app_name);
        txtAnchor.setText("" + itemTopic.nickName);

        TextView txtTime = (TextView) findViewById(layoutAnchor, R.id.txt_topic_time);
        // time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so large
        // values do not overflow an int.
        txtTime.setText("" + new FormatTime(itemTopic.time * 1000L).getFormatTime());

        TextView txtTitleTopic = (TextView) findViewById(layoutAnchor, R.id.txt_topic_title);
        txtTitleTopic.setText("" + itemTopic.title);
    }


    /**
     * Icon in the overlay, showing either the spinning loading image or the icon of the current
     * gesture.
     */
    private ImageView img;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * 当前声音
     */
    private int mVolume = -1;
    /**
     * 当前亮度
     */
    private float mBrightness = -1f;
    /**
     * 起始播放位置
     */
    private long mStart_Time = 0;
    /**
     * Rotation animation for the loading icon. The gesture handlers cancel it so their static
     * icons do not spin.
     */
    private Animation operatingAnim;

    private void initVideoUi() {
        Vitamio.isInitialized(this);
        // Inflated without a parent. Only videoLayout from it is placed on screen, either in the
        // inline header or in fullScreen.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_videoplayer, null);
        //竖屏模式下播放器的父级布局
        videoLayout = (RelativeLayout) findViewById(view, R.id.video_layout);
        // screenChange resizes this params object and applies it again when switching between
        // portrait and full screen.
        videoLayoutLp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        mRelLayoutNet = (RelativeLayout) findViewById(videoLayout, R.id.layout_nettype);
        mVideoView = (VideoView) findViewById(view, R.id.videoview);
        mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
        mRelLayout = (RelativeLayout) findViewById(view, R.id.layout_video_setting);
        img = (ImageView) findViewById(view, R.id.img);
        downloadRateView = (TextView) findViewById(view, R.id.download_rate);
        loadRateView = (TextView) findViewById(view, R.id.load_rate);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 载入动画
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator keeps the loading rotation at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        img.startAnimation(operatingAnim);

        //缓冲最大值
        mVideoView.setBufferSize(512 * 1024);
        // 从起始位置播放
        mVideoView.seekTo(mStart_Time);


        mMediaController = (MediaController) findViewById(view, R.id.mediacontroller);
        /**
         * 隐藏切换选项
         * */
        mMediaController.mVideoDefinition.setVisibility(View.GONE);
        mMediaController.setmSetOnVideoFull(new MediaController.SetOnVideoFull() {
            @Override
            public void onVideoFull() {
            }
        });
        mVideoView.setMediaController(mMediaController);

        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering pauses playback only when it is currently playing. It then shows
                    // the loading overlay with empty rate texts, which the rate and buffer
                    // listeners fill in.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // 开始缓存，暂停播放
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                            mRelLayout.setVisibility(View.VISIBLE);
                            //imageview 显示 旋转加载...
                            img.setImageResource(R.drawable.common_loading3_0);
                            operatingAnim.startNow();
                            downloadRateView.setText("");
                            loadRateView.setText("");
                            downloadRateView.setVisibility(View.VISIBLE);
                            loadRateView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Restarts playback and hides the overlay, whether or not the buffering-start
                    // case paused it.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // 缓存完成，继续播放
                        mVideoView.start();
                        mRelLayout.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                        // 显示 下载速度
                        downloadRateView.setText(extra + "kb/s" + "  ");
                        break;
                    case 704:
                        mVideoView.pause();
                        break;
                }
                // Every info code is reported as handled.
                return true;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error leaves the screen.
                back();
                return false;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                loadRateView.setText(percent + "%");
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback runs at normal speed. A message with code 15 is then posted to mHandler
                // 2 seconds later.
                mediaPlayer.setPlaybackSpeed(1.0f);
                Message message = mHandler.obtainMessage();
                message.what = 15;
                mHandler.sendMessageDelayed(message, 2000);
            }
        });

        // The network-type prompt has two choices: cancel leaves the screen, and yes only hides
        // the prompt.
        mRelLayoutNet.findViewById(R.id.txt_net_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mRelLayoutNet.findViewById(R.id.txt_net_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelLayoutNet.setVisibility(View.GONE);
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the controller and ends any gesture, so the overlay hides 500 ms
                // later.
                mMediaController.show();
                endGesture();
            }
        });
    }

    public void screenChange() {

        // The requested orientation decides the direction: from portrait the player goes full
        // screen in landscape, otherwise it returns inline in portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Both containers are emptied first, so videoLayout has no parent when it is added
            // again. addView throws if the child still has one.
            fullScreen.removeAllViews();
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);

            fullScreen.addView(videoLayout);

            mMediaController.mVideoDefinition.setVisibility(View.VISIBLE);
            setNavVisibility(true);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // In full screen the player fills the resolution reported by Vitamio's
            // ScreenResolution, and the video is zoomed to fit.
            Pair<Integer, Integer> res = ScreenResolution.getResolution(this);
            int w = res.first;
            int h = res.second;
            videoLayoutLp.height = h;
            videoLayoutLp.width = w;

            videoLayout.setLayoutParams(videoLayoutLp);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, 0);
            mMediaController.hide();
        } else {
            fullScreen.removeAllViews();
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.addView(videoLayout);
            mMediaController.mVideoDefinition.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Inline, the player uses the screen width and a fixed height of 200 dp, and the video
            // keeps its original layout.
            int[] wh = StaticMethod.wmWidthHeight(this);
            int h = StaticMethod.dip2px(this, 200);
            int w = wh[0];
            videoLayoutLp.height = h;
            videoLayoutLp.width = w;

            videoLayout.setLayoutParams(videoLayoutLp);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN, 0);
        }
    }

    public void setNavVisibility(boolean visible) {
        if (visible) {// 显示虚拟键
            // SYSTEM_UI_FLAG_VISIBLE (0) clears every system UI flag, which shows the status and
            // navigation bars again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {// 隐藏虚拟键
            // Hides the navigation bar in immersive mode. The layout flags let content stay laid
            // out behind the system bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Every message hides the overlay. Messages are posted only by endGesture.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRelLayout.setVisibility(View.GONE);
        }
    };
    private AudioManager mAudioManager;

    /**
     * 手势结束
     */
    private void endGesture() {
        // Resetting both to -1 makes the next volume or brightness slide read a fresh starting
        // value.
        mVolume = -1;
        mBrightness = -1f;
        // Removing the pending hide first keeps a single delayed hide, 500 ms after the latest
        // call.
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        operatingAnim.cancel();

        // The first call of a gesture takes the current volume as its base. Later calls in the
        // same gesture reuse it.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;

            // 显示
            img.setImageResource(R.mipmap.play_gesture_volume);
            mRelLayout.setVisibility(View.VISIBLE);
        }

        // percent is measured from the start of the gesture. Example: mMaxVolume 15, mVolume 5 and
        // percent 0.4 give 6 + 5 = 11. A percent of 1 gives 20, which is clamped to 15.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        downloadRateView.setVisibility(View.GONE);

        // 变更进度条
        int m = (index * 100 / mMaxVolume);
        loadRateView.setText(m + "%");
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        operatingAnim.cancel();
        // The first call of a gesture takes the window brightness as its base. A value of 0 or
        // below, which includes the default of -1, becomes 0.5.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            // 显示
            img.setImageResource(R.mipmap.play_gesture_brightness);

            mRelLayout.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Example: base 0.5 and percent 0.3 give 0.8, shown as 80%. Base 0.5 and percent 0.7 are
        // clamped to 1.0. The lower bound of 0.01 keeps the screen from going fully dark.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);

        downloadRateView.setVisibility(View.GONE);

        // 变更进度条
        loadRateView.setText(((int) (lpa.screenBrightness * 100)) + "%");
    }

    /**
     * 滑动改变进度
     *
     * @param distanceX
     */
    private void onVideoSpeed(float distanceX) {
        mRelLayout.setVisibility(View.VISIBLE);
        operatingAnim.cancel();
        // mSpeed starts at 0 on every call, so each call moves by at most one step of 5000 ms.
        // Positive distanceX rewinds and negative distanceX fast-forwards.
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
        int per = mSpeed * 5000;
        long mVideo_start_length = mVideo_current_length + per;
        // Example: position 62000 ms and duration 65000 ms, fast-forwarding, gives 67000, which is
        // clamped to 65000. A rewind below 0 stops at 0.
        if (mVideo_start_length >= mVideo_total_length) {
            mVideo_start_length = mVideo_total_length;
        } else if (mVideo_start_length <= 0) {
            mVideo_start_length = 0;
        }
        mVideoView.seekTo(mVideo_start_length);
        String start_length = StringUtils.generateTime(mVideo_start_length);
        // 变更进度条
        loadRateView.setText(start_length);
    }

    /*******************************************底部实现*******************************************/

    private List<MultipleItem> initData() {
        // One type-2 row is added per image URL in fileImgs, in order, and then a type-1 label row
        // goes last. Reviews added later therefore follow the label. A null fileImgs leaves only
        // the label.
        List<MultipleItem> listData = new ArrayList<>();
        if (itemTopic.fileImgs != null)
            for (String picUrl : itemTopic.fileImgs) {
                MultipleItem item = new MultipleItem(2);
                item.setTitle(picUrl);
                listData.add(item);
            }

        MultipleItem item = new MultipleItem(1);
        item.setTitle("全部评论");
        listData.add(item);

        return listData;
    }

    private void refreshReviews() {
        if (NetWorkUtil.isNetAvailable(this)) {
            String uid = MyApplication.getInstance().getUid();
            // p is the page to fetch, 20 reviews per page. With no network nothing is sent, so the
            // refresh or load ends here.
            new Thread(new URLRequest(new UrlModel("Post/reviews?", "&id=" + itemTopic.id + "&uid=" + uid + "&limit=20&p=" + p), 0, mHandler, 11)).start();
        } else {
            // With no network, the loading state is still ended, so the list does not keep
            // spinning.
            mRecyclerView.refreshComplete(20);
        }
    }

    /**
     * 发送评论
     *
     * @param msg
     */
    private void parserReview(Message msg) {
        // The progress dialog opened in referReview is closed first, even when the reply cannot be
        // parsed.
        stopProgressDialog();
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result != null) {
            try {
                // The server's info text is shown whether or not the post succeeded.
                StaticMethod.showInfo(mContext, result.getString("info"));
                boolean statu = result.getInt("status") == 1;
                if (statu) {
                    // Status 1 refreshes the list, which reloads page 1 so the new review appears.
                    mRecyclerView.refresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析获取评论
     *
     * @param msg
     */
    private void parserDiscuss(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        if (result != null) {
            try {
                // Rows are added only for status 1 with a data array. Otherwise p and
                // mCurrentCounter keep their previous values.
                boolean statu = result.getInt("status") == 1;
                if (statu) {
                    JSONArray jsonArray = parserJsonManager.parserDataJSONArray(result);
                    if (jsonArray != null) {
                        List<MultipleItem> listdata = new ArrayList<MultipleItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            M_Review review = new M_Review();
                            review.setId(temp.getInt("id"));
                            review.setContent(temp.getString("content"));
                            // addtime is in seconds and is multiplied to milliseconds for display.
                            review.setTime(temp.getLong("addtime") * 1000);
                            review.setArea(temp.getString("area"));
                            review.setImg(temp.getString("pic"));
                            review.setName(temp.getString("nickname"));

                            MultipleItemTopicReview item = new MultipleItemTopicReview();
                            item.topic = review;

                            listdata.add(item);
                        }
                        // The page size drives the next load-more decision. A JSONException
                        // part-way through adds none of the page and leaves p unchanged.
                        mCurrentCounter = listdata.size();

                        // p advances only after a page has been parsed, so the next load-more asks
                        // for the following page.
                        p++;
                        mDataAdapter.addAll(listdata);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    // The loading state is ended before parsing, so it ends even when the reply is
                    // empty or fails.
                    mRecyclerView.refreshComplete(20);
                    parserDiscuss(msg);
                    break;
                case 12:
                    parserReview(msg);
                    break;
                // Any other code, including the 15 posted from onPrepared, does nothing here.
                default:
                    break;
            }

        }
    };
}
