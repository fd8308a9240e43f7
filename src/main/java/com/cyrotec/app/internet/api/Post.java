package com.cyrotec.app.internet.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Path of a request class, joined to the base address, and how it is sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Post {
    String value();

    /** false: sent at once on its own thread instead of through the shared queue. */
    boolean background() default true;

    /** 0 GET; otherwise POST (2 for uploads, whose getPostBlob() is the body). */
    int postType() default 1;

    boolean useHttps() default false;

    /** Whether the reply is kept for fetchOverCache. */
    boolean useCache() default true;
}
