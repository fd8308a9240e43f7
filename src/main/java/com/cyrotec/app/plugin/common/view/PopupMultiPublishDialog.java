/*
 * Shows a full-width dialog with a title, a subtitle and one tappable chip per link entry, laid
 * out in a flow container. The constructor only stores the values, and onCreate builds the views
 * from them when the dialog is first created. Tapping a chip opens its target URL through
 * PluginWorkHelper.jump, records a statistics event and closes the dialog. The close icon records
 * a different event and also closes the dialog. Entries lacking either a URL or a label are logged
 * and left out.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class PopupMultiPublishDialog extends BaseDialog {

    /**
     * Must be non-null, because onCreate iterates it directly. An empty list simply yields no
     * chips, and chips appear in list order.
     */
    private ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links;
    private String title;
    private String content;
    /**
     * Kept so onCreate can create the chip TextViews and read dimension, drawable and colour
     * resources.
     */
    private Context context;

    public PopupMultiPublishDialog(Context context, String title, String content, ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.title = title;
        this.content = content;
        this.links = links;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5268);
        super.onCreate(savedInstanceState);

        // The window spans the full width, while its height wraps the inflated layout.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);

        setContentView(R.layout.dialog_multi_publish);

        ImageView ivCloseDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_multi_publish);
        TextView tvSubTitle = (TextView) findViewById(R.id.tv_sub_title_multi_publish);
        FlowLayout flowLayoutLinks = (FlowLayout) findViewById(R.id.fl_links_container);
        // One dimension value serves as both the row gap and the gap between chips, so the spacing
        // is uniform in both directions.
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.px_24);
        flowLayoutLinks.setVerticalSpacing(spacing);
        flowLayoutLinks.setHorizontalSpacing(spacing);
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(5264);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Taps that XClickUtil judges too fast leave here without acting, and the
                // enter/exit tracing calls are still closed in pairs before returning.
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5264);
                    return;
                }
                LocalLog.log(view);
                AppMethodBeat.i(31273);
                // The close icon only dismisses and logs the 'dialog_close' event; no link is
                // followed.
                dismiss();
                com.cyrotec.app.stat.StatServiceUtil.trackEvent("simple_publish_3.0", "function", "dialog_close");
                AppMethodBeat.o(31273);
                NBSActionInstrumentation.onClickEventExit();
                AppMethodBeat.o(5264);
            }
        });
        tvTitle.setText(title);
        tvSubTitle.setText(content);
        // Each entry gets a TextView styled with horizontal padding from the px_36 dimension and
        // vertical padding from px_10 before its data is checked.
        for (final CommonPopupEntity.PopPayloadLinkEntity entity : links) {
            TextView tvLink = new TextView(context);
            tvLink.setBackground(context.getResources().getDrawable(R.drawable.selector_green_white_coner_4px));
            final int padding = context.getResources().getDimensionPixelSize(R.dimen.px_10);
            final int padding_left = context.getResources().getDimensionPixelSize(R.dimen.px_36);
            tvLink.setPadding(padding_left, padding, padding_left, padding);
            tvLink.setTextColor(context.getResources().getColorStateList(R.color.selector_text_corlor_green_press_white));
            // An entry needs both a URL to open and a label to show. If either is null or empty,
            // it is logged and skipped, and no chip is added.
            if (TextUtils.isEmpty(entity.target_url) || TextUtils.isEmpty(entity.text)) {
                LogUtil.log("multi publish link", "link data error");
                continue;
            }
            tvLink.setText(entity.text);
            // Because entity is final, each listener captures the entry from its own loop pass.
            tvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMethodBeat.i(5266);
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                        NBSActionInstrumentation.onClickEventExit();
                        AppMethodBeat.o(5266);
                        return;
                    }
                    LocalLog.log(view);
                    AppMethodBeat.i(31272);
                    // The chip jumps first, then records 'dialog_product', then dismisses, so its
                    // statistics event differs from the close icon's.
                    PluginWorkHelper.jump(entity.target_url);
                    com.cyrotec.app.stat.StatServiceUtil.trackEvent("simple_publish_3.0", "function", "dialog_product");
                    dismiss();
                    AppMethodBeat.o(31272);
                    NBSActionInstrumentation.onClickEventExit();
                    AppMethodBeat.o(5266);
                }
            });
            // Only validated entries reach this line, so skipped entries leave no gap in the flow.
            flowLayoutLinks.addView(tvLink);

        }

        AppMethodBeat.o(5268);
    }

}
