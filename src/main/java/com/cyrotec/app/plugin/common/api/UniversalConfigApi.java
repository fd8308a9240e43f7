/*
 * Fetches configuration updates since the caller's last request time. The response keeps the raw
 * result object for the caller to interpret.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalConfigApi {

    @Post(value = "appop/opconf/conf_update/diff_union")
    public static class UniversalConfigRequest extends YmtRequest<UniversalConfigResponse> {
        public long last_req_time;

        public UniversalConfigRequest(long last_req_time) {
            this.last_req_time = last_req_time;
        }
    }

    public static class UniversalConfigResponse extends YmtResponse {
        public long new_updated_time;
        @Nullable
        public JSONObject result;
        @Override
        public void populateUsingJSONObject(JSONObject jo) throws JSONException {
            AppMethodBeat.i(644);
            super.populateUsingJSONObject(jo);
            // Runs after the base parsing. optJSONObject yields null when result is missing or is
            // not an object, so result can be null. This method does not assign new_updated_time.
            result = jo.optJSONObject("result");
            AppMethodBeat.o(644);
        }
    }
}
