/*
 * Pairs a callback that receives a value of type T with a getter that returns an event of type E.
 */
package com.cyrotec.app.plugin.common.interfaces;

public interface IEventCallback<E, T> {
    void onCallback(T obj);

    E getEvent();
}
