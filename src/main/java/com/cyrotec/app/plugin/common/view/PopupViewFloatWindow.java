/*
 * Shows a small centred dialog with a plain title and an HTML description that the user cannot
 * cancel, and closes it after a countdown. The constructor stores the inputs. onCreate sizes the
 * window, fills the two text views and starts a timer of at least minSeconds. When the timer ends,
 * the dialog dismisses itself and calls the listener registered through show(listener).
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

//自定义的vdialog
public class PopupViewFloatWindow extends BaseDialog {
    private String title;
    private String desc;
    private Context context;
    private int durationSeconds;
    private static final int minSeconds = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5306);
        super.onCreate(savedInstanceState);

        // The window gets fresh attributes: centred, with a fixed px_628 width and px_346 height.
        // This is set before the content view.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.px_628);
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.px_346);
        getWindow().setAttributes(layoutParams);

        this.setContentView(R.layout.popup_view_float_window);
        ((TextView) findViewById(R.id.tv_popup_type_float_window_title)).setText(title);
        ((TextView) findViewById(R.id.tv_popup_type_float_window_desc)).setText(Html.fromHtml(desc));

        // Neither back nor outside taps close the dialog; it relies on the timer or an explicit
        // dismiss().
        setCancelable(false);
        // Durations below two seconds are raised to two. For example, 1 gives 2000 ms and 6 gives
        // 6000 ms.
        final int countDownSeconds = durationSeconds > minSeconds ? durationSeconds : minSeconds;
        new FlowWindowCountDownTimer(countDownSeconds * 1000, 1000).start();
        AppMethodBeat.o(5306);
    }

    private class FlowWindowCountDownTimer extends CountDownTimer {

        public FlowWindowCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        /**
         * Closes the dialog if it is still showing, then notifies the listener. Exceptions are
         * logged rather than thrown.
         */
        @Override
        public void onFinish() {
            AppMethodBeat.i(5305);
            try {
                if (isShowing()) {
                    dismiss();
                }
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            AppMethodBeat.o(5305);
        }
    }

    @Nullable
    private ICommonPopupFloatWindowCountDown countDownListener;

    public PopupViewFloatWindow(Context context, String title, String desc, int durationSeconds) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.durationSeconds = durationSeconds;
    }

    /**
     * The listener is assigned after show() has started the timer. It still arrives before
     * onFinish, which is posted later on this thread. If show() throws, the error is logged and no
     * listener is stored.
     */
    public void show(ICommonPopupFloatWindowCountDown countDownListener) {
        AppMethodBeat.i(5307);
        try {
            this.show();
            this.countDownListener = countDownListener;
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(5307);
    }

    public interface ICommonPopupFloatWindowCountDown {
        void onFinish();
    }
}
