package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.net.Uri;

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
 * Stand-in for the download library's manager. It downloads over HTTP on a worker thread, one task
 * at a time in the order they were started. A stopped or failed task resumes with a Range request
 * from the bytes already on disk. Tasks are known, by url, for this run; a finished one stays
 * known. Callbacks go to the task's current idListener on the worker thread.
 */
public class DLManager {
    private static DLManager instance;
    private final File defaultDir;
    private final Map<String, DLInfo> tasks = new LinkedHashMap<String, DLInfo>();
    private DLInfo current;

    private DLManager(Context context) {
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
     * already known, a non-null listener replaces the old one and a stopped or failed task is
     * queued again; a queued, running or finished one is left as it is.
     */
    public synchronized void dlStart(int videoId, String url, IDListener listener, String dirPath) {
        DLInfo info = tasks.get(url);
        if (info == null) {
            String name = Uri.parse(url).getLastPathSegment();
            File file = new File(dirPath != null ? new File(dirPath) : defaultDir,
                    videoId + "_" + (name == null ? "video" : name));
            info = new DLInfo(videoId, url, file, listener);
            tasks.put(url, info);
        } else if (listener != null) {
            info.idListener = listener;
        }
        if (info.state == DLInfo.QUEUED || info.state == DLInfo.RUNNING || info.state == DLInfo.FINISHED) {
            return;
        }
        info.state = DLInfo.QUEUED;
        IDListener l = info.idListener;
        if (l != null) {
            l.onPrepare();
        }
        next();
    }

    /** Stops the task of url; its bytes stay on disk for a later dlStart. */
    public synchronized void dlStop(String url) {
        DLInfo info = tasks.get(url);
        if (info == null) {
            return;
        }
        if (info.state == DLInfo.QUEUED) {
            info.state = DLInfo.STOPPED;
            IDListener l = info.idListener;
            if (l != null) {
                l.onStop(info.progress);
            }
        } else if (info.state == DLInfo.RUNNING) {
            info.state = DLInfo.STOPPED; // the worker reports onStop when it has let go
        }
    }

    /** Forgets the task of url and deletes its file, stopping it first if it runs. */
    public synchronized void dlCancel(String url) {
        DLInfo info = tasks.remove(url);
        if (info == null) {
            return;
        }
        if (info.state == DLInfo.RUNNING) {
            info.state = DLInfo.CANCELLED; // the worker deletes the file when it has let go
        } else {
            info.state = DLInfo.CANCELLED;
            info.file.delete();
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
            IDListener l = info.idListener;
            if (info.state == DLInfo.CANCELLED) {
                info.file.delete();
            } else if (info.state == DLInfo.STOPPED) {
                if (l != null) {
                    l.onStop(info.progress);
                }
            } else if (info.state == DLInfo.RUNNING) {
                info.state = error == null ? DLInfo.FINISHED : DLInfo.FAILED;
                if (l != null && error == null) {
                    l.onFinish(info.file);
                } else if (l != null) {
                    l.onError(code, error);
                }
            }
            current = null;
            next();
        }
    }

    /** Writes the body after the first done bytes of the file, until the end or a stop. */
    private void copy(DLInfo info, HttpURLConnection conn, long done) throws IOException {
        int length = conn.getContentLength();
        info.fileSize = length < 0 ? -1 : (int) (done + length);
        info.progress = (int) done;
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
