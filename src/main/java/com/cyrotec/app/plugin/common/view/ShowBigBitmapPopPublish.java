/*
 * Shows one image in a full-window PopupWindow with an optional delete row. The image comes either
 * from a URL or file path or from a drawable resource id. Each four-argument constructor inflates
 * the same layout, binds the image, creates the popup and wires two listeners. Tapping the image
 * only dismisses; tapping delete dismisses and then passes the constructor's position to the
 * listener. Building the object displays nothing; show(View) must be called afterwards and toggles
 * the popup on each call.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShowBigBitmapPopPublish {

    private ImageView imageView;
    private Context context;
    private TextView delImgText;
    private LinearLayout delPicLayout;
    /**
     * Package-private and read by the click listeners when a click happens; each constructor
     * assigns it before any listener can fire.
     */
    PopupWindow popupWindow;
    private View contentView;


    public ShowBigBitmapPopPublish(String imgUrl) {
        // With a null context the four-argument constructor falls back to
        // YmtPluginApp.getContext(), and with a null listener the delete row keeps the layout's
        // own visibility.
        this(imgUrl, 0, null, null);
    }

    public ShowBigBitmapPopPublish(String imgUrl, int position, RefreshGvListener listener) {
        this(imgUrl, position, listener, YmtPluginApp.getContext());
        AppMethodBeat.i(5518);
        AppMethodBeat.o(5518);
    }

    public ShowBigBitmapPopPublish(final String imgFile, final int position, final RefreshGvListener refreshGv, Context context) {
        AppMethodBeat.i(5519);
        // wwidth holds the screen height less 50 and hwidth the screen width less 50; they bound
        // the sampled decode of a local file.
        int wwidth = DisplayUtil.getScreenHeight() - 50;
        int hwidth = DisplayUtil.getScreenWidth() - 50;

        if (context != null) {
            this.context = context;
        } else {
            this.context = YmtPluginApp.getContext();
        }
        // Inflated with no parent, so the root's layout parameters are not applied; the
        // PopupWindow created below sets the size instead.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_big_bitmap_publish, null);
        imageView = (ImageView) contentView.findViewById(R.id.iv_big_bitmap);
        delImgText = (TextView) contentView.findViewById(R.id.tv_del_img);
        delPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_del_pic);
        if (refreshGv != null && delPicLayout != null) {
            delPicLayout.setVisibility(View.VISIBLE);
        }

        // Strings starting with http, https included, load through ImageLoader; anything else is
        // decoded as a file path, and a null imgFile throws NullPointerException.
        if (imgFile.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imgFile, imageView);
        } else {
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imgFile, hwidth, wwidth);
            // If decoding fails the image view simply stays empty.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        // MATCH_PARENT in both directions fills the window, and the final true makes the popup
        // focusable so it takes key input while shown.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 点击外部消失
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        delImgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5514);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When XClickUtil.isFastDoubleClick returns true the tap is ignored; the
                // instrumentation exit still runs on this return so enter and exit stay paired.
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5514);
                    return;
                }
                LocalLog.log(v);
                // The popup is dismissed before the listener is told, and position is the value
                // captured when this object was built.
                popupWindow.dismiss();
                if (refreshGv != null) {
                    refreshGv.refreshGv(position);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5514);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5515);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5515);
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5515);
            }
        });
        AppMethodBeat.o(5519);
    }

    /**
     * Same setup as the path constructor, but the image is set straight from a drawable resource
     * with no size bound.
     */
    public ShowBigBitmapPopPublish(int imgId, int position, RefreshGvListener refreshGv, Context context) {
        AppMethodBeat.i(5520);
        int wwidth = DisplayUtil.getScreenHeight() - 50;
        int hwidth = DisplayUtil.getScreenWidth() - 50;

        if (context != null) {
            this.context = context;
        } else {
            this.context = YmtPluginApp.getContext();
        }
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_big_bitmap_publish, null);
        imageView = (ImageView) contentView.findViewById(R.id.iv_big_bitmap);
        delImgText = (TextView) contentView.findViewById(R.id.tv_del_img);
        delPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_del_pic);
        if (refreshGv != null && delPicLayout != null) {
            delPicLayout.setVisibility(View.VISIBLE);
        }

        imageView.setImageResource(imgId);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 点击外部消失
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        delImgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5516);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5516);
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
                if (refreshGv != null) {
                    refreshGv.refreshGv(position);
                }
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5516);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(5517);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (XClickUtil.isFastDoubleClick(this.hashCode(), v)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5517);
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5517);
            }
        });
        AppMethodBeat.o(5520);
    }

    /**
     * Toggles visibility. A hidden popup is shown over parent's window at the bottom with no
     * offset, which at MATCH_PARENT covers that window. A showing one is dismissed, so two calls
     * in a row show and then hide it.
     */
    public void show(View parent) {
        AppMethodBeat.i(5521);
        if (popupWindow == null) {
            AppMethodBeat.o(5521);
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // update() reapplies the popup's current settings to the window that was just shown.
            popupWindow.update();
        }
        AppMethodBeat.o(5521);
    }

    /**
     * Distinct from the dialog's interface of the same name and shape, so a listener written for
     * one cannot be passed to the other.
     */
    public interface RefreshGvListener {
        void refreshGv(int position);

        void retry(VideoPicPreviewEntity picPreviewEntity);
    }
}
