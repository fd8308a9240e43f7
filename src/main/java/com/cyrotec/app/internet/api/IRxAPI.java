/*
 * Declares owner-free forms of RxAPI.fetch and both fetchOverCache variants, leaving subclasses to
 * decide how each one reaches RxAPI.
 */
package com.cyrotec.app.internet.api;

import rx.Observable;

/**
 * RxAPI calls bound to one owner (see plugin.common.util.RxAPIFactory).
 */
public abstract class IRxAPI {

    public abstract <T extends IAPIResponse> Observable<T> fetch(IAPIRequest<T> request);

    public abstract <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request);

    public abstract <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request, String cacheKey);
}
