/*
 * Shows a non-cancelable confirmation popup with an optional HTML message, two text buttons, a
 * guide view, and a row that dials a customer-service number. onCreate, run on the first show(),
 * looks up the views, so setRightButton, setLeftButton, setGuideFromNet and setGuideFromLocal must
 * be called after that point. The dialog itself handles only the customer-service row, tracking an
 * event before calling CallUtil. The buttons and the guide forward taps to caller listeners, and
 * the two guide setters return this for chaining.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.util.CallUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

@NBSInstrumented
public class PopupViewNewUserConfirmDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    private final String lineBreak = "<br>";
    private String message;

    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private YmtCollegeGuideView guideView;


    /**
     * Centers the window at the px_630 width with content height, though onCreate's setLayout
     * later makes the width MATCH_PARENT. setCancelable(false) stops the back key from closing the
     * dialog, so dismissal comes from the button handlers or from the calling code.
     */
    public PopupViewNewUserConfirmDialog(Context context, String message) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5324);
        this.context = context;
        this.message = message;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_630);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(false);
        AppMethodBeat.o(5324);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5325);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_view_new_user_confirm_dialog);
        messageView = (TextView) this.findViewById(R.id.tv_alert_message);
        // A null or empty message hides the message view instead of rendering empty HTML.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(Html.fromHtml(message));
        } else {
            messageView.setVisibility(View.GONE);
        }
        confirmButton = (TextView) this.findViewById(R.id.btn_alert_confirm);
        cancelButton = (TextView) this.findViewById(R.id.btn_alert_cancel);
        guideView = (YmtCollegeGuideView) this.findViewById(R.id.ymt_college_guide);
        // Only this row uses the dialog itself as its listener, which is why onClick checks for
        // this id.
        this.findViewById(R.id.ll_call_customer_service).setOnClickListener(this);
        AppMethodBeat.o(5325);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(5330);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Here hashCode() is the dialog's own, because onClick is a method of this class and not
        // of an anonymous listener.
        if(XClickUtil.isFastDoubleClick(hashCode(), v)){
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5330);
            return;
        }
        LocalLog.log(v);
        if(v.getId() == R.id.ll_call_customer_service){
            StatServiceUtil.trackEvent("publish_purchase", "click", "dialog_call_customer_service", null, null);
            // The tracking event is sent before dialing the number returned by
            // ClientConfigManager. The dialog stays open afterwards.
            CallUtil.call(getContext(), ClientConfigManager.getYMT_TEL());
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5330);
    }

    /**
     * The text is always applied, but only a non-null listener installs a handler, which calls the
     * listener and then dismisses. With a null listener the button shows text but gets no tap
     * handling here. confirmButton is assigned in onCreate, so this must run after the first
     * show().
     */
    public void setRightButton(CharSequence text,
                               final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(5326);
        confirmButton.setText(text);
        if (listener != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(5322);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5322);
                        return;
                    }
                    LocalLog.log(v);
                    listener.onClick(PopupViewNewUserConfirmDialog.this, v.getId());
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5322);
                }
            });
        }
        AppMethodBeat.o(5326);
    }

    /**
     * Follows the same contract as setRightButton, applied to cancelButton. It calls the listener
     * first and dismisses afterwards, so the listener still runs while the dialog is showing.
     */
    public void setLeftButton(CharSequence text,
                              final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(5327);
        cancelButton.setText(text);
        if (listener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(5323);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5323);
                        return;
                    }
                    LocalLog.log(v);
                    listener.onClick(PopupViewNewUserConfirmDialog.this, v.getId());
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5323);
                }
            });
        }
        AppMethodBeat.o(5327);
    }

    /**
     * Shows the guide and sets its text only for a non-empty desc. The listener is attached only
     * in that case and does not dismiss the dialog. The icon URL is applied on its own, so an
     * empty desc with a non-empty iconUrl only calls setIconFromNet and leaves the guide's
     * visibility unchanged.
     */
    public PopupViewNewUserConfirmDialog setGuideFromNet(String desc, final DialogInterface.OnClickListener listener, String iconUrl) {
        AppMethodBeat.i(5328);
        if(!TextUtils.isEmpty(desc)) {
            guideView.setVisibility(View.VISIBLE);
            guideView.setDesc(desc);
            if (listener != null) {
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMethodBeat.i(5320);
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                            NBSActionInstrumentation.onClickEventExit();
                            AppMethodBeat.o(5320);
                            return;
                        }
                        LocalLog.log(v);
                        AppMethodBeat.i(31276);
                        listener.onClick(PopupViewNewUserConfirmDialog.this, v.getId());
                        AppMethodBeat.o(31276);
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5320);
                    }
                });
            }
        }

        if(!TextUtils.isEmpty(iconUrl)) {
            guideView.setIconFromNet(iconUrl);
        }
        AppMethodBeat.o(5328);
        return this;
    }

    /**
     * Unlike setGuideFromNet, this always makes the guide visible and then applies the given
     * style. It returns this so calls can be chained.
     */
    public PopupViewNewUserConfirmDialog setGuideFromLocal(YmtCollegeGuideView.Style style) {
        AppMethodBeat.i(5329);
        guideView.setVisibility(View.VISIBLE);

        guideView.setStyle(style);
        AppMethodBeat.o(5329);
        return this;
    }


}
