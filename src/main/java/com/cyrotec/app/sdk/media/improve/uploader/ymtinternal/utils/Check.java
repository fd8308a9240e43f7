/*
 * Reports whether a video draft can still be used, judged by its upload step or by its local video
 * file.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils;

import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;

import java.io.File;

/**
 * 校验
 */
public class Check {
    /**
     * 草稿是否可用[视频]
     *
     * @param videoPath 视频路径
     * @param step      当前的草稿进度
     */
    public static boolean isDraftEnable(String videoPath, int step) {
        // From the business upload step on, the local file is not checked at all.
        if (step >= Step.BUSINESS_UPLOADER.getStep()) {
            return true;
        }
        File file = new File(videoPath);
        return file.exists();
    }
}
