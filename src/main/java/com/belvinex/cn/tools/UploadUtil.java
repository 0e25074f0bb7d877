/*
 * Posts one file, with optional text fields, as a multipart/form-data body on a new thread and
 * reports size, progress and outcome through the listener set beforehand. uploadFile takes the
 * listener at call time and checks that the file exists. post then writes the part headers,
 * streams the file in 4 KB chunks and reads the reply. All listener calls arrive on the upload
 * thread, not the main thread.
 */
package com.belvinex.cn.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：在自己的线程里以 multipart/form-data POST 一个文件（和可选的文本参数），
 * 通过 OnUploadProcessListener 报告文件大小、进度和结果。
 * 结果码：1 成功（message 为服务器返回的内容），2 文件不存在，3 上传失败。
 */
public class UploadUtil {
    /**
     * Created lazily and shared by every caller, so the listener set on it is shared too.
     */
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // Copied to a local so that a later setOnUploadProcessListener call does not change which
        // listener this upload reports to.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (!file.exists()) {
                    listener.onUploadDone(2, "文件不存在");
                    return;
                }
                try {
                    String body = post(file, fileKey, requestURL, params, listener);
                    // post returns null for any status other than 200, which becomes code 3; any
                    // body, even an empty one, becomes code 1.
                    listener.onUploadDone(body == null ? 3 : 1, body == null ? "上传失败" : body);
                } catch (IOException e) {
                    listener.onUploadDone(3, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    /** Returns the reply body on HTTP 200, else null. */
    private String post(File file, String fileKey, String requestURL, Map<String, String> params,
                        OnUploadProcessListener listener) throws IOException {
        // A random UUID as the boundary is unlikely to appear inside the file bytes or the field
        // values.
        String boundary = UUID.randomUUID().toString();
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each text field is its own part: a boundary line, a disposition header, a blank
                // line, then the value and CRLF.
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
            }
        }
        // The file part's headers end with the blank line; the raw file bytes follow straight
        // after them.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(fileKey).append("\"; filename=\"").append(file.getName())
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Called before any byte is sent, with the length cast to int; the progress counts
            // below use the same unit.
            listener.initUpload((int) file.length());
            OutputStream out = conn.getOutputStream();
            out.write(head.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int len, sent = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sent += len;
                // Reports the running total, not the chunk size: a 10000-byte file gives 4096,
                // 8192, then 10000.
                listener.onUploadProcess(sent);
            }
            in.close();
            // The leading CRLF ends the file bytes, and the trailing "--" after the boundary marks
            // the last part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Reading the status waits for the server's reply to the finished body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = reply.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            reply.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every exit, including the null return and any IOException, so the connection
            // is released each time.
            conn.disconnect();
        }
    }

    public interface OnUploadProcessListener {
        /** code 1 成功、2 文件不存在、3 上传失败；message 为返回内容或原因。 */
        void onUploadDone(int responseCode, String message);

        /** 已上传的字节数。 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，文件的字节数。 */
        void initUpload(int fileSize);
    }
}
