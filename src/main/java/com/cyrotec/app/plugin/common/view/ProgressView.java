/*
 * A progress overlay for uploads, hidden at first, that shows a percentage label and a bar whose
 * height grows with progress. The constructor registers the view with RxEvents, whose binder
 * forwards upload State events on the main thread to notifyState. Registration happens only in the
 * constructor, and detaching from the window unbinds it. So a view that is detached and attached
 * again no longer receives updates.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.sdk.media.improve.uploader.entry.State;
import com.cyrotec.basestyle.R;

public class ProgressView extends FrameLayout {
    private TextView progressText;
    private View progressView;
    private UnBinder unbinder;
    private int barHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_uploader_progress, this);
        progressText = (TextView) findViewById(R.id.tv_upload_progress);
        progressText.setText("0%");
        progressView = findViewById(R.id.progress_view);
        // The bar's full height at 100 percent; setProgress scales it down linearly.
        barHeight = context.getResources().getDimensionPixelSize(R.dimen.px_134);
        setVisibility(View.GONE);

        //register event receive
        this.unbinder = RxEvents.getInstance().binding(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds only once, guarded by isUnbind, so repeated detaches do not unbind twice.
        if (this.unbinder != null && !this.unbinder.isUnbind()) {
            this.unbinder.unbind();
        }
    }


    /**
     * Status values other than 1 to 4 fall through the switch and leave the view as it is.
     */
    public void notifyState(State state) {
        // 1 shows the bar, 2 updates the progress, 3 and 4 reset and hide it
        switch (state.getStatus()) {
            case 1:
                setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                setProgress(0);
                setVisibility(View.GONE);
                break;
            case 2:
                // A progress update also reveals the view, in case the status 1 event was missed.
                if (getVisibility() == View.GONE) {
                    setVisibility(View.VISIBLE);
                }
                setProgress(state.getProgress());
                break;
        }
    }

    private void setProgress(float progress) {
        if (progressText != null) {
            // The float is printed as-is, so 50 becomes "50.0%" and 42.5 becomes "42.5%".
            progressText.setText(progress + "%");
        }
        if (progressView != null) {
            // The bar height is a fraction of barHeight; with barHeight 200 px and progress 25 it
            // becomes (int)(200*0.25) = 50 px, and requestLayout applies it.
            progressView.getLayoutParams().height = (int) (barHeight * (progress / 100.0f));
            progressView.requestLayout();
        }
    }
}
