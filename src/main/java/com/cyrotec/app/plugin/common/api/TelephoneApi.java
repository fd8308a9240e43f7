/*
 * Declares one parameterless token request and a response whose only field is a nullable token
 * string, so callers must handle a missing token.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

/**
 * 通话相关API
 */
public class TelephoneApi {
    @Post("/uc/call/youxin/GetToken.json")
    public static class UpdateUxinTokenRequest extends YmtRequest<UpdateUxinTokenResponse> {
    }

    public static class UpdateUxinTokenResponse extends YmtResponse {
        @Nullable
        public String token;
    }
}
