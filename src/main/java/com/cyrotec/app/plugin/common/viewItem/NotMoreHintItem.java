/*
 * List footer telling the user there is nothing more to load, showing the given hint or the
 * not_more string resource.
 */
package com.cyrotec.app.plugin.common.viewItem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.adapter.YmtCommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.util.ViewHolderUtil;
import com.cyrotec.basestyle.R;

public class NotMoreHintItem implements YmtCommonRecyclerAdapter.IViewItem{
    @Nullable
    String hint;

    public NotMoreHintItem() {
    }

    public NotMoreHintItem(String hint) {
        this.hint = hint;
    }

    @Override
    public View onCreateView(Context context) {
        View v = View.inflate(context, R.layout.view_not_more_hint, null);
        return v;
    }

    @Override
    public void onConfigView(View view) {
        TextView tvHint = (TextView) ViewHolderUtil.get(view, R.id.tv_hint);
        // A null or empty hint falls back to the not_more string resource.
        if (!TextUtils.isEmpty(hint)) {
            tvHint.setText(hint);
        } else {
            tvHint.setText(R.string.not_more);
        }
    }

}
