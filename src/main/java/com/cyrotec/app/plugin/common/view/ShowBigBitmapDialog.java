/*
 * A full-screen dialog that previews one image and closes when the image is tapped. Every
 * constructor ends in the four-argument one. That constructor falls back to the plugin application
 * context when given none and loads the image from the network or a local file. It shows the
 * delete row only when a listener is supplied. Tapping delete dismisses the dialog and then passes
 * the stored position to the listener.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShowBigBitmapDialog extends Dialog {

    private ImageView imageView;
    private Context context;
    private TextView delImgText;
    private LinearLayout delPicLayout;

    public ShowBigBitmapDialog(String imgUrl) {
        // No listener is passed, so the delete row keeps whatever visibility the layout gives it;
        // the context is the current activity from BaseYMTApp.
        this(imgUrl, 0, null, BaseYMTApp.getApp().getCurrentActivity());
    }

    public ShowBigBitmapDialog(String imgUrl, int position, RefreshGvListener listener) {
        this(imgUrl, position, listener, BaseYMTApp.getApp().getCurrentActivity());
        AppMethodBeat.i(5512);
        AppMethodBeat.o(5512);
    }

    public ShowBigBitmapDialog(final String imgFile, final int position, final RefreshGvListener refreshGv, Context context) {
        super(context != null ? context : YmtPluginApp.getContext(), android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        AppMethodBeat.i(5513);
        // wwidth holds the screen height less 50 and hwidth the screen width less 50; they only
        // bound the sampled decode of a local file below.
        int wwidth = DisplayUtil.getScreenHeight() - 50;
        int hwidth = DisplayUtil.getScreenWidth() - 50;

        if (context != null) {
            this.context = context;
        } else {
            this.context = YmtPluginApp.getContext();
        }

        setContentView(R.layout.view_big_bitmap_publish);
        imageView = (ImageView) findViewById(R.id.iv_big_bitmap);
        delImgText = (TextView) findViewById(R.id.tv_del_img);
        delPicLayout = (LinearLayout) findViewById(R.id.ll_del_pic);
        if (refreshGv != null && delPicLayout != null) {
            delPicLayout.setVisibility(View.VISIBLE);
        }

        // Any string beginning with http, https included, goes to ImageLoader; all others are
        // treated as a file path, and a null imgFile throws NullPointerException here.
        if (imgFile.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imgFile, imageView);
        } else {
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imgFile, hwidth, wwidth);
            // A failed decode leaves the image view empty without raising an error.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }

        delImgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5510);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When XClickUtil.isFastDoubleClick returns true the tap is ignored; the exit
                // calls still run on this early return so instrumentation enter and exit stay
                // paired.
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5510);
                    return;
                }
                LocalLog.log(v);
                // The dialog is dismissed before the callback, which receives the position
                // captured at construction.
                ShowBigBitmapDialog.this.dismiss();
                if (refreshGv != null) {
                    refreshGv.refreshGv(position);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5510);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5511);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5511);
                    return;
                }
                LocalLog.log(v);
                ShowBigBitmapDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5511);
            }
        });
        AppMethodBeat.o(5513);
    }

    /**
     * Callback for the delete action; refreshGv receives the position given to the constructor.
     */
    public interface RefreshGvListener {
        void refreshGv(int position);

        void retry(VideoPicPreviewEntity picPreviewEntity);
    }

}
