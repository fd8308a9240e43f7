/*
 * List item that inserts a fixed-height spacer and can keep the space while hiding the view.
 */
package com.cyrotec.app.plugin.common.viewItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotec.app.plugin.common.adapter.YmtCommonRecyclerAdapter;
import com.cyrotec.basestyle.R;

public class SpaceItem implements YmtCommonRecyclerAdapter.IViewItem{
    boolean isShow = true; //空或不显示

    public SpaceItem() {
    }

    public SpaceItem(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public View onCreateView(Context context) {
        View v = View.inflate(context, R.layout.view_space_item, null);
        // Height is the px_18 dimension and width fills the parent.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.px_18)));
        return v;
    }

    @Override
    public void onConfigView(View view) {
        // INVISIBLE rather than GONE keeps the spacer's height in the layout when it is hidden.
        if (isShow)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

}
