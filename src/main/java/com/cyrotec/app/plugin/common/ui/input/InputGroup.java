/*
 * Stacks InputItem rows vertically inside a card, drawing a divider under every row but the last
 * and widening very short titles to a shared width. Rows must be added through addChild so that
 * the items list and the container stay in step.
 */
package com.cyrotec.app.plugin.common.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.ui.layout.YmtCardLayout;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class InputGroup extends YmtCardLayout {

    private LinearLayout container;
    /**
     * Rows in insertion order, matching the children added to container.
     */
    ArrayList<InputItem> items;

    public InputGroup(Context context) {
        super(context);
        items = new ArrayList<>();
        initContainer();
    }

    public InputGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        initContainer();
    }

    public InputGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new ArrayList<>();
        initContainer();
    }

    private void initContainer() {
        container = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        this.addView(container);
    }

    public void addChild(InputItem item) {
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(item);

        // The scan covers only rows added before this one, because the new item joins items
        // further down. When the longest earlier title is shorter than two characters, those
        // earlier titles get a px_60 width.
        int max_length = 0;
        for (InputItem i : items) {
            int length = i.getTitleLength();
            max_length = (length > max_length) ? length : max_length;
        }
        if (max_length < 2) {
            for (InputItem i : items) {
                TextView tv = i.getTitleView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.width = SizeUtil.px(R.dimen.px_60);
                tv.setLayoutParams(layoutParams);
            }
        }

        // The newest row hides its divider and the row before it shows its own. Adding a third row
        // therefore turns on row two's line and leaves row three without one.
        item.showBottomLine(false);
        items.add(item);
        int count = items.size();
        if (count > 1) {
            items.get(count - 2).showBottomLine(true);
        }
    }
}
