package com.cyrotec.app.rxbus;

/**
 * Implemented by the generated <Class>$$EventBinder: subscribes the target's @Receive methods.
 */
public interface IEventBinder<T> {
    UnBinder binding(T target);
}
