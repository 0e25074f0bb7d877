/*
 * The bar has a play/pause button, the definition text and a full-screen button, but no seek bar
 * and no position or duration text, unlike Vitamio's controller, which shows both.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vitamio video library: the bottom bar of the player, with a play/pause button,
 * the definition text (mVideoDefinition) and a full-screen button. show() displays it for three
 * seconds.
 */
public class MediaController extends FrameLayout {
    public TextView mVideoDefinition;
    private final ImageButton pauseButton;
    private final ImageView fullButton;
    private boolean videoHigh;
    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;
    private SetOnVideoFull onVideoFull;
    private SetVideoDefinition onVideoDefinition;
    VideoView videoView; // set by VideoView.setMediaController

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new ImageButton(context);
        pauseButton.setImageResource(android.R.drawable.ic_media_play);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) return;
                if (videoView.isPlaying()) videoView.pause();
                else videoView.start();
                show();
            }
        });
        mVideoDefinition = new TextView(context);
        mVideoDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoDefinition != null) onVideoDefinition.onSetVideoDefinition();
                else if (listener() != null && videoHigh) listener().videoStand(mVideoDefinition);
                else if (listener() != null) listener().videoHigh(mVideoDefinition);
            }
        });
        fullButton = new ImageView(context);
        fullButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoFull != null) onVideoFull.onVideoFull();
                else if (listener() != null) listener().full(fullButton);
            }
        });
        bar.addView(pauseButton);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mVideoDefinition);
        bar.addView(fullButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private VideoView.ControllerListener listener() {
        return videoView == null ? null : videoView.controllerListener;
    }

    /**
     * The bar always hides three seconds after this call. Vitamio's controller also has show(int
     * timeout), where a timeout of 0 keeps the bar up until hide().
     */
    public void show() {
        setVisibility(VISIBLE);
        pauseButton.setImageResource(videoView != null && videoView.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (shownListener != null) shownListener.onShown();
        removeCallbacks(autoHide);
        postDelayed(autoHide, 3000);
    }

    public void hide() {
        removeCallbacks(autoHide);
        setVisibility(GONE);
        if (hiddenListener != null) hiddenListener.onHidden();
    }

    /** Sets the definition text for a high or a standard definition video. */
    public void setVideoHigh(boolean high) {
        videoHigh = high;
        mVideoDefinition.setText(high ? "高清" : "标清");
    }

    /** Hides or shows the definition text. */
    public void goneVideoTxtHS(boolean gone) {
        mVideoDefinition.setVisibility(gone ? GONE : VISIBLE);
    }

    public void setOnShownListener(OnShownListener l) {
        shownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        hiddenListener = l;
    }

    public void setmSetOnVideoFull(SetOnVideoFull l) {
        onVideoFull = l;
    }

    public void setmSetVideoDefinition(SetVideoDefinition l) {
        onVideoDefinition = l;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    /** Told when the full-screen button is tapped. */
    public interface SetOnVideoFull {
        void onVideoFull();
    }

    /** Told when the definition text is tapped. */
    public interface SetVideoDefinition {
        void onSetVideoDefinition();
    }
}
