/*
 * Shows a long toast near the bottom of the current activity, with a value line and a change line,
 * both rendered from HTML in a custom layout.
 */
package com.cyrotec.app.plugin.common.view;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotec.app.mass.YMTApp;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

/**
 * 体验值change显示Toast
 */
public class ExperienceValueToast extends ToastUtil {

    public static void showCustomInCenter(CharSequence value, CharSequence change) {
        // Nothing is shown if either text is null, since both are turned into strings with
        // toString.
        if (change == null || value == null) {
            return;
        }
        Toast toast = new Toast(YMTApp.getApp().getCurrentActivity());
        toast.setDuration(Toast.LENGTH_LONG);
        View layout = View.inflate(YMTApp.getApp().getCurrentActivity(), R.layout.view_experience_value_dialog, null);
        TextView valueText = (TextView) layout.findViewById(R.id.tv_value);
        TextView changeText = (TextView) layout.findViewById(R.id.tv_text);
        valueText.setText(Html.fromHtml(value.toString()));
        changeText.setText(Html.fromHtml(change.toString()));
        toast.setView(layout);
        // Bottom gravity with a y offset of 150 pixels lifts the toast above the screen's bottom
        // edge.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }
}
