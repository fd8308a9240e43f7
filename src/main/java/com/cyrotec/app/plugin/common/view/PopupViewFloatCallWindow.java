/*
 * Shows a full-screen call dialog that cannot be cancelled by the user, with a looping wave
 * animation, an avatar and three HTML text lines, then closes itself after a countdown. The
 * constructor stores all inputs. onCreate picks the layout, fills the views and starts a timer of
 * at least minSeconds. When the timer ends, the dialog dismisses itself and notifies the listener
 * that show(listener) registered. A dismiss listener stops the animation.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class PopupViewFloatCallWindow extends BaseDialog {
    /**
     * Layout selector: 1 uses popup_view_float_call_window, and any other value uses the _2
     * variant.
     */
    private int callType = 1;
    /**
     * The lower limit on the countdown in seconds, so the dialog stays up for at least two
     * seconds.
     */
    private static final int minSeconds = 2;
    private int durationSeconds;
    private Context context;
    private String avatarUrl;
    private String sourceText;
    private String targetText;
    private String tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5303);
        super.onCreate(savedInstanceState);

        if (callType == 1) {
            setContentView(R.layout.popup_view_float_call_window);
        } else {
            setContentView(R.layout.popup_view_float_call_window_2);
        }
        ImageView imageView = (ImageView) findViewById(R.id.frame_image); // frame image 所在的 view
        // The wave drawable is started here and stopped in the dismiss listener below, so it does
        // not keep running after the dialog closes.
        imageView.setBackgroundResource(R.drawable.anim_wave);
        final AnimationDrawable background = (AnimationDrawable) imageView.getBackground();
        background.start();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(5301);
                background.stop();
                AppMethodBeat.o(5301);
            }
        });

        ImageView ivAvatar = (ImageView) findViewById(R.id.cv_avatar);
        ImageLoadManager.loadAvatar(context, avatarUrl, ivAvatar);
        TextView tvSource = (TextView) findViewById(R.id.tv_call_source);
        tvSource.setText(Html.fromHtml(sourceText));
        TextView tvTarget = (TextView) findViewById(R.id.tv_call_target);
        tvTarget.setText(Html.fromHtml(targetText));
        TextView tvTips = (TextView) findViewById(R.id.tv_call_tips);
        tvTips.setText(Html.fromHtml(tipsText));

        // The back key and outside taps cannot close the dialog. It closes through the timer or an
        // explicit dismiss().
        setCancelable(false);

        // The requested duration is raised to the minimum. For example, 5 gives 5000 ms, while 0
        // or 1 gives 2 × 1000 = 2000 ms. Ticks come every second but are ignored.
        final int countDownSeconds = durationSeconds > minSeconds ? durationSeconds : minSeconds;
        new FlowWindowCountDownTimer(countDownSeconds * 1000, 1000).start();
        AppMethodBeat.o(5303);
    }

    /**
     * 倒计时
     */
    private class FlowWindowCountDownTimer extends CountDownTimer {

        public FlowWindowCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Closes the dialog if it is still open, then notifies the caller. Any exception is
         * logged, so a failing listener or dismiss cannot crash the timer callback.
         */
        @Override
        public void onFinish() {
            AppMethodBeat.i(5302);
            try {
                Log.i("call_dialog", "finish");
                if (isShowing()) {
                    dismiss();
                }
                if (countDownListener != null) {
                    Log.i("call_dialog", "listener finish");
                    countDownListener.onFinish();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            AppMethodBeat.o(5302);
        }
    }

    @Nullable
    private ICommonPopupFloatWindowCountDown countDownListener;

    public PopupViewFloatCallWindow(Context context, int callType, String avatarUrl, String sourceText, String targetText, String tipsText, int durationSeconds) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.callType = callType;
        this.avatarUrl = avatarUrl;
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.tipsText = tipsText;
        this.durationSeconds = durationSeconds;
    }

    /**
     * The timer starts inside show(), yet the listener is assigned just after it. This is still in
     * time because CountDownTimer delivers onFinish later through a Handler on this thread. If
     * show() throws, the error is logged and no listener is set.
     */
    public void show(ICommonPopupFloatWindowCountDown countDownListener) {
        AppMethodBeat.i(5304);
        try {
            this.show();
            this.countDownListener = countDownListener;
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(5304);
    }


    public interface ICommonPopupFloatWindowCountDown {
        void onFinish();
    }
}
