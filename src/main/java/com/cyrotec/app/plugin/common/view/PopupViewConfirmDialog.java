/*
 * Shows a centred confirm dialog whose title and message are rendered as HTML, with an optional
 * customer-service hotline row and an optional guide banner. The constructor only stores the texts
 * and the hotline flag and sizes the window. The views are looked up and filled in onCreate, which
 * Android runs the first time the dialog is shown. So setRightButton, setLeftButton and the two
 * setGuide methods must be called after show(); before that, the view fields they use are still
 * null. Button clicks hand the dialog to the caller's listener and then dismiss it, while the
 * hotline row is handled by the dialog's own onClick.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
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

//自定义的vdialog
@NBSInstrumented
public class PopupViewConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private String messageText;
    private Context context;
    private String titleText;
    private YmtCollegeGuideView guideView;
    /**
     * HTML line-break tag that hasSecondLine searches for. Because the title goes through
     * Html.fromHtml, the same tag shows up on screen as a real line break.
     */
    private final String lineBreakTag = "<br>";
    /**
     * Read in onCreate to choose the layout and to wire up the hotline row, so it must be set
     * before the dialog is first created.
     */
    boolean showHotline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5287);
        super.onCreate(savedInstanceState);
        // Makes the window full width with content height. Once the dialog is created, this
        // replaces the fixed width that the constructor set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hotline layout has an extra ll_call_customer_service row. The plain layout does not,
        // which is why the row is only wired when showHotline is true.
        setContentView(showHotline ? R.layout.popup_view_confirm_dialog_with_hotline : R.layout.popup_view_confirm_dialog);
        titleView = findViewById(R.id.tv_alert_title);
        titleView.setText(Html.fromHtml(titleText));
        messageView = findViewById(R.id.tv_alert_message);
        // With an empty or null message, the view is set to GONE so it takes no space under the
        // title.
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(Html.fromHtml(messageText));
        } else {
            messageView.setVisibility(View.GONE);
        }

        //标题有两行时调整消息的上边距
        if (hasSecondLine()) {
            // This cast holds only while the message view's parent in both layouts is a
            // RelativeLayout.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            p.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px_52);
            messageView.setLayoutParams(p);
        }

        // The buttons are looked up here, which is why setRightButton and setLeftButton cannot run
        // before the dialog has been created.
        confirmButton = findViewById(R.id.btn_alert_confirm);
        cancelButton = findViewById(R.id.btn_alert_cancel);

        if (showHotline) {
            findViewById(R.id.ll_call_customer_service).setOnClickListener(this);
        }
        // Starts in whatever visibility the layout gives it. setGuideFromNet or setGuideFromLocal
        // makes it visible.
        guideView = (YmtCollegeGuideView) findViewById(R.id.ymt_college_guide);

        AppMethodBeat.o(5287);
    }

    /**
     * Stores the inputs for onCreate. It then copies the current window attributes and overrides
     * them with centred gravity, a px_628 width and content height.
     */
    public PopupViewConfirmDialog(Context context, String title, String message, boolean showHotline) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5286);
        this.context = context;
        this.titleText = title;
        this.messageText = message;
        this.showHotline = showHotline;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.px_628);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        AppMethodBeat.o(5286);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(5293);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Drops fast repeated taps. hashCode() here is the dialog's, so all rows handled by this
        // method share one debounce key. The instrumentation exit still has to run before the
        // early return.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(5293);
            return;
        }
        LocalLog.log(v);

        // Only the hotline row is handled: it records a stat event, then dials the number from
        // ClientConfigManager.
        switch (v.getId()) {
            case R.id.ll_call_customer_service:
                StatServiceUtil.trackEvent("publish_purchase", "click", "dialog_call_customer_service", null, null);
                CallUtil.call(getContext(), ClientConfigManager.getYMT_TEL());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(5293);
    }

    /**
     * 标题里是否有2行，方便单/双行时调整UI样式
     */
    private boolean hasSecondLine() {
        AppMethodBeat.i(5288);
        // The title counts as two lines only if something follows the first "<br>". For "A<br>B",
        // the text after index 1 + 4 = 5 is "B", so the result is true. For "A<br>", that text is
        // empty, so the result is false. A null title gives false.
        boolean hasSecondLine = titleText != null && titleText.contains(lineBreakTag) && !TextUtils.isEmpty(titleText.substring(titleText.indexOf(lineBreakTag) + lineBreakTag.length()));
        AppMethodBeat.o(5288);
        return hasSecondLine;
    }

    /**
     * The text is always set. With a null listener, no click handler is attached, so tapping the
     * button neither calls back nor dismisses. With a listener, the button's view id is passed as
     * the "which" argument, then the dialog is dismissed.
     */
    public void setRightButton(CharSequence rightText, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(5289);
        this.confirmButton.setText(rightText);
        if (listener != null) {
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppMethodBeat.i(5284);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Inside the anonymous listener, hashCode() belongs to that listener, so each
                    // button is debounced on its own.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5284);
                        return;
                    }
                    LocalLog.log(v);
                    listener.onClick(PopupViewConfirmDialog.this, v.getId());
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5284);
                }
            });
        }
        AppMethodBeat.o(5289);
    }

    /**
     * Mirrors setRightButton for the cancel button, including the null-listener behaviour and the
     * dismiss after the callback.
     */
    public void setLeftButton(CharSequence leftText, @Nullable final DialogInterface.OnClickListener listener) {
        AppMethodBeat.i(5290);
        this.cancelButton.setText(leftText);
        if (listener != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppMethodBeat.i(5285);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5285);
                        return;
                    }
                    LocalLog.log(v);
                    listener.onClick(PopupViewConfirmDialog.this, v.getId());
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5285);
                }
            });
        }
        AppMethodBeat.o(5290);
    }


    /**
     * The guide becomes visible only when descText is non-empty. A guide click calls the listener
     * but, unlike the buttons, leaves the dialog open. The icon is still loaded when descText is
     * empty, even though the guide may then stay hidden. Returns this so calls can be chained.
     */
    public PopupViewConfirmDialog setGuideFromNet(String descText, @Nullable final DialogInterface.OnClickListener listener, String iconUrl) {
        AppMethodBeat.i(5291);
        if (!TextUtils.isEmpty(descText)) {
            guideView.setVisibility(View.VISIBLE);
            guideView.setDesc(descText);
            if (listener != null) {
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMethodBeat.i(5282);
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                            NBSActionInstrumentation.onClickEventExit();
                            AppMethodBeat.o(5282);
                            return;
                        }
                        LocalLog.log(v);
                        listener.onClick(PopupViewConfirmDialog.this, v.getId());
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5282);
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            guideView.setIconFromNet(iconUrl);
        }
        AppMethodBeat.o(5291);
        return this;
    }


    /**
     * Unlike setGuideFromNet, this always shows the guide and applies a built-in style with no
     * click handling.
     */
    public PopupViewConfirmDialog setGuideFromLocal(YmtCollegeGuideView.Style style) {
        AppMethodBeat.i(5292);
        guideView.setVisibility(View.VISIBLE);
        guideView.setStyle(style);
        AppMethodBeat.o(5292);
        return this;
    }
}
