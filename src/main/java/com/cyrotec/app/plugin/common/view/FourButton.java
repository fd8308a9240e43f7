/*
 * Builds a four-button bar from an inflated layout and reports taps on it. Each button has a
 * container, which owns the background and the click, and a label, which owns the text, icon and
 * text color. The XML constructor first applies an optional style-mode preset, then applies any
 * per-button attributes, so explicit attributes win over the preset. Clicks pass through
 * XClickUtil's fast-double-click filter, are mapped to an index from 0 to 3, and go to the
 * listener together with the clicked view.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

public class FourButton extends FrameLayout implements View.OnClickListener {

    /**
     * Indices passed to IOnButtonItemClick. BTN_1 through BTN_4 map to the first through fourth
     * container.
     */
    public final static int BTN_1 = 0;
    public final static int BTN_2 = 1;
    public final static int BTN_3 = 2;
    public final static int BTN_4 = 3;

    private FrameLayout button1Container;
    private FrameLayout button2Container;
    private FrameLayout button3Container;
    private FrameLayout button4Container;

    private TextView button1Text;
    private TextView button2Text;
    private TextView button3Text;
    private TextView button4Text;

    /**
     * fourButton is this bar, so one listener can serve several bars.
     */
    public interface IOnButtonItemClick {
        void onButtonItemClick(int btnIndex, View v,FourButton fourButton);
    }

    @Nullable
    private IOnButtonItemClick buttonItemClickListener;

    public void setOnButtonItemClickListener(IOnButtonItemClick onButtonItemClickListener) {
        this.buttonItemClickListener = onButtonItemClickListener;
    }

    /**
     * Without attributes, the labels keep whatever the inflated layout defines.
     */
    public FourButton(Context context) {
        super(context);
        // Must run before any setter, since the setters dereference the views found here.
        initViews();
    }

    public FourButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();


        // The attributes are read into locals and the array is recycled before they are applied.
        // The setters only see plain values and never touch typedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FourButton);

        // style mode
        int styleMode = typedArray.getInt(R.styleable.FourButton_style_mode, -1);
        // Runs before the per-button attributes are applied. Those attributes, applied in the
        // calls below, overwrite what the preset set, while empty or null attributes leave the
        // preset in place.
        applyStyleMode(styleMode);

        CharSequence button1Text = typedArray.getText(R.styleable.FourButton_btn_1_text);
        CharSequence button2Text = typedArray.getText(R.styleable.FourButton_btn_2_text);
        CharSequence button3Text = typedArray.getText(R.styleable.FourButton_btn_3_text);
        CharSequence button4Text = typedArray.getText(R.styleable.FourButton_btn_4_text);

        Drawable button1Background = typedArray.getDrawable(R.styleable.FourButton_btn_1_background);
        Drawable button2Background = typedArray.getDrawable(R.styleable.FourButton_btn_2_background);
        Drawable button3Background = typedArray.getDrawable(R.styleable.FourButton_btn_3_background);
        Drawable button4Background = typedArray.getDrawable(R.styleable.FourButton_btn_4_background);
        Drawable button1Icon = typedArray.getDrawable(R.styleable.FourButton_btn_1_icon);
        Drawable button2Icon = typedArray.getDrawable(R.styleable.FourButton_btn_2_icon);
        Drawable button3Icon = typedArray.getDrawable(R.styleable.FourButton_btn_3_icon);
        Drawable button4Icon = typedArray.getDrawable(R.styleable.FourButton_btn_4_icon);
        ColorStateList button1TextColor = typedArray.getColorStateList(R.styleable.FourButton_btn_1_textColor);
        ColorStateList button2TextColor = typedArray.getColorStateList(R.styleable.FourButton_btn_2_textColor);
        ColorStateList button3TextColor = typedArray.getColorStateList(R.styleable.FourButton_btn_3_textColor);
        ColorStateList button4TextColor = typedArray.getColorStateList(R.styleable.FourButton_btn_4_textColor);

        typedArray.recycle();


        setButtonTextColors(button1TextColor,button2TextColor,button3TextColor,button4TextColor);
        setButtonIcons(button1Icon,button2Icon,button3Icon,button4Icon);
        setButtonBackgrounds(button1Background,button2Background,button3Background,button4Background);
        setButtonTexts(button1Text,button2Text,button3Text,button4Text);
    }

    /**
     * Empty or null texts are skipped rather than cleared. A button keeps its preset or layout
     * text unless a non-empty value is given.
     */
    private void setButtonTexts(CharSequence button1Text,CharSequence button2Text,CharSequence button3Text,CharSequence button4Text) {
        if (!TextUtils.isEmpty(button1Text)) {
            this.button1Text.setText(button1Text);
        }
        if (!TextUtils.isEmpty(button2Text)) {
            this.button2Text.setText(button2Text);
        }
        if (!TextUtils.isEmpty(button3Text)) {
            this.button3Text.setText(button3Text);
        }
        if (!TextUtils.isEmpty(button4Text)) {
            this.button4Text.setText(button4Text);
        }
    }

    /**
     * A null drawable leaves the current container background untouched.
     */
    private void setButtonBackgrounds(Drawable button1Background,Drawable button2Background,Drawable button3Background,Drawable button4Background) {
        if (button1Background != null) {
            button1Container.setBackgroundDrawable(button1Background);
        }
        if (button2Background != null) {
            button2Container.setBackgroundDrawable(button2Background);
        }
        if (button3Background != null) {
            button3Container.setBackgroundDrawable(button3Background);
        }
        if (button4Background != null) {
            button4Container.setBackgroundDrawable(button4Background);
        }
    }

    /**
     * Buttons 1 and 2 get the icon above the text and buttons 3 and 4 get it to the left. A null
     * icon leaves existing compound drawables as they are.
     */
    private void setButtonIcons(Drawable button1Icon,Drawable button2Icon,Drawable button3Icon,Drawable button4Icon) {
        if (button1Icon != null) {
            button1Text.setCompoundDrawablesWithIntrinsicBounds(null, button1Icon, null, null);
        }
        if (button2Icon != null) {
            button2Text.setCompoundDrawablesWithIntrinsicBounds(null, button2Icon, null, null);
        }
        if (button3Icon != null) {
            button3Text.setCompoundDrawablesWithIntrinsicBounds(button3Icon, null, null, null);
        }
        if (button4Icon != null) {
            button4Text.setCompoundDrawablesWithIntrinsicBounds(button4Icon, null, null, null);
        }
    }

    /**
     * A null color state list keeps the label's current color.
     */
    private void setButtonTextColors(ColorStateList button1TextColor,ColorStateList button2TextColor,ColorStateList button3TextColor,ColorStateList button4TextColor) {
        if (button1TextColor != null) {
            button1Text.setTextColor(button1TextColor);
        }
        if (button2TextColor != null) {
            button2Text.setTextColor(button2TextColor);
        }
        if (button3TextColor != null) {
            button3Text.setTextColor(button3TextColor);
        }
        if (button4TextColor != null) {
            button4Text.setTextColor(button4TextColor);
        }
    }

    /**
     * -1, the default when style_mode is absent, and any value without a case change nothing. Mode
     * 0 sets icons on the first two buttons, texts on all four, and a background and text color on
     * the third only. Mode 1 sets icons and texts on all four and leaves backgrounds and colors
     * alone.
     */
    private void applyStyleMode(int styleMode) {
        Resources resources = getResources();
        switch (styleMode) {
            case -1:
                return;
            case 0:
                setButtonIcons(resources.getDrawable(R.drawable.icon_chat),resources.getDrawable(R.drawable.icon_call),null,null);
                setButtonTexts("聊一聊","打电话","取消订单","接受订单");
                setButtonBackgrounds(null,null,resources.getDrawable(R.drawable.selector_stroke_cfcfcf_to_ffffff),null);
                setButtonTextColors(null,null,resources.getColorStateList(R.color.color_333333),null);
                break;
            case 1:
                setButtonIcons(resources.getDrawable(R.drawable.icon_buy),resources.getDrawable(R.drawable.icon_shop),
                        resources.getDrawable(R.drawable.icon_bottom_chat),resources.getDrawable(R.drawable.icon_bottom_dial));

                setButtonTexts("立即买","进店铺","聊一聊","打电话");
                break;
        }
    }

    private void setButtonTextColor(Button textView, ColorStateList buttonTextColor) {
        if (buttonTextColor != null) {
            textView.setTextColor(buttonTextColor);
        }
    }

    /**
     * Inflates into this FrameLayout and caches the eight child views. Only the four containers
     * get this as their click listener, so taps on a label reach onClick only if the label passes
     * them to its container.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_four_button, this);

        button1Text = (TextView) findViewById(R.id.bt_four_button_1);
        button2Text = (TextView) findViewById(R.id.bt_four_button_2);
        button3Text = (TextView) findViewById(R.id.bt_four_button_3);
        button4Text = (TextView) findViewById(R.id.bt_four_button_4);

        button1Container = (FrameLayout) findViewById(R.id.fl_four_button_btn1);
        button2Container = (FrameLayout) findViewById(R.id.fl_four_button_btn2);
        button3Container = (FrameLayout) findViewById(R.id.fl_four_button_btn3);
        button4Container = (FrameLayout) findViewById(R.id.fl_four_button_btn4);


        button1Container.setOnClickListener(this);
        button2Container.setOnClickListener(this);
        button3Container.setOnClickListener(this);
        button4Container.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // When XClickUtil.isFastDoubleClick reports true for this bar's hash and the view, the
        // click is dropped before any mapping.
        if (XClickUtil.isFastDoubleClick(this.hashCode(),v))return;
        // Stays -1 if the view matches no cached child, and the listener is still called with that
        // -1.
        int position = -1;
        if (v == button1Text || v == button1Container) {
            position = BTN_1;
        } else if (v == button2Text || v == button2Container) {
            position = BTN_2;
        } else if (v == button3Text || v == button3Container) {
            position = BTN_3;
        } else if (v == button4Text || v == button4Container) {
            position = BTN_4;
        }
        if (buttonItemClickListener != null) {
            buttonItemClickListener.onButtonItemClick(position, v,this);
        }
    }
}
