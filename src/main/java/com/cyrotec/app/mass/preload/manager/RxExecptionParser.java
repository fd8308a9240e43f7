/*
 * Routes RxJava errors that reach a subscriber with no error callback into the app's reporting.
 * setupRxErrorHandler uses reflection to replace RxJava's static ERROR_NOT_IMPLEMENTED action with
 * ReportExceptionAction, whose call hands the throwable to reportException. reportException picks
 * one throwable from the cause chain with findAppException. Response failures are only printed,
 * and in debug builds they show a popup. Any other exception is sent to CrashReport, Trace and the
 * upload utility, and in debug builds it also shows a popup. Each popup's click listener throws
 * the stored throwable again, wrapped.
 */
package com.cyrotec.app.mass.preload.manager;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.CommonPopupView;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.ReflectUtil;

import rx.functions.Action1;
import rx.internal.util.InternalObservableUtils;

public class RxExecptionParser {

    /**
     * RxJava falls back to that action when subscribe gets no error callback, so errors raised
     * before this runs are not routed here. The field is set to the same singleton on every call,
     * so calling this twice leaves the same state.
     */
    public static void setupRxErrorHandler() {
        AppMethodBeat.i(6397);
        ReflectUtil.setStaticField(InternalObservableUtils.class, "ERROR_NOT_IMPLEMENTED", ReportExceptionAction.getInstance());
        AppMethodBeat.o(6397);
    }


    /**
     * Every return path closes AppMethodBeat id 6398, which is opened on entry, so the enter and
     * exit calls stay paired.
     */
    static void reportException(Throwable throwable) {
        AppMethodBeat.i(6398);
        if (BaseYMTApp.getApp().isDebug()) {
            throwable.printStackTrace();
        }

        // Thread CPU time, not wall time, so time the thread spends blocked is not counted.
        long startTime = SystemClock.currentThreadTimeMillis();
        Throwable appException = findAppException(throwable);
        // No link in the chain matched, so nothing is reported; in debug builds the full trace was
        // already printed above.
        if (appException == null) {
            AppMethodBeat.o(6398);
            return;
        }


        long parseTime = SystemClock.currentThreadTimeMillis() - startTime;
        // Example: if the walk took 150 ms, the result becomes an RxRuntimeException whose message
        // is the original's toString plus " parser time: 150". It has no cause and a new type, so
        // it can no longer match YmtResponseFailException and always takes the reporting branch.
        if (parseTime > 100) {
            appException = new RxRuntimeException(appException + " parser time: " + parseTime);
        }
        // Response failures are printed but never sent to the reporting services below.
        if (appException instanceof RxAPI.YmtResponseFailException) {
            appException.printStackTrace();

            if (BaseYMTApp.getApp().isDebug()) {

                // Posted to the plugin handler, so the popup is built on that handler's thread and
                // not on the thread that delivered the Rx error.
                YmtPluginApp.getHanler().post(ShowResponseFailPopupTask.create(appException));
            }

        } else {

            // The exception goes to three sinks in this order: CrashReport as a caught exception,
            // the Trace event rx_catched_exception carrying only the message, and the upload
            // utility.
            CrashReport.postCatchedException(appException);
            Trace.report("rx_catched_exception", appException.getMessage());
            UploadExceptionUtils.getInstance().upload(appException);
            if (BaseYMTApp.getApp().isDebug()) {
                appException.printStackTrace();

                YmtPluginApp.getHanler().post(ShowExceptionPopupTask.create(appException));
                // The timing ends once the popup task is posted, not once it is shown, so it
                // covers the walk and the three reports.
                LogUtil.log("exec exception use time: " + (SystemClock.currentThreadTimeMillis() - startTime));


            }
        }
        AppMethodBeat.o(6398);
    }

    /**
     * Walks from wtf down its cause chain and returns the first throwable that has a stack frame
     * whose class name passes the contains check. A throwable with an empty stack trace is skipped
     * for its cause. Returns null when wtf is null or no link matches. The cause is rewritten by
     * reflection on the object itself, so wtf's own chain is also cut at the returned link.
     */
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

    /**
     * Plain RuntimeException that carries the slow-parse message in reportException and is thrown
     * by the response-failure popup's listener.
     */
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

    /**
     * Singleton that setupRxErrorHandler installs into RxJava. call casts its argument to
     * Throwable, so any other argument fails with ClassCastException before anything is reported.
     */
    static final class ReportExceptionAction implements Action1 {
        private static final ReportExceptionAction INSTANCE;

        static {
            AppMethodBeat.i(6428);
            INSTANCE = new ReportExceptionAction();
            AppMethodBeat.o(6428);
        }

        private ReportExceptionAction() {
        }

        public static Action1 getInstance() {
            return INSTANCE;
        }

