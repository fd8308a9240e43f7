/*
 * Hides the first child after inflation and shows or hides it on setOpen, either at once or by a
 * 200 ms vertical slide. The open flag changes as soon as setOpen is called. The listener hears of
 * the change only when the change has finished, so with animation that is at the end of the slide.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer: its first child is the content, which slides down to open and up to close. It starts
 * closed.
 */
public class Panel extends LinearLayout {
    /**
     * Length of the slide, in milliseconds.
     */
    private static final int ANIMATION_MS = 200;

    private boolean open;
    private OnPanelListener panelListener;

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    public Panel(Context context) {
        this(context, null);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getContent() != null) {
            getContent().setVisibility(GONE);
        }
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(final boolean open, boolean animate) {
        final View content = getContent();
        // Also returns when the state already matches, so repeated calls neither restart the slide
        // nor notify the listener twice.
        if (content == null || this.open == open) {
            return;
        }
        this.open = open;
        // A cancelled ViewPropertyAnimator does not run its end action, so a half-done slide
        // cannot later set a stale visibility.
        content.animate().cancel();
        // The && binds first: jump when not animating, or when closing content that has never been
        // laid out (height 0), since there is nothing to slide.
        if (!animate || content.getHeight() == 0 && !open) {
            content.setTranslationY(0);
            content.setVisibility(open ? VISIBLE : GONE);
            notifyListener();
            return;
        }
        content.setVisibility(VISIBLE);
        if (open) {
            // Opening starts one full height above its place and slides down to 0; for example,
            // height 300 starts at -300.
            content.setTranslationY(-content.getHeight());
        }
        content.animate().translationY(open ? 0 : -content.getHeight()).setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Translation goes back to 0, so a closed content is in its normal place
                        // when next shown.
                        content.setTranslationY(0);
                        content.setVisibility(open ? VISIBLE : GONE);
                        notifyListener();
                    }
                });
    }

    private void notifyListener() {
        if (panelListener == null) {
            return;
        }
        // Reads the current flag, which setOpen sets before the slide, so the callback matches the
        // last requested state.
        if (open) {
            panelListener.onPanelOpened(this);
        } else {
            panelListener.onPanelClosed(this);
        }
    }

    /**
     * The first child is the content; it is null when the panel has no children.
     */
    private View getContent() {
        return getChildAt(0);
    }
}
