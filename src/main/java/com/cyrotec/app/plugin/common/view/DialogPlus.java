/*
 * The Builder collects every setting and is handed whole to the private constructor; a content
 * holder must be set before create, because the constructor reads its view. The constructor
 * detaches that view from any previous parent and centres it or pins it to the bottom of a
 * full-screen FrameLayout root. It then routes root taps and every dialog dismissal back through
 * this object. show and dismiss act only when the showing state calls for it, so repeated calls do
 * nothing. show also starts the optional entry animation and calls the showing listener.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * A dialog that lays its content over the whole screen on a coloured background, in the
 * centre or at the bottom. A cancelable one closes on the back key or a tap beside the content.
 */
public class DialogPlus {
    /**
     * Each value carries the android.view.Gravity flags used as the content's layout gravity
     * inside the root.
     */
    public enum Gravity {
        CENTER(android.view.Gravity.CENTER),
        BOTTOM(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);

        final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    public interface OnDismissListener {
        void onDismiss(DialogPlus dialog);
    }

    public interface OnShowingListener {
        void onShowing(DialogPlus dialog);
    }

    /**
     * Starts the content's entry animation.
     */
    public interface AnimateSetter {
        ViewPropertyAnimator with(View view);
    }

    public static class ViewHolder {
        final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    private final Builder builder;
    private final Dialog dialog;

    private DialogPlus(final Builder builder) {
        this.builder = builder;
        View content = builder.holder.view;
        // A view can have only one parent, so detaching first lets the same content move into a
        // new dialog's root instead of addView throwing.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout root = new FrameLayout(builder.context);
        if (builder.backgroundColorResourceId != 0) {
            root.setBackgroundResource(builder.backgroundColorResourceId);
        }
        // Bottom content spans the screen width like a sheet; centred content keeps its own width.
        int width = builder.gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(content, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity.value));
        // Taps on the content stay there; taps beside it reach the root.
        content.setClickable(true);
        // The root fills the screen, so this fires only for taps that miss the clickable content.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelable) {
                    dismiss();
                }
            }
        });
        // The translucent, title-less theme leaves the root's own background as the only backdrop.
        dialog = new Dialog(builder.context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Through Dialog this same flag decides whether the back key closes it.
        dialog.setCancelable(builder.cancelable);
        // Reached by every close, whether from the back key, a tap beside the content or
        // dismiss(), so the listener hears each one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
    }

    public DialogPlus show() {
        if (!dialog.isShowing()) {
            dialog.show();
            // Runs after dialog.show so the content is attached when the animation starts.
            if (builder.inAnimation != null) {
                builder.inAnimation.with(builder.holder.view).start();
            }
            if (builder.onShowingListener != null) {
                builder.onShowingListener.onShowing(this);
            }
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        final Context context;
        ViewHolder holder;
        Gravity gravity = Gravity.CENTER;
        int backgroundColorResourceId;
        boolean cancelable = true;
        OnDismissListener onDismissListener;
        OnShowingListener onShowingListener;
        AnimateSetter inAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(ViewHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColorResourceId(int resourceId) {
            this.backgroundColorResourceId = resourceId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnShowingListener(OnShowingListener listener) {
            this.onShowingListener = listener;
            return this;
        }

        public Builder setInAnimation(AnimateSetter animateSetter) {
            this.inAnimation = animateSetter;
            return this;
        }

        /**
         * Each call builds a new Dialog around the same content view, and the constructor moves
         * that view into the newest root.
         */
        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