        @Override
        public void call(Object throwable) {
            AppMethodBeat.i(6427);
            ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/manager/RxExecptionParser$$Lambda$1","");
            AppMethodBeat.i(6404);
            RxExecptionParser.reportException((Throwable) throwable);
            AppMethodBeat.o(6404);
            AppMethodBeat.o(6427);
        }
    }

    /**
     * Posted by reportException for response failures in debug builds. run shows Popup_1 over the
     * current activity with the message and an empty second text, plus a listener that throws the
     * throwable again as RxRuntimeException.
     */
    static final class ShowResponseFailPopupTask implements Runnable {
        private final Throwable throwable;

        private ShowResponseFailPopupTask(Throwable throwable) {
            this.throwable = throwable;
        }

        public static Runnable create(Throwable throwable) {
            AppMethodBeat.i(31353);
            ShowResponseFailPopupTask task = new ShowResponseFailPopupTask(throwable);
            AppMethodBeat.o(31353);
            return task;
        }

        @Override
        public void run() {
            AppMethodBeat.i(31352);
            AppMethodBeat.i(6402);
            CommonPopupView.Popup_1.show(BaseYMTApp.getApp().getCurrentActivity(),
                    this.throwable.getMessage(), "", ThrowRxRuntimeExceptionListener.create(this.throwable));
            AppMethodBeat.o(6402);
            AppMethodBeat.o(31352);
        }
    }

    /**
     * Works like ShowResponseFailPopupTask but is posted for reported exceptions, and its listener
     * throws a plain RuntimeException.
     */
    static final class ShowExceptionPopupTask implements Runnable {
        private final Throwable throwable;

        private ShowExceptionPopupTask(Throwable throwable) {
            this.throwable = throwable;
        }

        public static Runnable create(Throwable throwable) {
            AppMethodBeat.i(31351);
            ShowExceptionPopupTask task = new ShowExceptionPopupTask(throwable);
            AppMethodBeat.o(31351);
            return task;
        }

        @Override
        public void run() {
            AppMethodBeat.i(31350);
            AppMethodBeat.i(6400);
            CommonPopupView.Popup_1.show(BaseYMTApp.getApp().getCurrentActivity(), this.throwable.getMessage(), "", ThrowRuntimeExceptionListener.create(this.throwable));
            AppMethodBeat.o(6400);
            AppMethodBeat.o(31350);
        }
    }

    /**
     * onClick ignores a fast repeat click on the same view, logs the view, then calls
     * throwWrapped. That method throws a RuntimeException whose cause is the stored throwable, so
     * the exception propagates out of onClick.
     */
    @NBSInstrumented
    static final class ThrowRuntimeExceptionListener implements android.view.View.OnClickListener {
        private final Throwable throwable;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(31354);
            NBSActionInstrumentation.onClickEventEnter(view, this);

            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(31354);
                return;
            }
            LocalLog.log(view);


            throwWrapped(view);
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(31354);
        }

        private ThrowRuntimeExceptionListener(Throwable throwable) {
            this.throwable = throwable;
        }

        public static android.view.View.OnClickListener create(Throwable throwable) {
            AppMethodBeat.i(31355);
            ThrowRuntimeExceptionListener listener = new ThrowRuntimeExceptionListener(throwable);
            AppMethodBeat.o(31355);
            return listener;
        }

        private void throwWrapped(View view) {
            AppMethodBeat.i(6401);
            RuntimeException exception = new RuntimeException(this.throwable);
            AppMethodBeat.o(6401);
            throw exception;
        }
    }

    /**
     * Same flow as ThrowRuntimeExceptionListener, except the thrown type is RxRuntimeException,
     * which keeps the stored throwable as its cause.
     */
    @NBSInstrumented
    static final class ThrowRxRuntimeExceptionListener implements android.view.View.OnClickListener {
        private final Throwable throwable;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(31357);
            NBSActionInstrumentation.onClickEventEnter(view, this);

            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(31357);
                return;
            }
            LocalLog.log(view);


            throwWrapped(view);
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(31357);
        }

        private ThrowRxRuntimeExceptionListener(Throwable throwable) {
            this.throwable = throwable;
        }

        public static android.view.View.OnClickListener create(Throwable throwable) {
            AppMethodBeat.i(31358);
            ThrowRxRuntimeExceptionListener listener = new ThrowRxRuntimeExceptionListener(throwable);
            AppMethodBeat.o(31358);
            return listener;
        }

        private void throwWrapped(View view) {
            AppMethodBeat.i(6403);
            RxExecptionParser.RxRuntimeException exception = new RxExecptionParser.RxRuntimeException(this.throwable);
            AppMethodBeat.o(6403);
            throw exception;
        }
    }
}
