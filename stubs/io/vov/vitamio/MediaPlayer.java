package io.vov.vitamio;

import android.media.PlaybackParams;

/**
 * Stand-in for the Vitamio video library: the player handed to the listeners, wrapping the
 * android.media.MediaPlayer of the android.widget.VideoView that plays the video.
 */
public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Android reports the network bandwidth (kbit/s in extra) as info 703. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;
    public static final int VIDEOCHROMA_RGB565 = 0;
    public static final int VIDEOQUALITY_LOW = 0;
    public static final int VIDEOQUALITY_HIGH = 1;

    private final android.media.MediaPlayer player;
    private float speed = 1f;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void setPlaybackSpeed(float speed) {
        if (speed != this.speed) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            this.speed = speed;
        }
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /** Told the playing position (ms) about once a second while the video plays. */
    public interface OnVideoZoneHighEndListener {
        void onVideoZoneHighEnd(Long playerTime);
    }
}
