package com.cyrotec.app.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an event handler. The generated <Class>$$EventBinder subscribes it to the tags.
 * thread 1 delivers on the main thread, 0 on the posting thread.
 */
@Target(ElementType.METHOD)
public @interface Receive {
    String[] tag();

    int thread() default 0;
}
