/*
 * Shows and tracks the app's modal dialogs: one reusable progress spinner, a hint dialog with a
 * single confirm button, and a grid picker, all built on DialogPlus. Every builder comes from
 * buildDialog. Its dismiss listener closes whichever of the three tracked dialogs is still showing
 * and clears all three static fields, so closing one tracked dialog also closes the others. The
 * progress overloads all lead to the three-argument showProgressDialog, which builds a dialog only
 * when none is showing. dismissProgressDialog is its counterpart and may repeat itself on another
 * thread.
 */
package com.cyrotec.app.plugin.common.util;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.view.DialogPlus;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class DialogHelper {

    /**
     * Last hint dialog opened through the three-argument showHintDialog; set back to null by any
     * dialog's dismiss listener.
     */
    @Nullable
    static DialogPlus hintDialog;
    @Nullable
    static DialogPlus gridDialog;
    /**
     * Shared by every progress overload; while it is non-null and showing, later show calls do
     * nothing.
     */
    @Nullable
    public static DialogPlus mProgressDialog;


    //下面几个方法，其实都是复用到同一个progressDialog
    public static void showProgressDialogForced(Activity context, String msg) {
        dismissProgressDialog();
        showProgressDialog(context, msg);
    }

    public static void showProgressDialog(Activity context) {
        showProgressDialog(context, null);
    }

    public static void showProgressDialog(Activity context, boolean clickable) {
        showProgressDialog(context, null, clickable);
    }

    public static void showProgressDialog(Activity context, String msg) {
        showProgressDialog(context, msg, true);
    }

    /**
     * The empty message keeps the layout's default text, and the null context makes the callee use
     * the current activity.
     */
    public static void showProgressDialog(boolean cancleable) {
        showProgressDialog(BaseYMTApp.getApp().getCurrentActivity(), "", cancleable);
    }

    public static void showProgressDialog(Activity context, String msg, boolean cancelable) {
        // A null context falls back to the app's current activity; if that is also null, or the
        // activity is finishing, nothing is shown.
        if (context == null) {
            context = BaseYMTApp.getApp().getCurrentActivity();
        }
        LogUtil.debug("showProgressDialog" + (context == null) + "," + (mProgressDialog != null && mProgressDialog.isShowing()));
        if (context == null) {
            return;
        }
        if (!context.isFinishing()) {
            // Builds only when no progress dialog is showing, so a second call while one is up
            // neither stacks a dialog nor changes its message.
            if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
                View progressBar = context.getLayoutInflater().inflate(R.layout.view_progress_indeterminate_app, null);
                if (progressBar == null)
                    return;
                // An empty or null message leaves the layout's own text in tv_msg.
                if (!TextUtils.isEmpty(msg)) {
                    ((TextView) progressBar.findViewById(R.id.tv_msg)).setText(msg);
                }
                // Uses a transparent background instead of the color_88000000 default from the
                // three-argument buildDialog.
                mProgressDialog = buildDialog(context, progressBar, DialogPlus.Gravity.CENTER, android.R.color.transparent)
                        .setCancelable(cancelable).create().show();
            }
        }
    }

    public static DialogPlus showHintDialog(Activity context, String title, String msg) {
        hintDialog = showHintDialog(context, title, msg, "知道了", null);
        return hintDialog;
    }

    public static DialogPlus showHintDialog(Activity context, String title,
                                            String msg, String buttontxt, final View.OnClickListener onClickListener) {
        // Inflates with the plugin app's inflater rather than the activity's; the minimum width
        // comes from the px_400 dimension.
        View view = YmtPluginApp.getInstance().getLayouInflater().inflate(R.layout.dialog_user_hint, null);
        final TextView confirm = (TextView) view.findViewById(R.id.tv_user_hint_confirm);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_user_hint_content);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_user_hint_title);
        view.setMinimumWidth(YmtPluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_400));
        confirm.setText(buttontxt);

        // The message is parsed as HTML, so tags in msg render as formatting.
        tv_msg.setText(Html.fromHtml(msg));
        tv_title.setText(title);

        final DialogPlus dialog = showDialog(context, view);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A repeat tap that XClickUtil reports as too fast is dropped, so the dismiss and
                // the callback do not run twice.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);

                // The dialog closes first, and only then does the caller's listener, if any, get
                // the click.
                dialog.dismiss();

                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    public static DialogPlus showGridDialog(Activity activity, BaseAdapter adapter,
                                            AdapterView.OnItemClickListener itemClickListener, String title) {
        return showGridDialog(activity, adapter, itemClickListener, title, null);
    }

    public static DialogPlus showGridDialog(Activity activity, BaseAdapter adapter,
                                            AdapterView.OnItemClickListener itemClickListener, String title, String bottomText) {
        View view = View.inflate(activity, R.layout.view_grid_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_grid_dialog_title);
        TextView tvBottom = (TextView) view.findViewById(R.id.tv_grid_dialog_bottom);
        GridView gridView = (GridView) view.findViewById(R.id.gv_grid_dialog_grid);

        // Title and bottom text keep the layout defaults when they are empty or null.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            tvBottom.setText(bottomText);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        // Stored so the shared dismiss listener can close it.
        gridDialog = showDialog(activity, view);

        return gridDialog;
    }

    public static DialogPlus showDialog(Activity context, View view) {
        return showDialog(context, view, DialogPlus.Gravity.CENTER);
    }

    public static DialogPlus showDialog(Activity context, View view, DialogPlus.Gravity gravity) {
        return buildDialog(context, view, gravity).create().show();
    }

    /**
     * The default background is the color_88000000 resource.
     */
    public static DialogPlus.Builder buildDialog(Activity context, View view, DialogPlus.Gravity gravity) {
        return buildDialog(context, view, gravity, R.color.color_88000000);
    }

    public static DialogPlus.Builder buildDialog(Activity context, View view, DialogPlus.Gravity gravity, int backgroundColorResourceId) {
        // Attached to every dialog built here: dismisses each tracked dialog that is still
        // showing, then resets all three fields to null.
        return new DialogPlus.Builder(context).setOnDismissListener(new DialogPlus.OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                if (gridDialog != null && gridDialog.isShowing()) {
                    gridDialog.dismiss();
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
                hintDialog = null;
                gridDialog = null;
            }
        })
                .setBackgroundColorResourceId(backgroundColorResourceId)
                .setGravity(gravity)
                .setContentHolder(new DialogPlus.ViewHolder(view));
    }

    public static void dismissProgressDialog() {
        // Logs whether this is the main thread and whether a progress dialog is showing.
        LogUtil.debug("dismissProgressDialog" + (Looper.myLooper() == Looper.getMainLooper()) + "," + (mProgressDialog != null && mProgressDialog.isShowing()));
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismissal happens only on the main looper; from any other thread the method posts
            // itself to YmtPluginApp's handler and repeats the check there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                return;
            } else {
                YmtPluginApp.getHanler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
                return;
            }
        }
        // A progress dialog that exists but is not showing is only dropped.
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
    }

    /**
     * Affects only the progress dialog; hint and grid dialogs stay open.
     */
    public static void dismissDialog() {
        dismissProgressDialog();
    }
}
