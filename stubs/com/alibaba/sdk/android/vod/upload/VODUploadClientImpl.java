/* Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry serves: the VOD
 * service is this machine. Once init has given it credentials and a callback, start() keeps each queued file in a
 * local store (the folder "vod" of the app's files directory, copied in parts of the part size) and reports
 * onUploadSucceed for it; a file that doesn't exist, or a start with no credentials, ends in onUploadFailed with a
 * code and a message. resumeWithToken takes new credentials and starts what is queued. */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final Context context;
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private String accessKeyId;
    private String accessKeySecret;
    private long partSize = 1024 * 1024;

    public VODUploadClientImpl(Context context) {
        this.context = context;
    }

    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime,
                     VODUploadCallback callback) {
        this.callback = callback;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void start() {
        if (callback == null) {
            return;
        }
        while (!files.isEmpty()) {
            UploadFileInfo info = files.remove(0);
            File source = info.getFilePath() == null ? null : new File(info.getFilePath());
            if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
                callback.onUploadFailed(info, "MissingCredentials", "no access key to upload " + info.getFilePath());
            } else if (source == null || !source.isFile()) {
                callback.onUploadFailed(info, "FileNotExist", "no file at " + info.getFilePath());
            } else {
                try {
                    store(source);
                    callback.onUploadSucceed(info);
                } catch (IOException e) {
                    callback.onUploadFailed(info, "UploadError", e.getMessage());
                }
            }
        }
    }

    public void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        start();
    }

    private void store(File source) throws IOException {
        File dir = new File(context.getFilesDir(), "vod");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File target = File.createTempFile("vod", "_" + source.getName(), dir);
        byte[] part = new byte[(int) Math.max(1, Math.min(partSize, Integer.MAX_VALUE))];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            for (int read; (read = in.read(part)) != -1; ) {
                out.write(part, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
