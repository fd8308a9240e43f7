/*
 * Shows an empty-state panel with an optional image, title, description, link and action button,
 * each hidden when its value is missing. It is set up either from XML attributes in the
 * two-argument constructor or in code through the nested Builder, which uses the private
 * constructor and then the chained setters. Clicks on the link and button go through a fast-click
 * filter and are routed by view id to the listeners given to setOnLinkClickListener and
 * setOnButtonClickListener. The style value decides whether the button is drawn outlined or
 * filled.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * 空数据显示
 */
public class CommonEmptyView extends FrameLayout implements View.OnClickListener {
    /**
     * Button style; applyStyle draws any value other than STYLE_BUTTON_SOLID as outlined.
     */
    private int style = STYLE_BUTTON_EMPTY;
    private String title = "";
    private String desc = "";
    private String link = "";
    private String button = "";

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView linkView;
    private TextView buttonView;

    @Nullable
    private Drawable image;

    public static final int STYLE_BUTTON_EMPTY = 1;//按钮描边
    public static final int STYLE_BUTTON_SOLID = 2;//按钮填充
    private static final int defaultStyle = STYLE_BUTTON_EMPTY;
    public static final int EMPTY_IMAGE_DEFAULT = R.drawable.icon_common_empty_default;

    /**
     * Read by onClick at click time, so it may be set before or after the button text; while it is
     * null, button clicks do nothing.
     */
    @Nullable
    private View.OnClickListener buttonClickListener;
    @Nullable
    private View.OnClickListener linkClickListener;

    /**
     * Used only by Builder; no XML attributes are read, so the Builder's setters must run to set
     * visibility and text.
     */
    private CommonEmptyView(Context context) {
        super(context);
        initView();
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Read after initView so the child views exist when bindData pushes these values into
        // them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyView);
        style = ta.getInt(R.styleable.CommonEmptyView_empty_style, defaultStyle);
        // An unknown empty_style value, e.g. 3, is reset to the outlined default.
        switch (style) {
            case STYLE_BUTTON_EMPTY:
            case STYLE_BUTTON_SOLID:
                break;
            default:
                style = defaultStyle;
        }
        image = ta.getDrawable(R.styleable.CommonEmptyView_empty_image);
        // TypedArray.getString returns null for an attribute that is not set, and the setters
        // treat null like empty text and hide that view.
        title = ta.getString(R.styleable.CommonEmptyView_empty_title);
        desc = ta.getString(R.styleable.CommonEmptyView_empty_desc);
        link = ta.getString(R.styleable.CommonEmptyView_empty_link);
        button = ta.getString(R.styleable.CommonEmptyView_empty_button);
        ta.recycle();
        bindData();
        applyStyle();
    }

    /**
     * Shared handler for the link and button; the view id picks the listener, and clicks from any
     * other id are ignored.
     */
    @Override
    public void onClick(View v) {
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            return;
        }
        LocalLog.log(v);
        if (v.getId() == R.id.tv_button) {
            if (buttonClickListener != null)
                buttonClickListener.onClick(v);
        } else if (v.getId() == R.id.tv_link) {
            if (linkClickListener != null)
                linkClickListener.onClick(v);
        }
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        inflate(getContext(), R.layout.view_common_empty, this);
        imageView = (ImageView) findViewById(R.id.iv_image);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        linkView = (TextView) findViewById(R.id.tv_link);
        // Wraps the click with its own filter and log; setLink and setButton replace these
        // wrappers with the view itself once they receive non-empty text.
        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                CommonEmptyView.this.onClick(v);
            }
        });
        buttonView = (TextView) findViewById(R.id.tv_button);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                CommonEmptyView.this.onClick(v);
            }
        });
    }

    /**
     * Sends the XML values through the public setters so the visibility rules live in one place;
     * the image is handled here because setImage takes a resource id, not a drawable.
     */
    private void bindData() {
        if (image != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(image);
        } else {
            imageView.setVisibility(GONE);
        }
        setTitle(title);
        setDesc(desc);
        setStyle(style);
        setLink(link);
        setButton(button);
        applyStyle();
    }

    /**
     * Changes only the button's background and text colour, so it is safe to call any time after
     * initView; the default branch matches the outlined style because setStyle does not check its
     * range.
     */
    private void applyStyle() {
        switch (style) {
            case STYLE_BUTTON_EMPTY:
                buttonView.setBackgroundResource(R.drawable.shape_stroke_00ac8b_empty);
                buttonView.setTextColor(0xFF00AC8B);
                break;
            case STYLE_BUTTON_SOLID:
                buttonView.setBackgroundResource(R.drawable.selector_btn_2);
                buttonView.setTextColor(getResources().getColor(android.R.color.white));
                break;
            default:
                buttonView.setBackgroundResource(R.drawable.shape_stroke_00ac8b_empty);
                buttonView.setTextColor(0xFF00AC8B);
                break;
        }
    }

    /**
     * Each setter stores the value, shows or hides its view by emptiness and returns this so calls
     * can be chained.
     */
    public CommonEmptyView setTitle(@Nullable String title) {
        this.title = title;
        if (TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.title);
        }
        return this;
    }

    public CommonEmptyView setDesc(@Nullable String desc) {
        this.desc = desc;
        if (TextUtils.isEmpty(this.desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(this.desc);
        }
        return this;
    }

    public CommonEmptyView setLink(@Nullable String link) {
        this.link = link;
        if (TextUtils.isEmpty(this.link)) {
            linkView.setVisibility(GONE);
        } else {
            linkView.setVisibility(VISIBLE);
            // Makes the view itself the listener so onClick routes by id.
            linkView.setOnClickListener(this);
            linkView.setText(this.link);
        }
        return this;
    }

    public CommonEmptyView setButton(@Nullable String button) {
        this.button = button;
        if (TextUtils.isEmpty(this.button)) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setVisibility(VISIBLE);
            buttonView.setOnClickListener(this);
            buttonView.setText(this.button);
        }
        return this;
    }

    /**
     * A zero id keeps the current drawable instead of clearing it, e.g. a Builder without image()
     * passes 0, image stays null and the image view is hidden.
     */
    public CommonEmptyView setImage(int image) {
        if (image != 0) {
            this.image = getContext().getResources().getDrawable(image);
        }

        if (this.image != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(this.image);
        } else {
            imageView.setVisibility(GONE);
        }
        return this;
    }

    public CommonEmptyView setStyle(int style) {
        this.style = style;
        applyStyle();
        return this;
    }

    public void setOnButtonClickListener(@Nullable View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setOnLinkClickListener(@Nullable View.OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Collects values and applies them in build(); style defaults to 0, which applyStyle draws as
     * outlined, and imageRes defaults to 0, which hides the image.
     */
    public static class Builder {
        private Context context;
        @Nullable
        private String title;
        @Nullable
        private String desc;
        @Nullable
        private String link;
        @Nullable
        private String button;
        private int style;
        private int imageRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder link(String link) {
            this.link = link;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder button(String button) {
            this.button = button;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder image(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        @NonNull
        public CommonEmptyView build() {
            // Unset strings are still null here, so their views are hidden by the setters.
            CommonEmptyView view = new CommonEmptyView(context);
            view.setButton(button);
            view.setDesc(desc);
            view.setLink(link);
            view.setImage(imageRes);
            view.setStyle(style);
            view.setTitle(title);
            return view;
        }

    }

}
