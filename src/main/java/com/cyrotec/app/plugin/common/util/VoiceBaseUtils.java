/*
 * Builds the full path for a new .amr recording, placing it under an audio subfolder of external
 * storage when that is available or of the app cache dir otherwise, and creating the folder if it
 * is missing.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.persistence.StorageManager;

import java.io.File;

public class VoiceBaseUtils {
    public static final String AMR_FORMAT_EXTENSION = ".amr";


    /**
     * 获取音频文件存放的目录以及文件名前缀
     */
    public static String getAudioFileDirStr(Context context, String audioDir, String audioName) {
        String audioFileDirStr;

        // Without external storage the audio goes under the app cache dir. An empty string is
        // returned when that cache dir or the external audio dir is unavailable.
        if (!FileStorageUtil.isExternalStorageAvailable()) { // 外存不可用，存放到内存中
            if (context.getCacheDir() == null || !context.getCacheDir().exists()) {
                return "";
            }
            //音频文件夹放在cache目录下
            audioFileDirStr = context.getCacheDir().getAbsolutePath() + File.separator + buildSubDir(audioDir);
        } else {
            File targetDir = StorageManager.getInstance().getDirectory(buildSubDir(audioDir));
            if (targetDir != null) {
                audioFileDirStr = targetDir.getAbsolutePath();
            } else {
                return "";
            }
        }

        File audioFileDir = new File(audioFileDirStr);
        if (!audioFileDir.exists()) {
            audioFileDir.mkdirs();
        }

        // E.g. audioDir "chat" and audioName "a1" in the cache case give
        // <cache>/audio/chat/a1.amr.
        return audioFileDirStr + File.separator + audioName + AMR_FORMAT_EXTENSION;
    }

    /**
     * An empty or null audioDir gives just "audio", otherwise audio/<audioDir>.
     */
    private static String buildSubDir(String audioDir) {
        if (TextUtils.isEmpty(audioDir)) {
            return "audio";
        }
        return "audio" + File.separator + audioDir;
    }
}
