/*
 * Shows a full-width notice dialog with a title, body text and a single button. Title and body
 * replace the layout's text only when non-empty, so the layout's own texts act as defaults. Only
 * the first link entry is used: its label, if any, relabels the button, and its URL, if any, is
 * opened when the button is tapped. The dialog is dismissed on every accepted tap, with or without
 * a link.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

/**
 * 通用通知弹窗
 */
public class PopupNotify extends BaseDialog {

    private String title;
    private String content;
    /**
     * Package-visible, unlike the other fields, and only element 0 is ever read. When
     * ListUtil.isEmpty reports it empty, the button keeps its default text and only dismisses.
     */
    ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links;
    private Context context;

    public PopupNotify(Context context, String title, String content, ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.title = title;
        this.content = content;
        this.links = links;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5273);
        super.onCreate(savedInstanceState);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);

        setContentView(R.layout.dialog_notify);

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_notify_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_notify_content);
        Button btnOk = (Button) findViewById(R.id.btn_dialog_notify);
        // A null or empty title leaves the layout's text untouched rather than blanking it; the
        // content check below works the same way.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        if (!ListUtil.isEmpty(links)) {
            // The first entry may itself be null, so it is checked before its label is read.
            CommonPopupEntity.PopPayloadLinkEntity link = links.get(0);
            if (link != null && !TextUtils.isEmpty(link.text)) {
                btnOk.setText(link.text);
            }

        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(5271);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Fast repeat taps exit early, with both tracing pairs closed.
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5271);
                    return;
                }
                LocalLog.log(view);
                AppMethodBeat.i(31274);
                // The list is read again at tap time rather than cached, so the URL used is
                // element 0 as it stands when tapped. Example: a single entry with text but an
                // empty target_url relabels the button, yet a tap only dismisses.
                if (!ListUtil.isEmpty(links)) {
                    CommonPopupEntity.PopPayloadLinkEntity link = links.get(0);
                    if (link != null && !TextUtils.isEmpty(link.target_url)) {
                        PluginWorkHelper.jump(link.target_url);
                    }

                }
                // Dismissal happens whether or not a jump was made.
                dismiss();
                AppMethodBeat.o(31274);
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5271);
            }
        });
        AppMethodBeat.o(5273);
    }

}
