/*
 * Shows a full-screen advert image in a DialogPlus popup, and only once its image has been
 * downloaded. showWhenLoaded starts an asynchronous load. A static listener holds the popup only
 * weakly. When the load succeeds, the listener stores the bitmap and calls show, but only while
 * PopupViewManager.isCanShowDialog() returns 1. When the load fails, it dismisses the popup. show
 * sizes the image to the screen width and builds the dialog on first use, then reuses it. The
 * dialog's showing and dismiss callbacks keep PopupTaskManager's state in step. A tap on the image
 * notifies the confirm listener, records a tracking entry and opens the advert URL, while the
 * close icon dismisses.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.PopupTaskManager;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.lang.ref.WeakReference;

/**
 * Extends BaseDialog but draws through a separate DialogPlus, and the show and dismiss overrides
 * here never call the inherited versions.
 */
public class PopupViewAdvertV2 extends BaseDialog implements View.OnClickListener {
    private DialogPlus.Builder dialogBuilder;
    private DialogPlus dialog;
    private View contentView;
    private ImageView popupImage;
    private ImageView closeImage;
    private AdMateriel materiel;
    private OnConfirmListener listener;
    private Context context;
    /**
     * Set by the loading listener just before show; while it is null, show dismisses instead of
     * displaying.
     */
    private Bitmap bitmap;

    /**
     * The activity is required because the layout is inflated and the DialogPlus builder is made
     * from it right away.
     */
    public PopupViewAdvertV2(Activity context, AdMateriel materiel) {
        super(context, R.style.ymt_dialog_fullscreen);
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        this.materiel = materiel;
        // Inflated with no parent and handed to DialogPlus as its content holder, so this view is
        // what the dialog displays.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_view_advert, null);
        popupImage = (ImageView) contentView.findViewById(R.id.iv_popup_view);
        closeImage = (ImageView) contentView.findViewById(R.id.iv_close_image_dialog);

        popupImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // The builder is kept and the dialog is not created here, so nothing exists to show until
        // an image has loaded; back and outside taps cannot cancel it.
        dialogBuilder = new DialogPlus.Builder(context)
                .setBackgroundColorResourceId(R.color.color_99000000)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setCancelable(false)
                .setOnShowingListener(new DialogPlus.OnShowingListener() {
                    @Override
                    public void onShowing(DialogPlus dialog) {
                        // Reports true while showing and false on dismiss, so PopupTaskManager's
                        // flag follows this dialog's visibility.
                        PopupTaskManager.getInstance().onStatChanged(true);
                    }
                }).setOnDismissListener(new DialogPlus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        PopupTaskManager.getInstance().onStatChanged(false);
                    }
                })
                .setContentHolder(new DialogPlus.ViewHolder(contentView));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated fast taps are ignored; the exit call before returning keeps the instrumentation
        // enter and exit calls paired.
        if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v, "com/ymt360/app/plugin/common/view/PopupViewAdvertV2");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.iv_popup_view) {
            if (listener != null) {
                listener.onConfirm();
            }
            // Records a tracking entry for the ad id with code 2 and the materiel's attr on every
            // image tap, before navigation is decided.
            AdvertTrackUtil.getInstance().addTrackDataDb(materiel.getAd_id(), 2, materiel.attr, 0L);
            // With a URL, the popup jumps to it and closes; without one, it stays open and only
            // calls the inherited setCancelable(true).
            if (materiel != null && !TextUtils.isEmpty(materiel.url)) {
                PluginWorkHelper.jump(materiel.url, materiel.ad_title);
                dismiss();
            } else {
                setCancelable(true);
            }
        } else if (v.getId() == R.id.iv_close_image_dialog) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns silently when there is no materiel or no image URL, so the popup never appears; the
     * image is cached in memory and EXIF orientation is honoured.
     */
    public void showWhenLoaded() {
        if (materiel == null) {
            return;
        }
        if (TextUtils.isEmpty(materiel.img_url)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().loadImage(materiel.img_url, options, new PopupImageLoadingListener(this));
    }

    @Override
    public void show() {
        // Displays only with a loaded bitmap; otherwise it falls through to dismiss, which does
        // nothing before the dialog exists.
        if (bitmap != null &&
                popupImage != null) {
            popupImage.setImageBitmap(bitmap);
            // The height keeps the image's aspect ratio at full screen width, in integer math: a
            // 750x1000 bitmap on a 1080 px wide screen gets 1080*1000/750 = 1440 px.
            LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(
                    DisplayUtil.getScreenWidth(),
                    DisplayUtil.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth());
            pam.gravity = Gravity.CENTER;
            popupImage.setLayoutParams(pam);
            popupImage.setScaleType(ImageView.ScaleType.FIT_XY);
            closeImage.setVisibility(View.VISIBLE);
            // Closes any progress dialog shown through DialogHelper so it does not sit over the
            // popup.
            DialogHelper.dismissProgressDialog();

            // The first show builds the dialog from the stored builder; later calls reuse that
            // same instance.
            if (dialog == null) {
                dialog = dialogBuilder
                        .create()
                        .show();
            } else {
                dialog.show();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Acts only on the DialogPlus and skips super, so calling it before the first show has no
     * effect.
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Static, and holding the popup through a WeakReference, so a pending download does not keep
     * the popup or its activity reachable; if the popup has been collected, callbacks do nothing.
     */
    private static class PopupImageLoadingListener implements ImageLoadingListener {

        WeakReference<PopupViewAdvertV2> ref;

        public PopupImageLoadingListener(PopupViewAdvertV2 popupViewAdvertV2) {
            ref = new WeakReference<PopupViewAdvertV2>(popupViewAdvertV2);
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed download dismisses the popup, which is a no-op when it was never shown; any
            // exception is logged and swallowed.
            try {
                if (ref == null || ref.get() == null) {
                    return;
                }
                ref.get().dismiss();
            } catch (Exception e) {
                LocalLog.log(e, "com/cyrotec/app/plugin/common/view/PopupViewAdvertV2$PopupImageLoadingListener");
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                if (ref == null || ref.get() == null) {
                    return;
                }
                // The bitmap is stored and shown only when the manager returns 1; otherwise the
                // loaded image is dropped and the popup stays hidden.
                if (PopupViewManager.getInstance().isCanShowDialog() == 1) {
                    ref.get().bitmap = loadedImage;
                    ref.get().show();
                }
            } catch (Throwable e) {
                LocalLog.log(e, "com/cyrotec/app/plugin/common/view/PopupViewAdvertV2$PopupImageLoadingListener");
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

}
