/*
 * Declares an empty request type, bound by @Post to the app_active config path, that expects a
 * plain YmtResponse.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

public class AppActiveApi {
    @Post("appop/opconf/conf_update/app_active")
    public static class AppActiveRequest extends YmtRequest<YmtResponse> {
    }
}
