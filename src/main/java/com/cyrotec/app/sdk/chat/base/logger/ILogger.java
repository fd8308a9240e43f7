/*
 * Declares string-message logging calls: five single-letter methods, five local-prefixed
 * counterparts, and four loggerTrace methods, each overloaded to take an optional name before the
 * message.
 */
package com.cyrotec.app.sdk.chat.base.logger;

public interface ILogger {
    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);

    void localV(String msg);

    void localD(String msg);

    void localI(String msg);

    void localW(String msg);

    void localE(String msg);

    void loggerTraceD(String msg);

    void loggerTraceE(String msg);

    void loggerTraceI(String msg);

    void loggerTraceW(String msg);

    void loggerTraceD(String name, String msg);

    void loggerTraceE(String name, String msg);

    void loggerTraceI(String name, String msg);

    void loggerTraceW(String name, String msg);
}
