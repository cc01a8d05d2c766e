// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on background threads and reports to the callback on the
 * main looper.
 */
public final class HttpManager {

    private static final String TAG = "xutils-http";

    private final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    public HttpManager() {
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** POSTs the fields and file parts; the reply body goes to onSuccess. */
    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        // Nothing is handed back to the caller, so a request here cannot be cancelled and
        // onCancelled is never called, unlike xUtils3, whose post returns a Callback.Cancelable.
        executor.execute(() -> {
            String body;
            try {
                body = doPost(params);
            } catch (Throwable e) {
                deliverError(callback, e);
                return;
            }
            main().post(() -> deliverSuccess(callback, body));
        });
    }

    /** GETs the URL into the save file path; the file goes to onSuccess. */
    public void get(RequestParams params, Callback.CommonCallback<File> callback) {
        final Callback.ProgressCallback<File> progress = callback instanceof Callback.ProgressCallback
                ? (Callback.ProgressCallback<File>) callback : null;
        if (progress != null) {
            main().post(progress::onWaiting);
        }
        // As with post, no Callback.Cancelable is returned, unlike xUtils3, so a download cannot
        // be stopped once it has been queued.
        executor.execute(() -> {
            File file;
            try {
                if (progress != null) {
                    // onStarted runs before anything is written, so it may clear an old copy.
                    runOnMainAndWait(progress::onStarted);
                }
                file = download(params, progress);
            } catch (Throwable e) {
                deliverError(callback, e);
                return;
            }
            main().post(() -> deliverSuccess(callback, file));
        });
    }

    /** As the library does, an exception thrown by onSuccess goes to the same callback's onError. */
    private static <T> void deliverSuccess(Callback.CommonCallback<T> callback, T result) {
        try {
            callback.onSuccess(result);
        } catch (Throwable e) {
            callback.onError(e, true);
        }
        callback.onFinished();
    }

    private void deliverError(Callback.CommonCallback<?> callback, Throwable e) {
        if (x.isDebug()) {
            Log.d(TAG, "request failed", e);
        }
        main().post(() -> {
            callback.onError(e, false);
            callback.onFinished();
        });
    }

    private void runOnMainAndWait(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        main().post(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    private HttpURLConnection open(RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
        conn.setConnectTimeout(params.connectTimeout);
        for (Map.Entry<String, String> h : params.headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        return conn;
    }

    private String doPost(RequestParams params) throws IOException {
        HttpURLConnection conn = open(params);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (params.multipart || !params.files.isEmpty()) {
                writeMultipart(conn, params);
            } else {
                writeForm(conn, params);
            }
            checkStatus(conn, params);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                copy(in, buf);
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void writeForm(HttpURLConnection conn, RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : params.fields) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
        }
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(bytes);
        }
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        try (OutputStream out = conn.getOutputStream()) {
            for (String[] f : params.fields) {
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + f[0] + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                write(out, f[1] == null ? "" : f[1]);
                write(out, "\r\n");
            }
            for (RequestParams.FilePart p : params.files) {
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + p.name + "\"; filename=\"" + p.fileName + "\"\r\n"
                        + "Content-Type: " + p.contentType + "\r\n\r\n");
                try (InputStream in = new FileInputStream(p.file)) {
                    copy(in, out);
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        }
    }

    private File download(RequestParams params, Callback.ProgressCallback<File> progress) throws IOException {
        if (params.saveFilePath == null) {
            throw new IOException("no save file path for " + params.uri);
        }
        File target = new File(params.saveFilePath);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File tmp = new File(target.getPath() + ".tmp");
        long have = params.autoResume && tmp.isFile() ? tmp.length() : 0;
        HttpURLConnection conn = open(params);
        try {
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = checkStatus(conn, params);
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? have : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (progress != null && now - lastReport >= 100) {
                        lastReport = now;
                        reportLoading(progress, total, current);
                    }
                }
            }
            if (progress != null) {
                reportLoading(progress, total, current);
            }
            if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            return target;
        } finally {
            conn.disconnect();
        }
    }

    private void reportLoading(Callback.ProgressCallback<File> progress, long total, long current) {
        main().post(() -> progress.onLoading(total, current, true));
    }

    /** Returns the status code, or throws HttpException when it is not 2xx. */
    private static int checkStatus(HttpURLConnection conn, RequestParams params) throws IOException {
        int code = conn.getResponseCode();
        if (x.isDebug()) {
            Log.d(TAG, conn.getRequestMethod() + " " + params.uri + " -> " + code);
        }
        if (code < 200 || code > 299) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        return code;
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
