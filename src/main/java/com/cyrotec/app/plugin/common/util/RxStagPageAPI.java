/*
 * Adapts an IStagPage to the IRxAPI contract. Each of the three fetch variants passes its request,
 * and the cache key where there is one, to the matching static RxAPI method, together with the
 * page stored at construction. RxAPIFactory builds one when it is given a page, or when it falls
 * back to the current page.
 */
package com.cyrotec.app.plugin.common.util;

import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.IRxAPI;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.internet.stag.IStagPage;

import rx.Observable;

public class RxStagPageAPI extends IRxAPI {

    IStagPage page;

    public RxStagPageAPI(IStagPage page){
        this.page = page;
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetch(IAPIRequest<T> request) {
        return RxAPI.fetch(request, page) ;
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request) {
        return RxAPI.fetchOverCache(request, page);
    }

    @Override
    public <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request, String cacheKey) {
        return RxAPI.fetchOverCache(request, cacheKey,  page);
    }
}
