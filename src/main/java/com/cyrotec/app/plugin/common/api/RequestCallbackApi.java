/*
 * Holds the request and the empty response types for one popup callback call. The request is
 * posted to the popup callback path and carries three public fields: the popup id, an action type
 * and a remark.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

/**
 * Tells the server what the user did with a server-sent popup.
 */
public class RequestCallbackApi {
    @Post("/popup/v1/callback")
    public static class RequestCallbackRequest extends YmtRequest<RequestCallbackResponse> {
        public String popup_id;
        public String type;
        public String remark;

        public RequestCallbackRequest(String popup_id, String type, String remark) {
            this.popup_id = popup_id;
            this.type = type;
            this.remark = remark;
        }
    }

    /**
     * Adds no fields beyond those of YmtResponse.
     */
    public static class RequestCallbackResponse extends YmtResponse {
    }
}
