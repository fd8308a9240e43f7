/*
 * Wraps APIManager.fetch in Observable.create, so each subscription sends the request again, with
 * no path override and the owner as tag. receivedResponse is ignored and completedResponse becomes
 * Rx signals; a status error reply is still emitted through onNext.
 */
package com.cyrotec.app.internet.api;

import rx.Observable;

/**
 * Requests as Observables: the parsed reply (status error or not) is emitted on the main thread,
 * a request that got none ends in YmtResponseFailException.
 */
public class RxAPI {

    public static class YmtResponseFailException extends RuntimeException {
        public YmtResponseFailException(String message) {
            super(message);
        }
    }

    public static <T extends IAPIResponse> Observable<T> fetch(IAPIRequest<T> request, Object owner) {
        return send(request, owner, false, null);
    }

    /** Emits the reply kept from the last such call first, then the new one. */
    public static <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request, Object owner) {
        return send(request, owner, true, null);
    }

    public static <T extends IAPIResponse> Observable<T> fetchOverCache(IAPIRequest<T> request, String cacheKey, Object owner) {
        return send(request, owner, true, cacheKey);
    }

    @SuppressWarnings("deprecation")
    private static <T extends IAPIResponse> Observable<T> send(final IAPIRequest<T> request, final Object owner,
                                                           final boolean overCache, final String cacheKey) {
        // The owner becomes the OkHttp tag, so APIManager.cancel(owner) applies to these calls.
        return Observable.create(subscriber -> APIManager.getInstance().fetch(request, null, new IAPICallback<T>() {
            @Override
            public void receivedResponse(IAPIRequest req, DataResponse<T> response) {
            }

            @Override
            public void completedResponse(IAPIRequest req, DataResponse<T> response) {
                // Checked on each delivery, so a subscriber that left after the cached reply gets
                // nothing more.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (response.success) {
                    subscriber.onNext(response.responseData);
                    // A cached success is followed by the network reply, so only the latter
                    // completes: a hit gives onNext(cached), onNext(fresh), onCompleted.
                    if (!response.fromCache) {
                        subscriber.onCompleted();
                    }
                } else if (!response.fromCache) {
                    subscriber.onError(new YmtResponseFailException(request.getClass().getName() + ": "
                            + response.httpStatusCode + " " + (response.clientError == null ? "" : response.clientError.message)));
                }
            }
        }, owner, overCache, cacheKey));
    }
}
