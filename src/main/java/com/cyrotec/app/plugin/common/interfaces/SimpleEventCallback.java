/*
 * Adapts IEventCallback with Object events by returning null from getEvent, so subclasses only
 * have to implement onCallback.
 */
package com.cyrotec.app.plugin.common.interfaces;

/**
 * 不关注事件的接收
 */
public abstract class SimpleEventCallback<T> implements IEventCallback<Object, T> {

    /**
     * 不关注事件的接收
     */
    @Override
    public Object getEvent() {
        return null;
    }
}
