/*
 * Implements ILogger as a process-wide singleton whose fifteen methods each build a fresh
 * LoggerBuilder, set level, tag and message, optionally set the local or trace flag, and call
 * log(). Every call gets its own builder, and the instance itself holds no fields. Checks and
 * routing live entirely in LoggerBuilder, so a null tag throws from any method, and a null message
 * throws from all but the traceLog methods.
 */
package com.cyrotec.app.sdk.media.ymtinternal.log;

public class YMTMediaLogger implements ILogger {

    /**
     * Delegates to the enum holder, whose single constant is created once by JVM class
     * initialization on first use, giving thread-safe lazy creation without locks.
     */
    public static YMTMediaLogger getInstance() {
        return YMTMediaLoggerEnum.INSTANCE.getInstance();
    }

    /**
     * Private so the only instance is the one the nested enum creates.
     */
    private YMTMediaLogger() {

    }

    public enum YMTMediaLoggerEnum {
        INSTANCE;

        private final YMTMediaLogger mLogger = new YMTMediaLogger();

        public YMTMediaLogger getInstance() {
            return mLogger;
        }
    }

    @Override
    public void i(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_INFO).setTag(tag).setMessage(message).log();
    }

    @Override
    public void d(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_DEBUG).setTag(tag).setMessage(message).log();
    }

    @Override
    public void v(String tag, String message) {
        // v maps to LOG_LEVEL_VARIABLE, which LoggerBuilder writes at verbose level via
        // android.util.Log.v.
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_VARIABLE).setTag(tag).setMessage(message).log();
    }

    @Override
    public void w(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_WARN).setTag(tag).setMessage(message).log();
    }

    @Override
    public void e(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_ERROR).setTag(tag).setMessage(message).log();
    }

    @Override
    public void localLogI(String tag, String message) {
        // setLocal(true) makes LoggerBuilder use its local Log helper at this level instead of
        // android.util.Log.
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_INFO).setTag(tag).setMessage(message).setLocal(true).log();
    }

    @Override
    public void localLogD(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_DEBUG).setTag(tag).setMessage(message).setLocal(true).log();

    }

    @Override
    public void localLogV(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_VARIABLE).setTag(tag).setMessage(message).setLocal(true).log();

    }

    @Override
    public void localLogW(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_WARN).setTag(tag).setMessage(message).setLocal(true).log();

    }

    @Override
    public void localLogE(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_ERROR).setTag(tag).setMessage(message).setLocal(true).log();

    }

    @Override
    public void traceLogI(String tag, String message) {
        // setTrace(true) routes the entry to CodeLog, and a null message is accepted here, unlike
        // the plain and local variants.
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_INFO).setTag(tag).setMessage(message).setTrace(true).log();

    }

    @Override
    public void traceLogD(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_DEBUG).setTag(tag).setMessage(message).setTrace(true).log();

    }

    @Override
    public void traceLogE(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_ERROR).setTag(tag).setMessage(message).setTrace(true).log();

    }

    @Override
    public void traceLogV(String tag, String message) {
        // Verbose trace entries end up in CodeLog's info call, the same as traceLogD and
        // traceLogI.
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_VARIABLE).setTag(tag).setMessage(message).setTrace(true).log();

    }

    @Override
    public void traceLogW(String tag, String message) {
        LoggerBuilder.newBuilder().setLoggerLevel(LoggerLevel.LOG_LEVEL_WARN).setTag(tag).setMessage(message).setTrace(true).log();

    }


}
