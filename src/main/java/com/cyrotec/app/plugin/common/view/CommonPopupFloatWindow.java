/*
 * Shows a centred dialog with a title and an HTML-rendered description that closes itself when a
 * countdown ends. onCreate sizes the window, fills in the text, blocks user cancelling and starts
 * a CountDownTimer of at least two seconds. When the timer finishes it cancels the dialog and
 * notifies the listener passed to show(listener), if there is one.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class CommonPopupFloatWindow extends Dialog {
    private String title;
    private String desc;
    private int countDownSeconds;
    private Context context;
    /**
     * Lower bound on the countdown in seconds, applied in onCreate.
     */
    private static final int MIN_COUNTDOWN_SECONDS = 2;

    @Nullable
    private ICommonPopupFloatWindowCountDown countDownListener;

    public CommonPopupFloatWindow(Context context, String title, String desc, int countDownSeconds) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.countDownSeconds = countDownSeconds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses fresh layout params instead of copying the window's, so only gravity and both sizes
        // are set and every other field keeps the LayoutParams default.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_628);
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.px_346);
        getWindow().setAttributes(lp);
        setContentView(R.layout.view_common_popup_float_window);
        ((TextView) findViewById(R.id.tv_popup_type_float_window_title)).setText(title);
        Spanned renderTitle =  Html.fromHtml(desc);
        ((TextView) findViewById(R.id.tv_popup_type_float_window_desc)).setText(renderTitle);
        // Back presses and outside touches cannot close it, so within this class only the timer's
        // cancel() closes it.
        setCancelable(false);
        // Values at or below two are raised to two, e.g. 0 or 2 gives 2 seconds and 5 stays 5; the
        // timer then runs 5000 ms with 1000 ms ticks.
        int countDownSeconds = this.countDownSeconds > MIN_COUNTDOWN_SECONDS ? this.countDownSeconds : MIN_COUNTDOWN_SECONDS;
        new FlowWindowCountDownTimer(countDownSeconds * 1000, 1000).start();
    }

    /**
     * Storing the listener after show() still works because onFinish reads the field at least two
     * seconds later; a plain show() leaves it as it was.
     */
    public void show(ICommonPopupFloatWindowCountDown countDownListener) {
        show();
        this.countDownListener = countDownListener;
    }

    private class FlowWindowCountDownTimer extends CountDownTimer {

        public FlowWindowCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Any error from cancelling or from the listener is logged and not rethrown.
            try {
                CommonPopupFloatWindow.this.cancel();
                if (countDownListener != null)
                    countDownListener.onFinish();
            } catch (Throwable e) {
                LocalLog.log(e);
            }
        }
    }

    /**
     * Callback run once, after the countdown ends and the dialog has been cancelled.
     */
    public interface ICommonPopupFloatWindowCountDown {
        void onFinish();
    }
}
