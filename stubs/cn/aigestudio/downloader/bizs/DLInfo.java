package cn.aigestudio.downloader.bizs;

import com.sellatix.cn.interfaces.IDListener;

import java.io.File;

/**
 * Stand-in for the download library's task record: one download, live while DLManager knows it.
 * The app swaps idListener to whichever screen shows the task.
 */
public class DLInfo {
    static final int QUEUED = 1, RUNNING = 2, STOPPED = 3, FINISHED = 4, CANCELLED = 5;

    public final int videoId;
    public volatile IDListener idListener;
    final String url;
    final File file;
    volatile int state;
    volatile int progress;
    volatile int fileSize = -1;

    DLInfo(int videoId, String url, File file, IDListener idListener) {
        this.videoId = videoId;
        this.url = url;
        this.file = file;
        this.idListener = idListener;
    }
}
