package com.cyrotec.app.sdk.media.uploader.ymtinternal.tx;

import android.support.annotation.Nullable;

/**
 * What a video publish takes, what it gives back, and the listener that hears it.
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        @Nullable
        public String signature;
        @Nullable
        public String videoPath;
        @Nullable
        public String coverPath;
    }

    /**
     * retCode 0 is success; otherwise descMsg says what failed. coverURL is empty when no cover was sent.
     */
    public static class TXPublishResult {
        public int retCode;
        @Nullable
        public String descMsg;
        @Nullable
        public String videoId;
        @Nullable
        public String videoURL;
        @Nullable
        public String coverURL;

        @Override
        public String toString() {
            return "TXPublishResult{retCode=" + retCode + ", descMsg=" + descMsg + ", videoId=" + videoId
                    + ", videoURL=" + videoURL + ", coverURL=" + coverURL + "}";
        }
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
