/*
 * Declares a logging contract of fifteen methods, each taking a tag and a message, in three
 * families of five levels each: plain calls, local-log calls and trace-log calls, told apart here
 * only by method name.
 */
package com.cyrotec.app.sdk.media.ymtinternal.log;

public interface ILogger {

    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);

    void i(String tag, String message);

    void localLogI(String tag, String message);

    void localLogD(String tag, String message);

    void localLogV(String tag, String message);

    void localLogW(String tag, String message);

    void localLogE(String tag, String message);

    void traceLogI(String tag, String message);

    void traceLogD(String tag, String message);

    void traceLogE(String tag, String message);

    void traceLogV(String tag, String message);

    void traceLogW(String tag, String message);


}
