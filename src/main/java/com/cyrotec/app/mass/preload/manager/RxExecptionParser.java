package com.cyrotec.app.mass.preload.manager;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.util.ReflectUtil;

import rx.internal.util.InternalObservableUtils;

public class RxExecptionParser {

    public static void setupRxErrorHandler() {
        AppMethodBeat.i(6397);
        ReflectUtil.setStaticField(InternalObservableUtils.class, "ERROR_NOT_IMPLEMENTED", RxExecptionParser$$Lambda$1.getInstance());
        AppMethodBeat.o(6397);
    }


    static void reportException(Throwable throwable) {
        AppMethodBeat.i(6398);
        if (BaseYMTApp.getApp().isDebug()) {
            throwable.printStackTrace();
        }

        long t = SystemClock.currentThreadTimeMillis();
        Throwable appException = findAppException(throwable);
        if (appException == null) {
            AppMethodBeat.o(6398);
            return;
        }


        long l = SystemClock.currentThreadTimeMillis() - t;
        if (l > 100) {
            appException = new RxRuntimeException(appException + " parser time: " + l);
        }
        if (appException instanceof RxAPI.YmtResponseFailException) {
            appException.printStackTrace();

            if (BaseYMTApp.getApp().isDebug()) {

                YmtPluginApp.getHanler().post(RxExecptionParser$$Lambda$2.create(appException));
            }

        } else {

            CrashReport.postCatchedException(appException);
            Trace.report("rx_catched_exception", appException.getMessage());
            UploadExceptionUtils.getInstance().upload(appException);
            if (BaseYMTApp.getApp().isDebug()) {
                appException.printStackTrace();

                YmtPluginApp.getHanler().post(RxExecptionParser$$Lambda$3.create(appException));
                LogUtil.log("exec exception use time: " + (SystemClock.currentThreadTimeMillis() - t));


            }
        }
        AppMethodBeat.o(6398);
    }

    @Nullable
    public static Throwable findAppException(Throwable wtf) {
        AppMethodBeat.i(6399);
        Throwable throwable = wtf;
        while (throwable != null) {
            for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                if (stackTraceElement.getClassName().contains("")) {
                    if (throwable.getCause() != null) {
                        // a cause pointing at the throwable itself reads as no cause
                        ReflectUtil.setField(throwable, "cause", throwable);
                    }
                    AppMethodBeat.o(6399);
                    return throwable;
                }
            }

            throwable = throwable.getCause();
        }
        AppMethodBeat.o(6399);
        return null;
    }

    public static class RxRuntimeException extends RuntimeException {
        public RxRuntimeException() {
        }

        public RxRuntimeException(String message) {
            super(message);
        }

        public RxRuntimeException(Throwable cause) {
            super(cause);
        }
    }
}
