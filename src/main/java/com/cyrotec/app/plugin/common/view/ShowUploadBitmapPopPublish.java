/*
 * Shows one picture full screen in a focusable PopupWindow, loaded from a URL, a local file path
 * or a drawable resource, with an optional delete bar and, for path-based popups, a button that
 * makes the picture the first one. Each constructor inflates the same layout, fills the image,
 * wires the click handlers and builds the popup, and show() then opens or closes it. The position
 * given at construction is handed back through RefreshGvListener when the user deletes or promotes
 * the picture, so the caller can update its grid. A click on the picture itself only closes the
 * popup.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 点击图片弹出大图
 *
 */
public class ShowUploadBitmapPopPublish {

    /**
     * Created near the end of each constructor; the click handlers read it later, so it is already
     * assigned by the time any click can arrive.
     */
    PopupWindow popupWindow;
    private View rootView;
    private LinearLayout deleteLayout;
    private TextView deleteTextView;
    private ImageView imageView;
    private Context context;

    /**
     * Defaults to true. Only the resource constructor reads it, and only while building, so
     * calling setSupportDelete afterwards does not change the delete bar of a popup already built.
     */
    private boolean supportDelete = true;

    public boolean isSupportDelete() {
        return supportDelete;
    }

    public void setSupportDelete(boolean supportDelete) {
        this.supportDelete = supportDelete;
    }

    /**
     * Uses position 0, no listener and the application context, so the visible delete bar does
     * nothing but close the popup.
     */
    public ShowUploadBitmapPopPublish(String imagePath) {
        this(imagePath, 0, null, null);
    }

    public ShowUploadBitmapPopPublish(String imagePath, int position, @Nullable RefreshGvListener listener) {
        this(imagePath, position, listener, YmtPluginApp.getContext());
    }

    public ShowUploadBitmapPopPublish(String imagePath, int position, @Nullable RefreshGvListener listener, @Nullable Context context) {
        this(imagePath, position, listener, context, true);
    }

    /**
     * imagePath must not be null, since startsWith is called on it; a path starting with "http"
     * (which includes "https") goes through ImageLoader, and anything else is decoded as a local
     * file.
     */
    public ShowUploadBitmapPopPublish(String imagePath, int position, @Nullable RefreshGvListener listener, @Nullable Context context, boolean supportDelete) {
        // Decode bounds are the screen size minus 50 pixels in each dimension; for example, a
        // 1080x1920 screen gives width 1030 and height 1870, passed below as height then width.
        int width = DisplayUtil.getScreenWidth() - 50;
        int height = DisplayUtil.getScreenHeight() - 50;


        // A null context falls back to the application context, which is then used to inflate the
        // layout.
        if (context != null) {
            this.context = context;
        } else {
            this.context = YmtPluginApp.getContext();
        }

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_big_bitmap_publish, null);
        imageView = rootView.findViewById(R.id.iv_big_bitmap);
        deleteTextView = rootView.findViewById(R.id.tv_del_img);
        deleteLayout = rootView.findViewById(R.id.ll_del_pic);
        TextView setFirstView = rootView.findViewById(R.id.tv_set_first_image);

        if (listener != null) {
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
            // Unlike deleteLayout, setFirstView is used without a null check, so the layout must
            // contain it whenever a listener is passed.
            setFirstView.setVisibility(listener.supportSetFirst() ? View.VISIBLE : View.GONE);
            if (listener.supportSetFirst()) {
                setFirstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hashCode() here belongs to the anonymous click listener, so each handler
                        // is throttled under its own key.
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                            return;
                        }
                        LocalLog.log(v);
                        // Position 0 is already the first picture, so the click only closes the
                        // popup and records the event, without calling onSetFirst.
                        if (position != 0) {
                            if (listener != null) {
                                listener.onSetFirst(position);
                            }
                            setFirstView.setBackgroundResource(R.color.color_999999);
                            setFirstView.setText("首图");
                        }
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        StatServiceUtil.trackEvent("simple_publish_3.0", "function", "set_first_pic");

                    }
                });
                // Initial label: the first picture shows the grey "first" state, and any other
                // position offers the action.
                if (position == 0) {
                    setFirstView.setBackgroundResource(R.color.color_999999);
                    setFirstView.setText("首图");
                } else {
                    setFirstView.setText("设置为首图");
                }

            }
        }

        // When supportDelete is false this hides the bar, even if the listener branch above made
        // it visible; deleteLayout is not null-checked here.
        deleteLayout.setVisibility(supportDelete ? View.VISIBLE : View.GONE);

        if (imagePath.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imagePath, imageView);
        } else {
            //本地图片按屏幕大小解码显示
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imagePath, height, width);
            // A failed decode leaves the ImageView empty rather than throwing.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        // Full screen and focusable, so the popup receives key events such as back.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable();
        // A non-null background, here a transparent ColorDrawable, is what lets a PopupWindow be
        // closed by an outside touch or back on older Android versions.
        popupWindow.setBackgroundDrawable(dw);

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                StatServiceUtil.trackEvent("page_sale_product", "function", "delete_product");
                // The popup is dismissed before refreshGv, so the caller updates its grid after
                // the popup has closed; without a listener, delete only closes.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.refreshGv(position);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the same popup from a drawable resource, without the set-first button or URL/file
     * loading and without the delete tracking event; a null context falls back to the application
     * context.
     */
    public ShowUploadBitmapPopPublish(int resId, int position, RefreshGvListener listener, Context context) {
        int width = DisplayUtil.getScreenWidth() - 50;
        int height = DisplayUtil.getScreenHeight() - 50;


        if (context != null) {
            this.context = context;
        } else {
            this.context = YmtPluginApp.getContext();
        }
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_big_bitmap_publish, null);

        imageView = rootView.findViewById(R.id.iv_big_bitmap);
        deleteTextView = rootView.findViewById(R.id.tv_del_img);
        deleteLayout = rootView.findViewById(R.id.ll_del_pic);

        if (listener != null) {
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }

        // The field still holds its initializer value of true at this point, so the delete bar is
        // shown here.
        deleteLayout.setVisibility(supportDelete ? View.VISIBLE : View.GONE);

        imageView.setImageResource(resId);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
                if (listener != null) {
                    listener.refreshGv(position);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Acts as a toggle: calling it while the popup is showing closes it. The anchor view only
     * supplies the window token, and with MATCH_PARENT size the popup covers the screen despite
     * BOTTOM gravity.
     */
    public void show(View view) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popupWindow.update();
        }
    }

    /**
     * refreshGv and onSetFirst receive the position passed at construction, not one looked up at
     * click time.
     */
    public interface RefreshGvListener {
        void refreshGv(int position);

        boolean supportSetFirst();

        void onSetFirst(int position);

        void retry(VideoPicUploadEntity entity);
    }
}
