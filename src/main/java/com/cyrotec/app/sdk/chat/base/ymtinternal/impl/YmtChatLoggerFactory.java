/*
 * Supplies the chat SDK with named loggers, caching one per name in a concurrent map so repeated
 * getLogger calls for a name return the same instance. Each logger maps its level methods onto one
 * private log method: the plain variants write to android.util.Log, the local variants to the
 * app's own Log class, both tagged with the logger name. The loggerTrace methods skip that switch
 * and go straight to the app's Trace class. Levels are the int constants at the bottom of the
 * outer class.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.log.codelog.Log;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.sdk.chat.base.logger.ILogger;
import com.cyrotec.app.sdk.chat.base.logger.ILoggerFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class YmtChatLoggerFactory implements ILoggerFactory {

    /**
     * Keyed by logger name; ConcurrentHashMap rejects null keys, so a null name throws
     * NullPointerException on the first get.
     */
    private final ConcurrentMap<String, ILogger> loggerMap = new ConcurrentHashMap<>();

    @Override
    public ILogger getLogger(String name) {
        // Fast path: an existing logger is returned without allocating a new one.
        final ILogger oldInstance = loggerMap.get(name);
        if (oldInstance != null) {
            return oldInstance;
        }
        // Two threads can both miss and each build a logger; putIfAbsent keeps whichever lands
        // first and the other thread returns that stored one, so every caller ends up with the
        // same instance.
        final ILogger newInstance = new YmtChatLogger(name);
        final ILogger mayNotExits = loggerMap.putIfAbsent(name, newInstance);
        return mayNotExits != null ? mayNotExits : newInstance;
    }

    /**
     * Holds only its name, used as the tag by the level methods; the trace methods do not use it.
     */
    private static class YmtChatLogger implements ILogger {
        private final String name;

        YmtChatLogger(String name) {
            this.name = name;
        }

        @Override
        public void v(String msg) {
            this.log(LOG_LEVEL_VARIABLE, false, msg);
        }

        @Override
        public void d(String msg) {
            this.log(LOG_LEVEL_DEBUG, false, msg);
        }

        @Override
        public void i(String msg) {
            this.log(LOG_LEVEL_INFO, false, msg);
        }

        @Override
        public void w(String msg) {
            this.log(LOG_LEVEL_WARN, false, msg);
        }

        @Override
        public void e(String msg) {
            this.log(LOG_LEVEL_ERROR, false, msg);
        }

        @Override
        public void localV(String msg) {
            this.log(LOG_LEVEL_VARIABLE, true, msg);
        }

        @Override
        public void localD(String msg) {
            this.log(LOG_LEVEL_DEBUG, true, msg);
        }

        @Override
        public void localI(String msg) {
            this.log(LOG_LEVEL_INFO, true, msg);
        }

        @Override
        public void localW(String msg) {
            this.log(LOG_LEVEL_WARN, true, msg);
        }

        @Override
        public void localE(String msg) {
            this.log(LOG_LEVEL_ERROR, true, msg);
        }

        /**
         * Trace calls pass the message, plus the extra in the two-argument forms, and this class's
         * path string, bypassing both the logger name and the level switch.
         */
        @Override
        public void loggerTraceD(String msg) {
            Trace.debug(msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceD(String msg, String extra) {
            Trace.debugWithExtra(msg, extra, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceI(String msg) {
            Trace.info(msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceI(String msg, String extra) {
            Trace.infoWithExtra(msg, extra, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceW(String msg) {
            Trace.warn(msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceW(String msg, String extra) {
            Trace.warnWithExtra(msg, extra, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceE(String msg) {
            Trace.error(msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        @Override
        public void loggerTraceE(String msg, String extra) {
            Trace.errorWithExtra(msg, extra, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
        }

        /**
         * Routes by level, then by isLocal: true sends to the app Log with the class path string
         * as a third argument, false to android.util.Log with the name as tag. For example
         * localW("x") arrives as level 3 with isLocal true and calls Log.warn(name, "x", path).
         */
        private void log(int level, boolean isLocal, String msg) {
            final String tagName = name;
            switch (level) {
                case LOG_LEVEL_VARIABLE:
                    if (isLocal) {
                        Log.verbose(tagName, msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
                    } else {
                        android.util.Log.v(tagName, msg);
                    }
                    break;
                case LOG_LEVEL_DEBUG:
                    if (isLocal) {
                        Log.debug(tagName, msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
                    } else {
                        android.util.Log.d(tagName, msg);
                    }
                    break;
                case LOG_LEVEL_INFO:
                    if (isLocal) {
                        Log.info(tagName, msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
                    } else {
                        android.util.Log.i(tagName, msg);
                    }
                    break;
                case LOG_LEVEL_WARN:
                    if (isLocal) {
                        Log.warn(tagName, msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
                    } else {
                        android.util.Log.w(tagName, msg);
                    }
                    break;
                case LOG_LEVEL_ERROR:
                    if (isLocal) {
                        Log.error(tagName, msg, "com/cyrotec/app/sdk/chat/base/ymtinternal/impl/YmtChatLoggerFactory$YmtChatLogger");
                    } else {
                        android.util.Log.e(tagName, msg);
                    }
                    break;
                // A level outside 0 to 4 is dropped silently; the public methods only ever pass
                // the five constants.
                default:
                    break;
            }
        }
    }

    /**
     * Compile-time constants, as the switch labels in log require; LOG_LEVEL_VARIABLE is the one
     * sent to android.util.Log.v and Log.verbose.
     */
    private static final int LOG_LEVEL_VARIABLE = 0;
    private static final int LOG_LEVEL_DEBUG = 1;
    private static final int LOG_LEVEL_INFO = 2;
    private static final int LOG_LEVEL_WARN = 3;
    private static final int LOG_LEVEL_ERROR = 4;
}
