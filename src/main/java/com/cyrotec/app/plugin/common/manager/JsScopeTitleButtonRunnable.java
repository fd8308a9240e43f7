/*
 * Run on the UI thread by JsScope.rightButton, this shows the activity's title-bar action button
 * with the page's text and gives it a click listener that jumps to jumpTarget. An exception, such
 * as a NullPointerException when the layout lacks that view or a ClassCastException when it is not
 * a Button, is logged, and the button is left as far as it got.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

final class JsScopeTitleButtonRunnable implements Runnable {
    final Activity activity;
    final String buttonText;
    final String jumpTarget;

    JsScopeTitleButtonRunnable(Activity activity, String buttonText, String jumpTarget) {
        this.activity = activity;
        this.buttonText = buttonText;
        this.jumpTarget = jumpTarget;
    }

    @Override
    public void run() {
        try {
            Button rightButton = (Button) activity.findViewById(R.id.tv_title_bar_action);
            rightButton.setText(buttonText);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new JsScopeTitleButtonClickListener(this));
            return;
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

}
