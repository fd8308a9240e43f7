/*
 * A non-cancelable dialog that shows a title, subtitle, item name, tag and description as HTML,
 * plus an agreement checkbox and a confirm button. Views are looked up in onCreate, so the setters
 * work only after the dialog has been created or shown. Each setter hides its view when given
 * empty text. Confirming is blocked with a toast while a visible checkbox is unchecked; otherwise
 * the dialog dismisses and then runs the caller's listener.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

public class ProtocolPopUp extends AlertDialog {

    private TextView titleView, subTitleView, confirmView;

    CheckBox protocolCheckBox;

    private TextView skuNameView;

    private TextView tagView;

    private TextView descView;

    public ProtocolPopUp(Context context) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5397);
        // The window gets a fixed width from the px_630 dimension and wraps its height; onCreate
        // later replaces the width with MATCH_PARENT through setLayout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.copyFrom(getWindow().getAttributes());
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.px_630);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // Back presses and outside taps do not dismiss the dialog; in this class, only the confirm
        // path calls dismiss.
        setCancelable(false);
        AppMethodBeat.o(5397);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5398);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_protocol_popup, null));
        initViews();
        AppMethodBeat.o(5398);
    }

    /**
     * Runs once from onCreate. Until then these fields are null, and the setters that use them
     * would throw a NullPointerException.
     */
    private void initViews() {
        AppMethodBeat.i(5399);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        AppMethodBeat.o(5399);
    }

    public void setTitle(String title) {
        AppMethodBeat.i(5400);
        // Empty or null text clears the view and sets it GONE. A later non-empty call sets the
        // text but does not make the view visible again.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(Html.fromHtml(title));
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5400);
    }

    public void setSubTitle(String subTitle) {
        AppMethodBeat.i(5401);
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(Html.fromHtml(subTitle));
        } else {
            subTitleView.setText("");
            subTitleView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5401);
    }

    public void setProtocol(String exposeText, String confirmText, boolean isExpose) {
        AppMethodBeat.i(5402);
        // The box starts checked when isExpose is true, and LinkMovementMethod makes links inside
        // the HTML text tappable.
        protocolCheckBox.setChecked(isExpose);
        if (!TextUtils.isEmpty(exposeText)) {
            protocolCheckBox.setText(Html.fromHtml(exposeText));
            protocolCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            protocolCheckBox.setText("");
            // A GONE checkbox counts as agreed when the user confirms.
            protocolCheckBox.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5402);
    }

    public void setButton(String title, final View.OnClickListener listener) {
        AppMethodBeat.i(5403);
        if (!TextUtils.isEmpty(title)) {
            confirmView.setText(Html.fromHtml(title));
            // The wrapper runs the agreement check before the caller's listener. With an empty
            // title, no listener is attached at all.
            confirmView.setOnClickListener(new ConfirmClickListener(this, listener));
        } else {
            confirmView.setText("");
            confirmView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5403);
    }


    /**
     * Looks up its three views on every call, so it also needs onCreate to have run. An empty name
     * or tag turns INVISIBLE and keeps its space, while an empty desc turns GONE and collapses.
     */
    public void setContent(String name, String tag, String desc) {
        AppMethodBeat.i(5404);
        skuNameView = (TextView) findViewById(R.id.tv_sku_name);
        tagView = (TextView) findViewById(R.id.tv_tag);
        descView = (TextView) findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(name)) {
            skuNameView.setText(Html.fromHtml(name));
        } else {
            skuNameView.setText("");
            skuNameView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(tag)) {
            tagView.setText(Html.fromHtml(tag));
        } else {
            tagView.setText("");
            tagView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(Html.fromHtml(desc));
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(5404);
    }

    @NBSInstrumented
    static class ConfirmClickListener implements android.view.View.OnClickListener {
        final ProtocolPopUp popup;
        final android.view.View.OnClickListener listener;

        @Override
        public void onClick(View view) {
            AppMethodBeat.i(5396);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5396);
                return;
            }
            LocalLog.log(view);
            // For example, a visible unchecked box shows a toast and keeps the dialog open. A GONE
            // or checked box dismisses first, then calls the listener with the same view.
            if (popup.protocolCheckBox.getVisibility() == View.VISIBLE && !popup.protocolCheckBox.isChecked()) {
                ToastUtil.show("确认协议后才能继续");
            } else {
                popup.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5396);
        }

        ConfirmClickListener(ProtocolPopUp popup, View.OnClickListener listener) {
            super();
            this.popup = popup;
            this.listener = listener;
        }
    }
}
