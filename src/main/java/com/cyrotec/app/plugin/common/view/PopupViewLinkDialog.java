/*
 * Builds a centered popup with an HTML title, an optional link row made of description and action
 * texts, and an HTML bottom button. The constructor stores the texts and sizes the window.
 * onCreate fills and looks up the views on the first show(). setListener then wires the link row
 * and the bottom button to caller listeners. Because linkLayout and bottomButton are assigned only
 * in onCreate, setListener must be called after the dialog has been shown, or it dereferences null
 * fields.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class PopupViewLinkDialog extends BaseDialog {
    private Context context;

    private String title;
    private String desc;
    private String action;
    private String buttonText;

    /**
     * Assigned in onCreate; hidden when both desc and action are empty.
     */
    private RelativeLayout linkLayout;
    private Button bottomButton;


    /**
     * Sizes the window to the px_628 dimension in width, with content height, and centers it. The
     * setLayout call in onCreate afterwards makes the width MATCH_PARENT, replacing the width
     * chosen here.
     */
    public PopupViewLinkDialog(Context context, String title, String desc, String action, String buttonText) {
        super(context, R.style.ymt_dialog_fullscreen);
        AppMethodBeat.i(5317);
        this.context = context;
        this.title = title;
        this.desc = desc;
        this.action = action;
        this.buttonText = buttonText;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.px_628);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        AppMethodBeat.o(5317);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5318);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_view_link_dialog);
        TextView titleView = (TextView) this.findViewById(R.id.tv_popup_link_type_title);
        titleView.setText(Html.fromHtml(title));
        linkLayout = (RelativeLayout) this.findViewById(R.id.rl_popup_link_style_link);
        // The row stays visible if either text is non-empty. A null text in that case is rendered
        // as empty because of the null checks below. Example: desc "x" with a null action shows
        // "x" and an empty action line.
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(action)) {    //没有链接落地页
            linkLayout.setVisibility(View.GONE);
        } else {
            linkLayout.setVisibility(View.VISIBLE);
            TextView descView = (TextView) this.findViewById(R.id.tv_popup_link_type_desc);
            descView.setText(Html.fromHtml(desc == null ? "" : desc));
            TextView actionView = (TextView) this.findViewById(R.id.tv_popup_link_type_action);
            actionView.setText(Html.fromHtml(action == null ? "" : action));
        }

        bottomButton = (Button) this.findViewById(R.id.btn_popup_link_type_bottom);
        bottomButton.setText(Html.fromHtml(buttonText));
        AppMethodBeat.o(5318);
    }

    /**
     * Each non-null listener receives this dialog and the tapped view's id. A null listener leaves
     * that view without a handler from this method. Neither handler dismisses the dialog, so
     * closing is up to the listener.
     */
    public void setListener(@Nullable final DialogInterface.OnClickListener linkListener, @Nullable final DialogInterface.OnClickListener bottomListener) {
        AppMethodBeat.i(5319);
        if (linkListener != null) {
            linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(5315);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The guard is keyed on the anonymous listener's own hashCode. A tap it
                    // reports as a fast double click returns without calling linkListener.
                    if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5315);
                        return;
                    }
                    LocalLog.log(v);
                    linkListener.onClick(PopupViewLinkDialog.this, v.getId());
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5315);
                }
            });
        }

        if (bottomListener != null) {
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(5316);
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Same per-listener guard; a rejected tap never reaches bottomListener.
                    if(XClickUtil.isFastDoubleClick(hashCode(), v)){
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5316);
                        return;
                    }
                    LocalLog.log(v);
                    bottomListener.onClick(PopupViewLinkDialog.this, v.getId());
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5316);
                }
            });
        }
        AppMethodBeat.o(5319);
    }
}
