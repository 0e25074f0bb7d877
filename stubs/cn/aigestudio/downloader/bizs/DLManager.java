package cn.aigestudio.downloader.bizs;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.model.VideoModel;
import com.sellatix.cn.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the download library's manager, in the form the app calls it: each task is for a
 * video id. It downloads over HTTP on a worker thread, one task at a time in the order they were
 * started. A task is known, by url, while it is queued or running and once it has finished; a
 * stopped, failed or cancelled one is forgotten, and starting its url again resumes with a Range
 * request from the bytes left on disk. The file takes the video's name from its VideoRecord row
 * (the url's last segment when it has none), and each state (queued, running, stopped or failed,
 * finished) goes into that row with the file's path before the task's idListener hears of it.
 * Callbacks come on the worker thread, or on the caller's for a task ended before it ran.
 */
public class DLManager {
    private static DLManager instance;
    private final Context context;
    private final File defaultDir;
    private final Map<String, DLInfo> tasks = new LinkedHashMap<String, DLInfo>();
    private DLInfo current;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DLManager(Context context) {
        this.context = context;
        File dir = context.getExternalFilesDir("download");
        defaultDir = dir != null ? dir : new File(context.getFilesDir(), "download");
    }

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLManager(context.getApplicationContext());
        }
        return instance;
    }

    public void dlStart(int videoId, String url) {
        dlStart(videoId, url, null, null);
    }

    /**
     * Queues the download of url into dirPath (the app's download directory when null). For a url
     * already known, a non-null listener replaces the old one and the task is left as it is.
     */
    public synchronized void dlStart(int videoId, String url, IDListener listener, String dirPath) {
        DLInfo info = tasks.get(url);
        if (info != null) {
            if (listener != null) {
                info.idListener = listener;
            }
            return;
        }
        VideoModel video = VideoRecordTableManager.getInstance(context).queryVideoId("" + videoId);
        String name = video != null && video.getName() != null ? video.getName() : Uri.parse(url).getLastPathSegment();
        info = new DLInfo(videoId, url, new File(dirPath != null ? new File(dirPath) : defaultDir, name), listener);
        tasks.put(url, info);
        info.state = DLInfo.QUEUED;
        record(info, VideoRecordTableManager.STATUS_per);
        if (listener != null) {
            listener.onPrepare();
        }
        next();
    }

    /** Stops the task of url; its bytes stay on disk for a later dlStart. */
    public synchronized void dlStop(String url) {
        DLInfo info = tasks.get(url);
        if (info != null && info.state == DLInfo.QUEUED) {
            info.state = DLInfo.STOPPED;
            ended(info, 0, null);
        } else if (info != null && info.state == DLInfo.RUNNING) {
            info.state = DLInfo.STOPPED; // the worker ends it when it has let go
        }
    }

    /** Stops the task of url and deletes its file. */
    public synchronized void dlCancel(String url) {
        DLInfo info = tasks.get(url);
        if (info != null && info.state == DLInfo.RUNNING) {
            info.state = DLInfo.CANCELLED; // the worker ends it when it has let go
        } else if (info != null) {
            info.state = DLInfo.CANCELLED;
            ended(info, 0, null);
        }
    }

    /** The task of url, or null when none is known. */
    public synchronized DLInfo getDLInfo(String url) {
        return tasks.get(url);
    }

    /** The running task, or null. */
    public synchronized DLInfo getCurDLInfo() {
        return current;
    }

    private void next() {
        if (current != null) {
            return;
        }
        for (final DLInfo info : tasks.values()) {
            if (info.state == DLInfo.QUEUED) {
                current = info;
                info.state = DLInfo.RUNNING;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(info);
                    }
                }, "DLManager").start();
                return;
            }
        }
    }

    private void download(DLInfo info) {
        int code = -1;
        String error = null;
        HttpURLConnection conn = null;
        try {
            info.file.getParentFile().mkdirs();
            long done = info.file.length();
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            code = conn.getResponseCode();
            if (code == 416) { // nothing left after the bytes on disk: the file is whole
                info.progress = info.fileSize = (int) done;
            } else if (code != 200 && code != 206) {
                error = "HTTP " + code;
            } else {
                copy(info, conn, code == 206 ? done : 0);
            }
        } catch (IOException e) {
            error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        synchronized (this) {
            if (info.state == DLInfo.RUNNING && error == null) {
                info.state = DLInfo.FINISHED;
                record(info, VideoRecordTableManager.STATUS_finish);
                IDListener l = info.idListener;
                if (l != null) {
                    l.onFinish(info.file);
                }
            } else {
                ended(info, code, error);
            }
            current = null;
            next();
        }
    }

    /**
     * Ends a stopped, cancelled or failed task: the file of a cancelled one goes, the others are
     * recorded as stopped; the listener hears onError for a failure, else onStop. The task is
     * forgotten on the main thread, after the messages that the listener has posted there, so that
     * a screen that still shows it as running keeps finding it until it has heard.
     */
    private void ended(final DLInfo info, int code, String error) {
        if (info.state == DLInfo.CANCELLED) {
            info.file.delete();
        } else {
            record(info, VideoRecordTableManager.STATUS_stop);
        }
        IDListener l = info.idListener;
        if (l != null && info.state == DLInfo.RUNNING) {
            l.onError(code, error);
        } else if (l != null) {
            l.onStop(info.progress);
        }
        if (info.state == DLInfo.RUNNING) {
            info.state = DLInfo.STOPPED;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DLManager.this) {
                    if (tasks.get(info.url) == info) {
                        tasks.remove(info.url);
                    }
                }
            }
        });
    }

    /** Writes the task's state and file into the video's row. */
    private void record(DLInfo info, int status) {
        ContentValues cv = new ContentValues();
        cv.put(VideoRecordTableManager.KEY_id, info.videoId);
        cv.put(VideoRecordTableManager.KEY_video_download_status, status);
        cv.put(VideoRecordTableManager.KEY_video_download_path, info.file.getAbsolutePath());
        VideoRecordTableManager.getInstance(context).insertOrUpdate(cv);
    }

    /** Writes the body after the first done bytes of the file, until the end or a stop. */
    private void copy(DLInfo info, HttpURLConnection conn, long done) throws IOException {
        int length = conn.getContentLength();
        info.fileSize = length < 0 ? -1 : (int) (done + length);
        info.progress = (int) done;
        record(info, VideoRecordTableManager.STATUS_downloading);
        IDListener l = info.idListener;
        if (l != null) {
            l.onStart(info.file.getName(), conn.getURL().toString(), info.fileSize);
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(info.file, done > 0);
        try {
            byte[] buf = new byte[8192];
            long mark = System.currentTimeMillis();
            int markBytes = info.progress;
            int n = 0;
            while (info.state == DLInfo.RUNNING && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                info.progress += n;
                long now = System.currentTimeMillis();
                if (now - mark >= 500) {
                    progress(info, (int) ((info.progress - markBytes) * 1000L / (now - mark)));
                    mark = now;
                    markBytes = info.progress;
                }
            }
            if (n == -1) {
                if (info.fileSize >= 0 && info.progress < info.fileSize) {
                    throw new IOException("connection closed at " + info.progress + " of " + info.fileSize);
                }
                long now = System.currentTimeMillis();
                progress(info, (int) ((info.progress - markBytes) * 1000L / Math.max(1, now - mark)));
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void progress(DLInfo info, int speed) {
        IDListener l = info.idListener;
        if (l != null) {
            l.onProgress(info.progress, info.fileSize, speed);
        }
    }
}
