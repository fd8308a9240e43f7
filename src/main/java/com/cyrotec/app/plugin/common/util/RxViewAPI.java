/*
 * Does the same delegation as RxStagPageAPI but is bound to an Android View. fetch and both
 * fetchOverCache overloads forward to the static RxAPI methods with the stored view. RxAPIFactory
 * creates one when its argument is a View and not a page.
 */
package com.cyrotec.app.plugin.common.util;

import android.view.View;

import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.IRxAPI;
import com.cyrotec.app.internet.api.RxAPI;

import rx.Observable;

public class RxViewAPI extends IRxAPI{

    View view;

    public RxViewAPI(View view){
        this.view = view;
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetch(IAPIRequest<T> request) {
        return RxAPI.fetch(request, view) ;
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request) {
        return RxAPI.fetchOverCache(request, view);
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request, String cacheKey) {
        return RxAPI.fetchOverCache(request, cacheKey,  view);
    }
}
