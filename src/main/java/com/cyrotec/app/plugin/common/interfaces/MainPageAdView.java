/*
 * Declares three no-argument methods: track an ad display, and register or unregister a data
 * observer.
 */
package com.cyrotec.app.plugin.common.interfaces;

public interface MainPageAdView {

    void trackAdShow();

    void registerDataObservable();

    void unRigesterDataObservable();
}
