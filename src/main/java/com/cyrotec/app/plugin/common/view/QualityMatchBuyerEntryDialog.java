/*
 * Shows a centered dialog with a title, an HTML message and two buttons: a close icon that only
 * dismisses, and a confirm button that records a tracking event, opens a page through
 * PluginWorkHelper and then dismisses. The constructor sets window gravity and size before any
 * content exists. onCreate inflates the layout, binds the views and fills the text from the popup
 * payload, falling back to a string resource for the message. Both click handlers are static
 * nested classes that hold the dialog, and both use the same guard against rapid repeat clicks.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/***
 * 普通Dialog，普通文本，去认证
 */
public class QualityMatchBuyerEntryDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private ImageView closeButton;
    private Context context;
    /**
     * May be null; onCreate checks it before reading title or sub_title.
     */
    private CommonPopupEntity.PopPayloadEntity popPayload;

    public QualityMatchBuyerEntryDialog(Context context, CommonPopupEntity.PopPayloadEntity payload) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5458);
        this.context = context;
        this.popPayload = payload;

        // Starts from the window's current attributes so only gravity, width and height change;
        // the width comes from a dimension resource, so it is already in pixels for the current
        // density.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = YmtPluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_680);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        AppMethodBeat.o(5458);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5459);
        super.onCreate(savedInstanceState);
        // This runs after the constructor's attributes, so the MATCH_PARENT width here replaces
        // the fixed width set there, while the centered gravity stays.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.view_quality_match_buyer_entry_dialog);
        titleView = findViewById(R.id.tv_alert_title);
        messageView = findViewById(R.id.tv_alert_message);
        confirmButton = findViewById(R.id.btn_alert_confirm);
        closeButton = findViewById(R.id.btn_alert_cancel);

        closeButton.setOnClickListener(new CloseClickListener(this));

        confirmButton.setOnClickListener(new GoVerifyClickListener(this));
        // A missing payload or empty title leaves whatever title text the layout defines.
        if (popPayload != null && !TextUtils.isEmpty(popPayload.title)) {
            titleView.setText(popPayload.title);
        }
        // sub_title is parsed as HTML, so tags in it style the message; with no payload or an
        // empty sub_title, the resource text is parsed the same way.
        if (popPayload != null && !TextUtils.isEmpty(popPayload.sub_title)) {
            messageView.setText(Html.fromHtml(popPayload.sub_title));
        } else {
            messageView.setText(Html.fromHtml(YmtPluginApp.getInstance().getString(R.string.verify_dialog_content)));
        }
        AppMethodBeat.o(5459);
    }

    @NBSInstrumented
    static class CloseClickListener implements View.OnClickListener {

        final QualityMatchBuyerEntryDialog dialog;

        CloseClickListener(QualityMatchBuyerEntryDialog dialog) {

            this.dialog = dialog;
        }

        @Override
        public void onClick(View view){
            AppMethodBeat.i(5456);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // A click that the double-click guard rejects returns early, but it still closes the
            // instrumentation call opened above, so enter and exit stay paired on every path.
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5456);
                return;
            }
            LocalLog.log(view);
            dialog.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5456);
        }
    }

    @NBSInstrumented
    static class GoVerifyClickListener implements View.OnClickListener {

        final QualityMatchBuyerEntryDialog dialog;

        GoVerifyClickListener(QualityMatchBuyerEntryDialog dialog) {

            this.dialog = dialog;
        }

        @Override
        public void onClick(View view){
            AppMethodBeat.i(5457);
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5457);
                return;
            }
            LocalLog.log(view);
            // Tracking runs first, then the page opens, then the dialog closes, so the dismiss
            // happens only after goWeex returns.
            StatServiceUtil.trackEvent("quality_match_buyer_entry", "function", "go_verify");
            PluginWorkHelper.goWeex("buyer_auth_start_page");
            dialog.dismiss();
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5457);
        }
    }
}
