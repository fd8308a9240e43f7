package com.cyrotec.app.plugin.common.util;

import com.cyrotec.app.util.ImplFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxDao {
    /**
     * Emits the registered implementation of the DAO interface, on an io thread.
     */
    public static <T> Observable<T> create(final Class<T> daoClass) {
        return Observable.fromCallable(() -> ImplFactory.getImpl(daoClass)).subscribeOn(Schedulers.io());
    }
}
