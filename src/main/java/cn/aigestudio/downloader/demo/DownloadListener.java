/*
 * Turns each IDListener download callback into a Message posted to a Handler, so the handler's
 * thread can react to download events. Every message carries the fixed position as obj, letting
 * one handler serve several listeners. Each callback uses its own what code, so the receiver tells
 * events apart by what alone.
 */
package cn.aigestudio.downloader.demo;

import android.os.Handler;
import android.os.Message;

import com.sellatix.cn.interfaces.IDListener;

import com.belvinex.cn.app.BugLog;

import java.io.File;

/**
 * The constructor's handler must be non-null, because every callback calls obtainMessage on it.
 */
public class DownloadListener implements IDListener {

    private String TAG = "DownloadListener";
    private Handler mHandler;
    /**
     * Boxed to an Integer in each message's obj, so the receiver compares Integers.
     */
    private int childPosition = 0;

    public DownloadListener(int position, Handler handler) {
        childPosition = position;
        mHandler = handler;
    }

    /**
     * 下载准备
     */
    @Override
    public void onPrepare() {
        BugLog.MyLog(TAG, "下载onPrepare");
        // obtainMessage reuses a pooled Message already targeted at mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        msg.obj = childPosition;
        // sendMessage queues the message, so the handler sees events in callback order but after
        // this method returns.
        mHandler.sendMessage(msg);
    }

    /**
     * 开始下载
     *
     * @param fileName    文件名
     * @param realUrl     下载链接
     * @param fileLength  文件长度
     */
    @Override
    public void onStart(final String fileName, String realUrl, int fileLength) {
        BugLog.MyLog(TAG, "fileName:" + fileName+":"+fileLength);
        Message msg = mHandler.obtainMessage();
        msg.what = 6;
        msg.obj = childPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * 下载进度刷新
     *
     * @param progress  当前下载的进度
     * @param fileLength 文件长度
     */
    @Override
    public void onProgress(int progress, int fileLength, int speed) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        // Only progress and fileLength fit in arg1 and arg2; speed is not forwarded. For progress
        // 512 and fileLength 2048 the handler receives arg1 512 and arg2 2048.
        msg.arg1 = progress;
        msg.arg2 = fileLength;
        msg.obj = childPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * 下载暂停
     *
     * @param progress 暂停时的下载进度
     */
    @Override
    public void onStop(int progress) {

        BugLog.MyLog(TAG, "下载onStop");
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        // The pause progress passed in is not put into the message; the handler gets only the code
        // and the position.
        msg.obj = childPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * 下载完成
     *
     * @param file 下载下来的文件
     */
    @Override
    public void onFinish(File file) {
        // Logs the absolute path, so file must be non-null here.
        BugLog.MyLog(TAG, "下载完成：" + file.getAbsolutePath());
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = childPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * 下载出现异常
     *
     * @param status 异常状态码
     * @param error  错误信息
     */
    @Override
    public void onError(int status, String error) {
        BugLog.MyLog(TAG, "下载onError：" + status + ":error:" + error);
        Message msg = mHandler.obtainMessage();
        msg.what = 4;
        // The status and error text reach only the log, not the message.
        msg.obj = childPosition;
        mHandler.sendMessage(msg);
    }
}
