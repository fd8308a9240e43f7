/*
 * Builds one form row from an inflated layout that holds a title, an edit field, a right arrow and
 * a divider line. By default the field takes typed text, limited by setMaxLength and observed
 * through addTextWatcher. setTargetUrl or setTargetListener instead turn the field into a tap
 * target that shows the arrow and accepts no keyboard input. InputGroup reads the title length and
 * title view to align rows, and it switches the divider on and off.
 */
package com.cyrotec.app.plugin.common.ui.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class InputItem extends FrameLayout {

    private EditText input;
    private TextView titleView;
    private ImageView arrowView;
    private View bottomLine;

    public InputItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InputItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All four child views come from view_input_item, and the other methods use these fields
     * without null checks.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_input_item, this);
        titleView = (TextView) findViewById(R.id.tv_input_item_title);
        input = (EditText) findViewById(R.id.et_input_item);
        arrowView = (ImageView) findViewById(R.id.iv_input_item_toright);
        bottomLine = findViewById(R.id.input_item_line);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getInput() {
        return input;
    }

    public void setTargetUrl(final String url) {
        OnClickListener target = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // hashCode here is the listener's own, so the double-tap guard is keyed per
                // listener. A repeated fast tap returns before logging or jumping.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                PluginWorkHelper.jump(url);
            }
        };

        input.setOnClickListener(target);
        setupInputMode();
    }

    public void setTargetListener(OnClickListener listener) {
        input.setOnClickListener(listener);
        setupInputMode();
    }

    public void setTitle(String title) {
        if (title != null) {
            // Titles longer than four characters are cut, so a six-character title shows only its
            // first four. A null title leaves the current text unchanged.
            if (title.length() > 4) {
                title = title.substring(0, 4);
            }
            titleView.setText(title);
        }
    }

    /**
     * 获取当前标题的字符数
     */
    int getTitleLength() {
        CharSequence title = titleView.getText();
        if (title != null) {
            return title.length();
        }
        return 0;
    }

    public TextView getTitleView() {
        return titleView;
    }

    private void setupInputMode() {
        arrowView.setVisibility(VISIBLE);
        // With no key listener the field accepts no typed input but still receives clicks. The
        // right margin is then set to px_72 on the field's existing RelativeLayout params object.
        input.setKeyListener(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) input.getLayoutParams();
        params.rightMargin = SizeUtil.px(R.dimen.px_72);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setInputText(String text) {
        input.setText(text);
    }

    public void setMaxLength(int maxLength) {
        // setMaxEms limits the width in ems, while the LengthFilter replaces any earlier filters
        // and caps the text length. With a limit of 11, a twelfth character is dropped.
        input.setMaxEms(maxLength);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setMaxLines(int maxLine) {
        input.setMaxLines(maxLine);
    }

    public void addTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

}
