/*
 * Declares the request and response pair for the weex page update call. The request takes the app
 * id and function code from the running app when it is constructed, and carries the caller's page
 * version list. The response returns a list of page configs.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.WeexConfigEntity;
import com.cyrotec.app.plugin.common.entity.WeexPageVersionEntity;

import java.util.ArrayList;

public class WeexApi {
    @Post("dist/weex/update")
    public static class WeexConfigRequest extends YmtRequest<WeexConfigResponse> {

        public int app_id;
        public int fcode;
        public ArrayList<WeexPageVersionEntity> pages;
        /**
         * Fixed to "android" and never reassigned in this class.
         */
        private String platform = "android";

        public WeexConfigRequest(ArrayList<WeexPageVersionEntity> pages) {
            super();
            this.app_id = BaseYMTApp.getApp().getConfig().getAppId();
            this.pages = pages;
            // Integer.parseInt throws NumberFormatException unless getAppInfo().getFunctionCodeString() returns a
            // plain decimal integer, so the constructor fails instead of producing a request.
            this.fcode = Integer.parseInt(BaseYMTApp.getApp().getAppInfo().getFunctionCodeString());
        }
    }

    public static class WeexConfigResponse extends YmtResponse {
        /**
         * May be null, so readers check it before iterating.
         */
        @Nullable
        public ArrayList<WeexConfigEntity> pages;
    }


}
