/*
 * Five int log levels, from 0 (verbose) to 4 (error), that LoggerBuilder switches on; the
 * annotation is kept in source only, so at runtime levels are plain ints.
 */
package com.cyrotec.app.sdk.media.ymtinternal.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface LoggerLevel {
    int LOG_LEVEL_VARIABLE = 0;
    int LOG_LEVEL_DEBUG = 1;
    int LOG_LEVEL_INFO = 2;
    int LOG_LEVEL_WARN = 3;
    int LOG_LEVEL_ERROR = 4;
}
