/*
 * Wraps one root view and offers chained setters: each finds a child by id through
 * ViewHolderUtil.get, changes its listener, check state, color, size, visibility or text, and
 * returns the same injector for the next call. The one-argument click methods act on the root
 * itself. Listeners built from a string first drop repeated taps through XClickUtil, then log the
 * view and pass the string to PluginWorkHelper.jump. The check and text variants that take an
 * action keep their RxBinding Subscription in the target view's tag, so a later call with a new
 * action can unsubscribe the old one first.
 */
package com.cyrotec.app.plugin.common.util;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import rx.Subscription;
import rx.functions.Action1;

public class ViewInjector {
    /**
     * Root that every id lookup starts from; it is set once in the constructor and never checked
     * for null.
     */
    View view;

    public static ViewInjector from(View view){
        return new ViewInjector(view);
    }

    public ViewInjector(View view) {
        this.view = view;
    }

    public ViewInjector click(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public ViewInjector click(final String s) {
        return click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hashCode() here is the anonymous listener's own, so a tap is dropped only when
                // both this listener and the view id match the last accepted tap within the
                // debounce window.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                PluginWorkHelper.jump(s);
            }
        });
    }

    public ViewInjector click(@IdRes int id, final String s) {
        return click(id,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                            return;
                        }
                        LocalLog.log(v);
                        PluginWorkHelper.jump(s);
                    }
                });
    }

    public ViewInjector click(@IdRes int id, View.OnClickListener listener) {
        ViewHolderUtil.get(view, id).setOnClickListener(listener);
        return this;
    }

    public ViewInjector check(@IdRes int id, boolean checked) {
        return check(id, checked, null);
    }

    public ViewInjector check(@IdRes int id, boolean checked, final Action1<Boolean> action) {
        CompoundButton checkBox = (CompoundButton) ViewHolderUtil.get(view, id);

        // The tag is assumed to hold only a Subscription stored by this method or by text(); any
        // other tag object makes this cast throw ClassCastException. When no new action is given,
        // the old subscription stays live.
        if (action != null && checkBox.getTag() != null) {
            ((Subscription)checkBox.getTag()).unsubscribe();
        }
        // Inside a RadioGroup the state goes through the group so the buttons stay exclusive;
        // asking to uncheck a button that is not checked changes nothing.
        if (checkBox.getParent() instanceof RadioGroup) {
            RadioGroup group = ((RadioGroup) checkBox.getParent());
            // RadioGroup.check needs a real id, so a button without a positive id is set directly
            // after the group is cleared.
            if (checkBox.getId() <= 0) {
                group.clearCheck();
                checkBox.setChecked(checked);
            } else if (checked) {
                // 选中过程
                group.check(checkBox.getId());
            } else if (checkBox.isChecked()) {
                // 取消选中
                group.clearCheck();
                checkBox.setChecked(false);
            }

        } else {
            checkBox.setChecked(checked);
        }
        // Subscribing after the state change means the action's first value is the new state,
        // since RxCompoundButton.checkedChanges emits the current value on subscribe.
        if (action != null)
            checkBox.setTag(RxCompoundButton.checkedChanges(checkBox).subscribe(action));
        return this;
    }

    public ViewInjector background(@IdRes int id, String color) {
        if (shouldApply(color)) {
            ViewHolderUtil.get(view, id).setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    private boolean shouldApply(String color) {
        // In debug builds every color, even an empty one, reaches Color.parseColor, which throws
        // IllegalArgumentException for strings it cannot parse; otherwise a null or empty color
        // leaves the view untouched.
        return YmtPluginApp.DEBUG() || !TextUtils.isEmpty(color);
    }

    public ViewInjector textColor(@IdRes int id, String color) {
        if (shouldApply(color)) {
            ((TextView) ViewHolderUtil.get(view, id)).setTextColor(Color.parseColor(color));
        }
        return this;
    }

    public ViewInjector background(@IdRes int id, @ColorRes int color) {
        // The int is a color resource id, applied as a background resource rather than resolved to
        // a color value.
        ViewHolderUtil.get(view, id).setBackgroundResource(color);
        return this;
    }

    public ViewInjector textColor(@IdRes int id, @ColorRes int color) {
        ((TextView) ViewHolderUtil.get(view, id)).setTextColor(view.getResources().getColor(color));
        return this;
    }

    public ViewInjector textSize(@IdRes int id, @DimenRes int size) {
        ((TextView) ViewHolderUtil.get(view, id)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimenPixelSize(size));
        return this;
    }

    private int getDimenPixelSize(@DimenRes int size) {
        return view.getResources().getDimensionPixelSize(size);
    }


    public ViewInjector visible(@IdRes int id, boolean visible) {
        // false hides with GONE, so the child also gives up its layout space.
        ViewHolderUtil.get(view, id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewInjector inVisible(@IdRes int id, boolean visible) {
        // The flag is inverted: true hides the child with INVISIBLE, keeping its space, and false
        // shows it.
        ViewHolderUtil.get(view, id).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public ViewInjector text(@IdRes int id, String text) {
        ((TextView) ViewHolderUtil.get(view, id)).setText(text);
        return this;
    }
    public ViewInjector text(@IdRes int id, String text, final Action1<String> action) {
        TextView textView = ((TextView) ViewHolderUtil.get(view, id));
        if (action != null && textView.getTag() != null) {
            ((Subscription)textView.getTag()).unsubscribe();
        }
        // The text is set before the listener is attached, so this setText raises no event on the
        // new subscription; the view is also forced visible.
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        if (action != null) {
            textView.setTag(RxTextView.afterTextChangeEvents(textView).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                @Override
                public void call(TextViewAfterTextChangeEvent event) {
                    action.call(event.editable().toString());
                }
            }));
        }
        return this;
    }

    public ViewInjector html(@IdRes int id, String text) {
        ((TextView) ViewHolderUtil.get(view, id)).setText(TextUtils.isEmpty(text) ? text : Html.fromHtml(text));
        return this;
    }
}
