/*
 * TimerTask that, on each run, posts an empty message with code 7 to the given Handler, so every
 * tick is handled on that Handler's thread.
 */
package com.belvinex.cn.tools;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 视频观看计时：每次执行向 handler 发送消息 7，由播放界面统计观看时长。
 */
public class VideoTimer extends TimerTask {
    private Handler handler;

    public VideoTimer(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(7);
    }
}
