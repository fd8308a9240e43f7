/*
 * Shows short toasts built from the app-wide context, always on the main thread. Every public
 * method funnels into the private show(msg, center). Only showInCenter asks for centred placement;
 * every other wrapper gives the default position. The Runnable is built once, then either run at
 * once or posted through one shared main-looper Handler.
 */
package com.cyrotec.app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * Short toasts with the app's context, shown on the main thread whatever thread calls.
 */
public class ToastUtil {
    /**
     * Created at class load and bound to the main looper, so anything posted here runs on the UI
     * thread no matter which thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, false);
    }

    public static void showInCenter(String msg) {
        show(msg, true);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showTip(String msg) {
        show(msg);
    }

    public static void showHint(String msg) {
        show(msg);
    }

    public static void showInfo(String msg) {
        show(msg);
    }

    public static void showNotice(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    private static void show(final String msg, final boolean center) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseYMTApp.getContext(), msg, Toast.LENGTH_SHORT);
                if (center) {
                    // Zero x and y offsets keep the toast exactly at the centre of the screen.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown synchronously, before show returns. On a thread
        // with no looper, myLooper() returns null and never equals the main looper, so the
        // Runnable is posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
