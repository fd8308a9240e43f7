/*
 * Handles the result of an update check: it records the log id, stores a valid response on the
 * manager and routes it to the host-app update path or the plugin update path.
 */
package com.cyrotec.app.lib.update.manager;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.lib.update.api.UpdateAPI;

class UpdateCheckCallback implements IAPICallback<UpdateAPI.UpdateResponse> {
    final AppUpdateManager manager;

    UpdateCheckCallback(AppUpdateManager manager) {
        this.manager = manager;
    }

    public void receivedResponse(IAPIRequest iAPIRequest, DataResponse dataResponse) {
    }

    public void completedResponse(IAPIRequest iAPIRequest, DataResponse dataResponse) {
        AppMethodBeat.i(31346);
        // checkingUpdate is set before any checks, so it is true even when the response is null or
        // an error.
        manager.checkingUpdate = true;
        manager.referenceLogId = dataResponse.getLogID();
        UpdateAPI.UpdateResponse responseData = (UpdateAPI.UpdateResponse) dataResponse.responseData;
        // Such responses leave updateAvailable and mUpdateResponse as they were.
        if (responseData == null || responseData.isStatusError()) {
            AppMethodBeat.o(31346);
            return;
        }
        manager.updateAvailable = true;
        manager.mUpdateResponse = responseData;
        // Host URLs win: a response with both host and plugin URLs goes only to
        // handleUpdateResponse.
        if (!TextUtils.isEmpty(responseData.getHost_url()) || !TextUtils.isEmpty(responseData.getHost_patch_url())) {
            if (manager.debugMode) {
                manager.logTest("主程序更新");
            }
            manager.handleUpdateResponse(responseData);
        } else if (!TextUtils.isEmpty(responseData.getPlugin_patch_url()) || !TextUtils.isEmpty(responseData.getPlugin_url())) {
            if (manager.debugMode) {
                manager.logTest("插件更新");
            }
            manager.doUpdatePlugin(responseData);
        }
        AppMethodBeat.o(31346);
    }
}
