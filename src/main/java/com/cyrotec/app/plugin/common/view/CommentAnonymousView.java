/*
 * Keeps an anonymous on or off choice for a comment, toggled by tapping anywhere on this frame
 * layout. The boolean field holds the state and the inflated checkbox only shows it, so
 * setAnonymousStatus keeps both in step. Each accepted tap flips the flag and sends a tracking
 * event carrying the source set through setStateSource.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class CommentAnonymousView extends FrameLayout {

    private Context context;
    private CheckBox anonymousCheckBox;
    /**
     * Read by getAnonymousStatus and flipped on click, so changes should go through
     * setAnonymousStatus or the checkbox will show a stale value.
     */
    boolean anonymous;//true表示匿名
    /**
     * Sent as the source value of the click tracking event; it stays null until setStateSource is
     * called.
     */
    @Nullable
    String stateSource;

    public CommentAnonymousView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommentAnonymousView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_comment_anonymous, this);
        anonymousCheckBox = (CheckBox) findViewById(R.id.cbx_anonymous);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that XClickUtil judges too fast are dropped, so a quick double tap does not
                // flip the flag twice and undo itself.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                // Flips from the field, not from the checkbox, e.g. false becomes true and checks
                // the box.
                setAnonymousStatus(!anonymous);
                StatServiceUtil.track(new String[]{"default_anonymous", "function", "click_anonymous", "source", stateSource});
            }
        });
    }

    public void setAnonymousStatus(boolean flag) {
        this.anonymous = flag;
        anonymousCheckBox.setChecked(anonymous);
    }

    public boolean getAnonymousStatus() {
        return anonymous;
    }

    public void setStateSource(String stateSource) {
        this.stateSource = stateSource;
    }
}
