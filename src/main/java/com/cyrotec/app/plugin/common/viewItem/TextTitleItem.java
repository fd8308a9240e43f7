/*
 * List item showing a white title row, built in code as a TextView, whose text comes from either a
 * string or a string resource id. onCreateView sets the colour, size, padding and background, and
 * onConfigView writes the text.
 */
package com.cyrotec.app.plugin.common.viewItem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.adapter.YmtCommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.basestyle.R;

public class TextTitleItem implements YmtCommonRecyclerAdapter.IViewItem{
    @Nullable
    String text;

    @StringRes
    int id;

    public TextTitleItem(String text) {
        this.text = text;
    }

    public TextTitleItem(@StringRes int id) {
        this.id = id;
    }

    @Override
    public View onCreateView(Context context) {
        TextView view = new TextView(context);
        int padding =  context.getResources().getDimensionPixelSize(R.dimen.px_24);
        context.getResources().getDimensionPixelSize(R.dimen.px_36);
        view.setTextColor(context.getResources().getColor(R.color.color_333333));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,SizeUtil.px(R.dimen.px_32));
        // Padding is px_24 on the left, top and bottom, with none on the right.
        view.setPadding(padding,padding,0,padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundResource(R.color.color_ffffff);
        return view;
    }

    @Override
    public void onConfigView(View view) {
        // A null text makes the view use the resource id. Built with a null string, id stays 0, so
        // the text constructor needs a non-null string.
        if(text == null){
            ((TextView) view).setText(id);
        }else {
            ((TextView) view).setText(text);
        }
    }
}
