/*
 * Holds one nested response type that adds user ids, sid, token and mobile fields to the base
 * YmtResponse.
 */
package com.cyrotec.app.mass.api;

import com.cyrotec.app.internet.api.YmtResponse;

public class SmsVerifyApi {

    /**
     * The login a verified SMS code gives.
     */
    public static class SmsVerifyResponse extends YmtResponse {
        public long uid;
        public long customer_id;
        public String sid;
        public String token;
        public String mobile;
    }
}
