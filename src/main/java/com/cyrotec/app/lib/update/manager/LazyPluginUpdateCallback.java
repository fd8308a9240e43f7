/*
 * Handles the lazy plugin update reply by downloading, verifying and installing each listed plugin
 * on a background Rx chain. A null reply or an error status ends it at once, before any work is
 * scheduled.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.lib.update.api.UpdateAPI;

import rx.schedulers.Schedulers;

class LazyPluginUpdateCallback implements IAPICallback<UpdateAPI.LazyPluginUpdateResponse> {
    final AppUpdateManager manager;

    LazyPluginUpdateCallback(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void completedResponse(IAPIRequest iapiRequest, DataResponse<UpdateAPI.LazyPluginUpdateResponse> dataResponse) {
        AppMethodBeat.i(31348);
        UpdateAPI.LazyPluginUpdateResponse response = dataResponse.responseData;
        if (response == null || response.isStatusError()) {
            AppMethodBeat.o(31348);
            return;
        }

        // A null or empty package map is filtered out, so nothing is emitted; everything after
        // observeOn runs on the io scheduler, and each map entry becomes the stream returned by
        // downloadLazyPlugin.
        rx.Observable.just(response.getPackages())
                .filter(packages -> packages != null && packages.size() > 0)
                .observeOn(Schedulers.io())
                .flatMap(packages -> rx.Observable.from(packages.entrySet()))
                .flatMap(entry -> manager.downloadLazyPlugin(entry))
                .filter(plugin -> manager.verifyLazyPlugin(plugin))
                .subscribe(plugin -> {
                    // Only plugins that pass verifyLazyPlugin reach here; an error from any one
                    // download ends the whole chain in the empty handler below, which also keeps
                    // RxJava from throwing OnErrorNotImplementedException.
                    PluginManager.getInstance().updateLazyPlugin(plugin);
                }, throwable -> {
                    // 失败时不做处理
                });
        AppMethodBeat.o(31348);
    }

    /**
     * Left empty; all work happens in completedResponse.
     */
    @Override
    public void receivedResponse(IAPIRequest iapiRequest, DataResponse<UpdateAPI.LazyPluginUpdateResponse> dataResponse) {

    }
}
