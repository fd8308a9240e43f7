/*
 * Shows a centred confirm and cancel dialog whose title and message are rendered from HTML. The
 * constructor stores the texts and sizes the window, while onCreate inflates the layout, looks up
 * the views and attaches any listeners stored before that. setPositiveButton and setNegativeButton
 * write straight into the button views, so they need onCreate to have run first, for example after
 * show().
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

public class CommonPopupAlertDialog extends Dialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private Context context;
    @Nullable
    private View.OnClickListener positiveListener;
    @Nullable
    private View.OnClickListener negativeListener;

    public CommonPopupAlertDialog(Context context, String title, String msg) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.title = title;
        this.message = msg;

        // Copies the window's current attributes and then changes only gravity, width and height,
        // leaving the rest as they were.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_628);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setLayout sets width to match parent and height to wrap content on the window
        // attributes, replacing the width set in the constructor.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.view_alert_dialog);
        titleView = (TextView) findViewById(R.id.tv_alert_title);
        // Title and message go through Html.fromHtml, so markup such as bold tags is rendered and
        // plain text is shown unchanged.
        titleView.setText(Html.fromHtml(title));
        messageView = (TextView) findViewById(R.id.tv_alert_message);
        messageView.setText(Html.fromHtml(message));
        confirmButton = (TextView) findViewById(R.id.btn_alert_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_alert_cancel);
        // Attaches listeners stored before creation; a null listener leaves its button with no
        // click handler.
        if (positiveListener != null)
            confirmButton.setOnClickListener(positiveListener);
        if (negativeListener != null)
            cancelButton.setOnClickListener(negativeListener);
    }


    public void setPositiveButton(CharSequence text, @Nullable View.OnClickListener listener) {
        positiveListener = listener;
        confirmButton.setText(text);
        confirmButton.setOnClickListener(positiveListener);
    }

    public void setNegativeButton(CharSequence text, @Nullable View.OnClickListener listener) {
        negativeListener = listener;
        cancelButton.setText(text);
        cancelButton.setOnClickListener(negativeListener);
    }
}
