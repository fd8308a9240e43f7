/*
 * Picks the video upload strategy by channel ID: only 2 selects the TX strategy, and every other
 * value, including 0 or negative IDs, selects the QN strategy.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import com.cyrotec.app.sdk.media.uploader.IVideoUploader;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderStrategy;

public class VideoStrategyFactory {

    //视频上传的渠道，2 为 TX，其他为 QiNiu
    public static IVideoUploaderStrategy getVideoUploaderStrategy(int uploaderChannelId, IVideoUploader uploader) {
        if (uploaderChannelId == 2) {
            return new TXVideoUploaderStrategy(uploader);
        } else {
            return new QNVideoUploaderStrategy(uploader);
        }
    }
}
