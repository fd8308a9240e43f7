/*
 * Shows an advert image as a full-width dialog, but only once the image has loaded. Callers
 * construct the dialog and call showWhenLoaded, which loads img_url through Universal Image
 * Loader. On success the listener stores the bitmap and calls show() if PopupViewManager's
 * isCanShowDialog returns 1; on failure it dismisses. onCreate then sizes the image view from that
 * bitmap, shows the close icon and wires the taps: the image records an ad-click track entry and
 * opens the advert URL, and the close icon dismisses. If onCreate runs with no bitmap, the dialog
 * dismisses itself at once.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class PopupViewAdvert extends BaseDialog {

    private Context context;

    /**
     * Set only by the loader callback, just before show(). onCreate depends on it already being
     * set at that point.
     */
    @Nullable
    Bitmap bitmap;

    AdMateriel advert;
    /**
     * Looked up in onCreate and stays null until then.
     */
    @Nullable
    private ImageView closeView;

    public PopupViewAdvert(Activity context, AdMateriel advert) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5279);
        this.context = context;
        this.advert = advert;

        // Copies the current window attributes and overrides only gravity and size, so other
        // attributes from the style are kept. onCreate later resets the height to wrap content.
        WindowManager.LayoutParams lwp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lwp.copyFrom(window.getAttributes());
        lwp.gravity = Gravity.CENTER;
        lwp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lwp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lwp);
        AppMethodBeat.o(5279);
    }

    @SuppressLint("infer")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5280);
        super.onCreate(savedInstanceState);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);

        setContentView(R.layout.popup_view_advert);
        final ImageView iv_popup_view = (ImageView) findViewById(R.id.iv_popup_view);
        iv_popup_view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("infer")
            public void onClick(View view) {
                AppMethodBeat.i(5275);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5275);
                    return;
                }
                LocalLog.log(view);
                /** 统计广告*/
                AdvertTrackUtil.getInstance().addTrackDataDb(advert.getAd_id(), 2, advert.attr, 0L);

                // With a URL, the ad opens (titled by ad_title) and the dialog closes. Without
                // one, the dialog only becomes cancelable and stays open.
                if (advert != null && !TextUtils.isEmpty(advert.url)) {
                    //跳转指定url
                    PluginWorkHelper.jump(advert.url, advert.ad_title);

                    dismiss();
                } else {
                    setCancelable(true);
                }


                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5275);
            }
        });

        closeView = (ImageView) findViewById(R.id.iv_close_image_dialog);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(5276);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5276);
                    return;
                }
                LocalLog.log(view);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5276);
            }
        });

        // Covers show() being reached without a loaded image. The trace pair is closed before the
        // early return.
        if (bitmap == null) { //防止空指针
            dismiss();
            AppMethodBeat.o(5280);
            return;
        }

        //计算图片位置大小
        iv_popup_view.setImageBitmap(bitmap);
        // Width is the screen width, and height keeps the image's aspect ratio: a 600x400 bitmap
        // on a 1080-pixel-wide screen gives 400 * 1080 / 600 = 720. Multiplying before the integer
        // division keeps the result from being truncated early.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(), bitmap.getHeight() * DisplayUtil.getScreenWidth() / bitmap.getWidth());
        params.gravity = Gravity.CENTER;
        iv_popup_view.setLayoutParams(params);
        iv_popup_view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The close icon is made visible only on this path, after the image is in place.
        closeView.setVisibility(View.VISIBLE);
        AppMethodBeat.o(5280);
    }

    /**
     * 加载完图片之后在显示
     */
    @SuppressLint("infer")
    public void showWhenLoaded() {
        AppMethodBeat.i(5281);
        // With no advert or no image URL, nothing is loaded and the dialog is never shown.
        if (advert == null) {
            AppMethodBeat.o(5281);
            return;
        }
        if (TextUtils.isEmpty(advert.img_url)) {
            AppMethodBeat.o(5281);
            return;
        }
        // Memory caching lets a repeat load of the same URL be served without refetching, and EXIF
        // parameters are honoured so the image's recorded orientation is applied.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        // loadImage is asynchronous: this method returns before either callback runs, so any
        // show() happens later from the listener.
        ImageLoader.getInstance().loadImage(advert.img_url, opts, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                AppMethodBeat.i(5277);
                try {
                    // Wrapped in try/catch so an exception from dismiss is logged instead of
                    // propagating into the loader callback.
                    dismiss();
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
                AppMethodBeat.o(5277);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                AppMethodBeat.i(5278);
                try {
                    // Only a return value of exactly 1 permits display; any other value drops the
                    // loaded image and the dialog stays hidden. The bitmap is assigned before
                    // show() because onCreate, triggered by the first show(), reads it.
                    if (PopupViewManager.getInstance().isCanShowDialog() == 1) {
                        bitmap = loadedImage;
                        show();
                    }
                } catch (Throwable t) {
                    LocalLog.log(t);
                    t.printStackTrace();
                }
                AppMethodBeat.o(5278);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        AppMethodBeat.o(5281);

    }


}
