/*
 * Collects a tag, message, level and routing flags through chained setters, then log() checks them
 * and writes one entry to one of three sinks: the local Log helper, the CodeLog trace helper, or
 * android.util.Log. The setters only store values, and nothing is checked or sent until log()
 * runs. The fields are not reset afterwards, so a builder can be logged again with the same
 * values.
 */
package com.cyrotec.app.sdk.media.ymtinternal.log;

import com.cyrotec.app.log.codelog.CodeLog;
import com.cyrotec.app.log.codelog.Log;

public class LoggerBuilder {
    private String tag;
    private String message;
    /**
     * When both isLocal and isTrace are true, log() tests isLocal first, so the local sink wins
     * and the trace flag is ignored.
     */
    private boolean isLocal = false;

    /**
     * Left unset it stays 0, which equals LOG_LEVEL_VARIABLE, so an entry with no explicit level
     * is written at verbose level.
     */
    @LoggerLevel
    private int loggerLevel;

    // 是否走traceLog
    private boolean isTrace = false;

    public LoggerBuilder setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    public LoggerBuilder setTrace(boolean trace) {
        isTrace = trace;
        return this;
    }

    public LoggerBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LoggerBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoggerBuilder setLoggerLevel(@LoggerLevel int loggerLevel) {
        this.loggerLevel = loggerLevel;
        return this;
    }

    public void log() {
        if (tag == null) {
            throw new RuntimeException("调用log前必须设置tag");
        }
        // Trace entries are exempt from the message check, so with isTrace set a null message is
        // passed straight to CodeLog.
        if (message == null && !isTrace) {
            throw new RuntimeException("调用log前必须设置message");
        }
        // A level outside 0 to 4 matches no case and there is no default, so log() returns without
        // writing anything or throwing.
        switch (loggerLevel) {
            case LoggerLevel.LOG_LEVEL_VARIABLE:
                if (isLocal) {
                    Log.verboseTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else if (isTrace) {
                    // Trace entries at verbose level, like the debug ones below, are written
                    // through CodeLog's info call; only warn and error keep a matching CodeLog
                    // level.
                    CodeLog.infoTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else {
                    android.util.Log.v(tag, message);
                }
                break;
            case LoggerLevel.LOG_LEVEL_DEBUG:
                if (isLocal) {
                    Log.debugTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else if (isTrace) {
                    CodeLog.infoTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else {
                    android.util.Log.d(tag, message);
                }
                break;
            case LoggerLevel.LOG_LEVEL_INFO:
                if (isLocal) {
                    Log.infoTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else if (isTrace) {
                    CodeLog.infoTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else {
                    android.util.Log.i(tag, message);
                }
                break;
            case LoggerLevel.LOG_LEVEL_WARN:
                if (isLocal) {
                    Log.warnTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else if (isTrace) {
                    CodeLog.warnTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else {
                    android.util.Log.w(tag, message);
                }
                break;
            case LoggerLevel.LOG_LEVEL_ERROR:
                if (isLocal) {
                    Log.errorTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else if (isTrace) {
                    CodeLog.errorTagged(tag, message, "com/ymt360/app/sdk/media/ymtinternal/log/LoggerBuilder");
                } else {
                    android.util.Log.e(tag, message);
                }
                break;
        }

    }

    public static LoggerBuilder newBuilder() {
        return new LoggerBuilder();
    }


}
