/*
 * Shows a full-width image popup only after its image has loaded. showWhenLoaded fetches imageUrl
 * through Universal Image Loader, and on success stores the bitmap in the bitmap field and calls
 * show(); the first show() runs onCreate, which lays out the image. The bitmap field is the state
 * shared between the load callback and onCreate, so it must be set before show(). onCreate
 * dismisses the dialog when bitmap is still null, for example when show() is called directly. Taps
 * on the image and on the close icon go to the optional listeners, with fallbacks when those are
 * null.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.infer.annotation.SuppressLint;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 弹窗
 */
public class PopupViewImage extends BaseDialog {
    /**
     * Set only by the load callback in showWhenLoaded, just before show(). onCreate reads it to
     * choose between displaying the image and dismissing.
     */
    @Nullable
    Bitmap bitmap;
    /**
     * Receives this dialog and the image view's id when the image is tapped. When null, a tap only
     * makes the dialog cancelable.
     */
    @Nullable
    DialogInterface.OnClickListener clickListener;
    /**
     * When set, it is called on close-icon taps instead of dismissing. When null, the close icon
     * dismisses the dialog itself.
     */
    @Nullable
    DialogInterface.OnClickListener closeListener;
    private Context context;
    private String imageUrl;
    @Nullable
    private ImageView closeButton;
    /**
     * Read in onCreate to show or hide the close icon.
     */
    private boolean showClose;

    public PopupViewImage(Context context, boolean showClose, String imageUrl, @Nullable DialogInterface.OnClickListener listener) {
        this(context, showClose, imageUrl, listener, null);
    }

    /**
     * Requests a centered window that fills the screen in both directions. onCreate later calls
     * setLayout with WRAP_CONTENT height, which replaces the height set here. AppMethodBeat.i and
     * AppMethodBeat.o take the same number on entry and on every exit path, a pairing that each
     * method in these files keeps.
     */
    public PopupViewImage(Context context, boolean showClose, String imageUrl, @Nullable DialogInterface.OnClickListener listener, @Nullable DialogInterface.OnClickListener closeListener) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5312);
        this.context = context;
        this.imageUrl = imageUrl;
        this.clickListener = listener;
        this.closeListener = closeListener;
        this.showClose = showClose;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        AppMethodBeat.o(5312);
    }

    @Override
    @SuppressLint("infer")
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5313);
        super.onCreate(savedInstanceState);
        // Width stays MATCH_PARENT, but the height now wraps the layout's content instead of
        // filling the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_view_image);
        final ImageView imageView = (ImageView) this.findViewById(R.id.iv_popup_view);
        imageView.setOnClickListener(new View.OnClickListener(){
            public void onClick(final View v){
                AppMethodBeat.i(5308);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // hashCode() here belongs to the anonymous listener, not the dialog, so the check
                // is keyed per listener. A tap it reports as a fast double click returns after
                // closing the instrumentation bracket.
                if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5308);
                    return;
                }
                LocalLog.log(v);
                // A non-null clickListener is responsible for any dismissal. Without one, the tap
                // does not dismiss and only enables cancelling with the back key.
                if(clickListener != null){
                    clickListener.onClick(PopupViewImage.this, v.getId());
                }else{
                    setCancelable(true);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5308);
            }
        });
        closeButton = (ImageView) this.findViewById(R.id.iv_close_image_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5309);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same per-listener double-click guard as the image tap, keyed on this listener's
                // hashCode.
                if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5309);
                    return;
                }
                LocalLog.log(v);
                if(closeListener != null){
                    closeListener.onClick(PopupViewImage.this, v.getId());
                }else{
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5309);
            }
        });

        // This is reached with a null bitmap when show() ran without a completed load. The dialog
        // dismisses itself and skips the sizing below, while the listeners above stay attached.
        if(bitmap == null){
            dismiss();
            AppMethodBeat.o(5313);
            return;
        }
        imageView.setImageBitmap(bitmap);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Height keeps the bitmap's aspect ratio. Multiplying before dividing limits integer
        // truncation. If DisplayUtil.getScreenWidth() is 1080, a 600x300 bitmap gives 1080x540.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenWidth() * height / width);
        lp.gravity = Gravity.CENTER;

        imageView.setLayoutParams(lp);

        // FIT_XY stretches the bitmap to the computed bounds. Those bounds keep the bitmap's
        // ratio, so the image is not distorted.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if(!showClose){
            closeButton.setVisibility(View.GONE);
        }else{
            closeButton.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(5313);
    }

    @SuppressLint("infer")
    public void showWhenLoaded(){
        AppMethodBeat.i(5314);
        // A null or empty URL returns without loading, so this method never shows the dialog in
        // that case.
        if(TextUtils.isEmpty(imageUrl)){
            AppMethodBeat.o(5314);
            return;
        }
        // The loaded bitmap is kept in the memory cache and oriented according to its EXIF data.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        // loadImage returns at once, and the result arrives later through one of the callbacks
        // below.
        ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load dismisses the dialog, which has not been shown. Any exception from
                // dismiss is logged and not thrown into the loader's callback.
                AppMethodBeat.i(5310);
                try{
                    dismiss();
                }catch (Exception e){
                    LocalLog.log(e);
                    e.printStackTrace();
                }
                AppMethodBeat.o(5310);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                AppMethodBeat.i(5311);
                try{
                    /**
                     * 只显示一个弹窗
                     */
                    if (PopupViewManager.getInstance().isCanShowDialog() == 1) {
                        PopupViewImage.this.bitmap = bitmap;
                        PopupViewImage.this.show();
                    }
                }catch (Throwable e){
                    LocalLog.log(e);
                    e.printStackTrace();
                }
                AppMethodBeat.o(5311);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        AppMethodBeat.o(5314);
    }

}
