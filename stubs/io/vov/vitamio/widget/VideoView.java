package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio video library: a frame holding an android.widget.VideoView that does
 * the playing. It adapts Android's player callbacks to the Vitamio listeners, reports start and
 * pause, applies the seek position once prepared, reports the position while playing and links
 * the MediaController and MediaTitleController, whose buttons call the ControllerListener. A tap
 * shows or hides the MediaController.
 */
public class VideoView extends FrameLayout {
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private final android.widget.VideoView player;
    private MediaPlayer current;
    private android.media.MediaPlayer currentPlayer;
    private Uri uri;
    private long seekWhenPrepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoZoneHighEndListener zoneListener;
    private OnStartPauseListener startPauseListener;
    private MediaController mediaController;
    ControllerListener controllerListener;

    private final Runnable reportPosition = new Runnable() {
        @Override
        public void run() {
            if (zoneListener != null && player.isPlaying()) {
                zoneListener.onVideoZoneHighEnd((long) player.getCurrentPosition());
                postDelayed(this, 1000);
            }
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                final MediaPlayer vp = wrap(mp);
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (bufferingListener != null) bufferingListener.onBufferingUpdate(vp, percent);
                    }
                });
                if (seekWhenPrepared > 0) player.seekTo((int) seekWhenPrepared);
                seekWhenPrepared = 0;
                if (preparedListener != null) preparedListener.onPrepared(vp);
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion(wrap(mp));
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(wrap(mp), what, extra);
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return errorListener != null && errorListener.onError(wrap(mp), what, extra);
            }
        });
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (current == null || mp != currentPlayer) {
            current = new MediaPlayer(mp);
            currentPlayer = mp;
        }
        return current;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        player.setVideoURI(uri);
    }

    /** The last path segment of the video's address. */
    public String getVideoName() {
        return uri == null ? null : uri.getLastPathSegment();
    }

    public void start() {
        player.start();
        if (startPauseListener != null) startPauseListener.onStartListener();
        removeCallbacks(reportPosition);
        post(reportPosition);
    }

    public void pause() {
        player.pause();
        removeCallbacks(reportPosition);
        if (startPauseListener != null) startPauseListener.onPauseListener();
    }

    public void stopPlayback() {
        removeCallbacks(reportPosition);
        player.stopPlayback();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** The position to go to when the next video is prepared. */
    public void setmSeekWhenPrepared(long msec) {
        seekWhenPrepared = msec;
    }

    /** ORIGIN keeps the video's own size, other layouts fill the view; the aspect ratio is kept. */
    public void setVideoLayout(int layout, float aspectRatio) {
        // The aspectRatio argument is ignored in this stub. Vitamio's VideoView sizes the video
        // from it when it is above zero.
        int size = layout == VIDEO_LAYOUT_ORIGIN ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        player.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    // Decoder settings: Android's player chooses these itself.
    public void setVideoChroma(int chroma) {
    }

    public void setBufferSize(int size) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.videoView = this;
    }

    public void setmMediaTitleController(MediaTitleController controller) {
        controller.videoView = this;
    }

    public void setmControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnVideoZoneHighEndListener(MediaPlayer.OnVideoZoneHighEndListener l) {
        zoneListener = l;
    }

    public void setOnStartPauseListener(OnStartPauseListener l) {
        startPauseListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tap toggles the controller at any time, even before a video is prepared. Vitamio's
        // VideoView toggles it only once playback can begin.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mediaController != null) {
            if (mediaController.getVisibility() == VISIBLE) mediaController.hide();
            else mediaController.show();
        }
        return false;
    }

    public interface OnStartPauseListener {
        void onStartListener();

        void onPauseListener();
    }

    /** Told when a button of the MediaController or MediaTitleController is tapped. */
    public interface ControllerListener {
        void back(ImageButton back);

        void barrage(TextView barrage);

        void download(ImageView download);

        void full(ImageView full);

        void setting(ImageView setting);

        void share(ImageView share);

        void videoHigh(TextView txt);

        void videoStand(TextView txt);
    }
}
