/*
 * Describes one download job that YmtDownLoad runs on a worker thread through run(). The setters
 * fill in its configuration before it starts. The worker checks for cancellation and for Wi-Fi,
 * keeps a file already at the path unless an overwrite flag is set, and otherwise streams the body
 * into the file, retrying up to autoRetryTimes. Each status change is stored and pushed to the
 * listener by report, and the listener reads the figures back through the getters. cancel() runs
 * on another thread, so the flag, the call and the status are volatile.
 */
package com.cyrotec.app.lib.download;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of a url to a local path. The setters return the task so that they chain.
 */
public class DownloadTask {
    /**
     * A successful fetch reports STARTED, then PROGRESS repeatedly, then FINISHED; RETRY, PAUSED
     * and ERROR interrupt that path.
     */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_RETRY = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_ERROR = 6;

    private final String dUrl;
    private int id;
    private String path;
    private int callbackProgressMinInterval;
    private boolean overided;
    private boolean forceReDownload;
    private int autoRetryTimes;
    private boolean wifiRequired;
    private volatile DownloadListener listener;

    private volatile int status;
    private String statusMsg;
    private Throwable error;
    private int soFarBytes;
    private int totalBytes;
    /**
     * Counts retries already made and is compared with autoRetryTimes in run.
     */
    private int retryingTimes;
    private volatile boolean canceled;
    private volatile Call call;

    DownloadTask(String url) {
        dUrl = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Progress is reported at most once per this many milliseconds.
     */
    public DownloadTask setCallbackProgressMinInterval(int millis) {
        callbackProgressMinInterval = millis;
        return this;
    }

    /**
     * The MD5 the finished file should have. The task does not check it: each listener compares
     * the completed file with it itself.
     */
    public DownloadTask setmFileMd5(String md5) {
        return this;
    }

    /**
     * Overwrite a file already at the path. Without this or setForceReDownload, a file already
     * there is taken as the download.
     */
    public DownloadTask setOverided(boolean overided) {
        this.overided = overided;
        return this;
    }

    public DownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    /**
     * How many times a failed download is tried again.
     */
    public DownloadTask setAutoRetryTimes(int times) {
        autoRetryTimes = times;
        return this;
    }

    /**
     * Download only over Wi-Fi; on another network the task fails.
     */
    public DownloadTask setWifiRequired(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int startTask() {
        return YmtDownLoad.getInstance().start(this, null);
    }

    public int startTask(ThreadPoolExecutor executor) {
        return YmtDownLoad.getInstance().start(this, executor);
    }

    /**
     * 0 until the task is started.
     */
    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getdUrl() {
        return dUrl;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    /**
     * -1 while the server has not told the length.
     */
    public int getTotalBytes() {
        return totalBytes;
    }

    public Throwable getError() {
        return error;
    }

    public int getRetryingTimes() {
        return retryingTimes;
    }

    void setId(int id) {
        this.id = id;
    }

    void cancel() {
        // The flag is set before the call is read, and fetch does the reverse, so either fetch
        // sees the flag or this method sees the call. A cancelled call makes execute or the body
        // read throw, and run turns that into PAUSED.
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    void run(OkHttpClient client) {
        // A task cancelled while still queued reports PAUSED without ever reporting STARTED.
        if (canceled) {
            report(STATUS_PAUSED);
            return;
        }
        report(STATUS_STARTED);
        // STARTED has already been reported, so a listener sees STARTED and then ERROR; this case
        // is never retried.
        if (wifiRequired && NetUtil.getNetworkType(BaseYMTApp.getContext()) != 4) {
            fail(STATUS_ERROR, new IOException("Wi-Fi required"));
            return;
        }
        File file = new File(path);
        if (forceReDownload || overided || !file.exists()) {
            while (true) {
                try {
                    fetch(client, file);
                    break;
                } catch (IOException e) {
                    // The partial file is removed so that a later run, which checks file.exists(),
                    // does not take it as finished.
                    file.delete();
                    if (canceled) {
                        report(STATUS_PAUSED);
                        return;
                    }
                    // With autoRetryTimes 2, the first and second failures become retries 1 and 2,
                    // and the third failure gives ERROR: three attempts in all.
                    if (retryingTimes >= autoRetryTimes) {
                        fail(STATUS_ERROR, e);
                        return;
                    }
                    retryingTimes++;
                    error = e;
                    report(STATUS_RETRY);
                }
            }
        } else {
            // No request is made; both counts take the existing file's length, so completed sees
            // equal figures.
            soFarBytes = totalBytes = (int) file.length();
        }
        report(STATUS_FINISHED);
    }

    private void fetch(OkHttpClient client, File file) throws IOException {
        // Reset on every attempt so that a retry counts from zero.
        soFarBytes = 0;
        HttpUrl url = HttpUrl.parse(dUrl);
        if (url == null) {
            throw new IOException("Not an http(s) url: " + dUrl);
        }
        call = client.newCall(new Request.Builder().url(url).build());
        // Checked after the call is stored; see cancel for why this order matters.
        if (canceled) {
            throw new IOException("Canceled");
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            // This is -1 when the server sends no length; the value is fixed after the read loop.
            totalBytes = (int) body.contentLength();
            // getAbsoluteFile gives even a relative path a parent directory to create.
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            long lastProgress = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFarBytes += read;
                    long now = System.currentTimeMillis();
                    // With an interval of 500 ms and a chunk every 100 ms, about every fifth chunk
                    // is reported; an interval of 0 reports every chunk.
                    if (now - lastProgress >= callbackProgressMinInterval) {
                        lastProgress = now;
                        report(STATUS_PROGRESS);
                    }
                }
            }
        }
        // An unknown length (-1) becomes the bytes read, so completed never sees -1; for example,
        // 5000 bytes read gives 5000.
        if (totalBytes < 0) {
            totalBytes = soFarBytes;
        }
    }

    private void fail(int failStatus, Throwable e) {
        error = e;
        statusMsg = e.getMessage();
        report(failStatus);
    }

    private void report(int newStatus) {
        status = newStatus;
        // The volatile field is read once, so a listener swapped out between the null check and
        // the call cannot cause a null call.
        DownloadListener current = listener;
        if (current != null) {
            current.update(this);
        }
    }
}
