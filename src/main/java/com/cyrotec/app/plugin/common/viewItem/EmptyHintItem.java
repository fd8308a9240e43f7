/*
 * List item shown when a list has no data, with a hint text and an optional button that jumps to
 * target_url. onCreateView inflates the layout and keeps its default text in a tag, and
 * onConfigView applies either the hint or that saved text. It then shows the button with a click
 * handler when a URL is set, and hides it otherwise.
 */
package com.cyrotec.app.plugin.common.viewItem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.adapter.YmtCommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.ViewHolderUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class EmptyHintItem implements YmtCommonRecyclerAdapter.IViewItem{
    @Nullable
    String hint;

    /**
     * Defaults to the close action, so the button shows unless a null or empty URL is passed to
     * the two-argument constructor.
     */
    String target_url = "ymtaction://close";


    public EmptyHintItem() {
    }

    public EmptyHintItem(String hint) {
        this.hint = hint;
    }

    public EmptyHintItem(String hint, String target_url) {
        this.hint = hint;
        this.target_url = target_url;
    }

    @Override
    public View onCreateView(Context context) {
        View v = View.inflate(context, R.layout.view_empty_list_data, null);
        TextView tvNoData = (TextView) v.findViewById(R.id.tv_no_data);
        // The text the layout inflated with is stored as a tag under the view's own id, so later
        // binds can restore it when no hint is given.
        tvNoData.setTag(R.id.tv_no_data, tvNoData.getText());
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight() / 3 * 2));
        return v;
    }

    @Override
    public void onConfigView(View view) {
        TextView tvNoData = (TextView) ViewHolderUtil.get(view, R.id.tv_no_data);
        final TextView btnNoData = (TextView) ViewHolderUtil.get(view, R.id.btn_no_data);
        // A null or empty hint restores the text the layout had when inflated.
        if (!TextUtils.isEmpty(hint)) {
            tvNoData.setText(hint);
        } else {
            tvNoData.setText((CharSequence) tvNoData.getTag(R.id.tv_no_data));
        }

        if (!TextUtils.isEmpty(target_url)) {
            btnNoData.setVisibility(View.VISIBLE);
            btnNoData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps are filtered by the fast-double-click check, keyed on this
                    // listener's hashCode, so a quick second tap does not jump twice.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    LocalLog.log(v);
                    PluginWorkHelper.jump(target_url);
                }
            });
        }else {
            btnNoData.setVisibility(View.GONE);
        }
    }

}
