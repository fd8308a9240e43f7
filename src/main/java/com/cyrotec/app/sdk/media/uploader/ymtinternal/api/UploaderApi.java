/*
 * Declares the uncached POST request for a video upload signature and the response whose signature
 * field SignatureManager reads.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

public class UploaderApi {
    @Post(value = "uc/ucenter/dynamic/app_video_sign.json", useCache = false)
    public static class UploaderTokenRequest extends YmtRequest<UploaderTokenResponse> {
    }

    public static class UploaderTokenResponse extends YmtResponse {
        public String signature;
    }
}
