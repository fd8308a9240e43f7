/*
 * Inflates a fixed layout holding three text buttons, each inside its own frame, and sends their
 * clicks to one optional listener as index 0, 1 or 2. The XML constructor reads text, color,
 * background, icon and size for each button from the ThreeButton styleable attributes. Where an
 * attribute is absent, the inflated layout's defaults stay. initViews runs first in both
 * constructors because every button and frame reference is resolved there by id. Callers can
 * restyle backgrounds later or reach each TextView through the getters.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

@NBSInstrumented
public class ThreeButton extends FrameLayout implements View.OnClickListener {

    /**
     * These are the values passed as which to IOnButtonItemClick.onClick, in the order button1,
     * button2, button3.
     */
    public static final int BTN_1 = 0;
    public static final int BTN_2 = 1;
    public static final int BTN_3 = 2;

    public interface IOnButtonItemClick {
        void onClick(int which, View view, ThreeButton parent);
    }

    /**
     * Null until setOnButtonItemClickListener is called; until then clicks are still filtered and
     * logged but not forwarded.
     */
    @Nullable
    private IOnButtonItemClick listener;
    private TextView button1;
    private TextView button2;
    private TextView button3;
    /**
     * The frames take the XML background attributes, while the TextViews inside them take text,
     * color, icon and size.
     */
    private FrameLayout button1Frame;
    private FrameLayout button2Frame;
    private FrameLayout button3Frame;

    /**
     * Every path ends with onClickEventExit, so each onClickEventEnter is paired. When
     * XClickUtil.isFastDoubleClick returns true, the click is dropped before logging.
     */
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(XClickUtil.isFastDoubleClick(this.hashCode(),v)){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v);
        // Maps the clicked view to its index by identity. -1 reaches the listener only if onClick
        // is called with a view other than the three buttons.
        int index = -1;
        if(v == button1){
            index = 0;
        }else if(v == button2){
            index = 1;
        }else if(v == button3){
            index = 2;
        }

        if (listener != null)
            listener.onClick(index,v,this);
        NBSActionInstrumentation.onClickEventExit();
    }

    public ThreeButton(Context context){
        super(context);
        initViews();
    }

    public ThreeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        //编辑模式下，不解析
        if(isInEditMode()){
            return;
        }

        Resources resources = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeButton);

        // getText returns null for a missing attribute, and TextView shows that as empty text, so
        // a button with no text attribute has no label.
        this.button1.setText(a.getText(R.styleable.ThreeButton_btn1_text));
        this.button2.setText(a.getText(R.styleable.ThreeButton_btn2_text));
        this.button3.setText(a.getText(R.styleable.ThreeButton_btn3_text));

        // The color, background and icon helpers ignore null, so a missing attribute keeps
        // whatever the layout already set.
        applyTextColor(button1, a.getColorStateList(R.styleable.ThreeButton_btn1_text_color));
        applyTextColor(button2, a.getColorStateList(R.styleable.ThreeButton_btn2_text_color));
        applyTextColor(button3, a.getColorStateList(R.styleable.ThreeButton_btn3_text_color));

        applyBackground(button1Frame, a.getDrawable(R.styleable.ThreeButton_btn1_background));
        applyBackground(button2Frame, a.getDrawable(R.styleable.ThreeButton_btn2_background));
        applyBackground(button3Frame, a.getDrawable(R.styleable.ThreeButton_btn3_background));

        applyIcon(button1,a.getDrawable(R.styleable.ThreeButton_btn1_icon));
        applyIcon(button2,a.getDrawable(R.styleable.ThreeButton_btn2_icon));
        applyIcon(button3,a.getDrawable(R.styleable.ThreeButton_btn3_icon));

        // getDimensionPixelSize already converts to pixels, so COMPLEX_UNIT_PX applies the value
        // without scaling it again. A button with no size of its own falls back to px_34.
        int defSize = resources.getDimensionPixelSize(R.dimen.px_34);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimensionPixelSize(R.styleable.ThreeButton_btn1_text_size,defSize));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimensionPixelSize(R.styleable.ThreeButton_btn2_text_size,defSize));
        button3.setTextSize(TypedValue.COMPLEX_UNIT_PX,a.getDimensionPixelSize(R.styleable.ThreeButton_btn3_text_size,defSize));

        // Returns the TypedArray to the pool, so every attribute read has to happen above this
        // call.
        a.recycle();
    }

    private void applyIcon(TextView textView, @Nullable Drawable icon) {
        if(icon != null){

            // Places the icon left of the text at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);

            Resources resources = this.getResources();

            resources.getDimensionPixelSize(R.dimen.px_44);
        }
    }

    private void applyBackground(View view, @Nullable Drawable drawable) {
        if(drawable != null){
            view.setBackgroundDrawable(drawable);
        }
    }

    private void applyTextColor(TextView textView, @Nullable ColorStateList textColor) {
        if(textColor != null){
            textView.setTextColor(textColor);
        }
    }

    /**
     * Inflates view_three_button straight into this FrameLayout. That layout must define all six
     * ids with the right types, or the casts and listener calls below fail.
     */
    private void initViews() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_three_button,this);

        this.button1 = (TextView) this.findViewById(R.id.bt_three_button_1);
        this.button2 = (TextView) this.findViewById(R.id.bt_three_button_2);
        this.button3 = (TextView) this.findViewById(R.id.bt_three_button_3);

        this.button1Frame = (FrameLayout) this.findViewById(R.id.fl_three_button_1);
        this.button2Frame = (FrameLayout) this.findViewById(R.id.fl_three_button_2);
        this.button3Frame = (FrameLayout) this.findViewById(R.id.fl_three_button_3);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

    }

    public void setOnButtonItemClickListener(IOnButtonItemClick listener){
        this.listener = listener;
    }

    /**
     * The XML attribute sets only the frame's background, but this method applies the resource to
     * both the frame and its TextView.
     */
    public void setBtn1Background(int background) {
        button1Frame.setBackgroundResource(background);
        button1.setBackgroundResource(background);
    }

    public void setBtn2Background(int background) {
        button2Frame.setBackgroundResource(background);
        button2.setBackgroundResource(background);
    }

    public void setBtn3Background(int background) {
        button3Frame.setBackgroundResource(background);
        button3.setBackgroundResource(background);
    }

    /**
     * Returns the live TextView, so callers can change its text or state directly.
     */
    public TextView getButton_1(){
        return button1;
    }

    public TextView getButton_2(){
        return button2;
    }

    public TextView getButton_3(){
        return button3;
    }
}
