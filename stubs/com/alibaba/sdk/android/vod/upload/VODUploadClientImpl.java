/* Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry serves: the VOD
 * service is this machine. Once init has given it credentials and a callback, start() keeps each queued file in a
 * local store (the folder "vod" of the app's files directory) and reports onUploadSucceed for it; a file that
 * doesn't exist, or a start with no credentials, ends in onUploadFailed with a code and a message.
 * resumeWithToken takes new credentials and starts what is queued. */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final Context context;
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private String accessKeyId;
    private String accessKeySecret;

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
        dir.mkdirs();
        File target = File.createTempFile("vod", "_" + source.getName(), dir);
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
