package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vitamio video library: the title bar of the player, with a back button, the
 * video's name, and share and setting buttons that call the VideoView's ControllerListener.
 */
public class MediaTitleController extends LinearLayout {
    private final TextView fileName;
    VideoView videoView; // set by VideoView.setmMediaTitleController

    public MediaTitleController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        final ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        fileName = new TextView(context);
        final ImageView share = new ImageView(context);
        share.setImageResource(android.R.drawable.ic_menu_share);
        final ImageView setting = new ImageView(context);
        setting.setImageResource(android.R.drawable.ic_menu_preferences);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoView.ControllerListener l = videoView == null ? null : videoView.controllerListener;
                if (l == null) return;
                if (v == back) l.back(back);
                else if (v == share) l.share(share);
                else l.setting(setting);
            }
        };
        back.setOnClickListener(click);
        share.setOnClickListener(click);
        setting.setOnClickListener(click);
        addView(back);
        addView(fileName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(share);
        addView(setting);
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
