/*
 * Renders a user's tags as a wrapping row of small views built from tag ids, using
 * YmtTagsConfigManager to turn each id into a YmtTagEntity and then into an image, a colored text
 * badge or a name-plus-description row. The caller picks one of two setInfo overloads: one takes a
 * comma-separated id string and a display mode, the other takes group and type id pairs whose
 * per-tag style can override the mode. Both clear the FlowLayout, add one child per resolvable tag
 * and hide the whole view when nothing was added. The create* builders are shared by both paths.
 * Remote images load through Universal Image Loader or ImageLoadManager and stay hidden until a
 * bitmap arrives.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 认证等
 */
public class UserTypeViewV5 extends LinearLayout {
    /**
     * Display modes passed as the type argument of setInfo; in the list overload a tag's positive
     * style_id replaces it, and createViewByStyle builds views only for modes 1, 2, 3 and 6.
     */
    public static final int SHOW_TYPE_SMALL_ICON_ONLY = 1;
    public static final int SHOW_TYPE_BIG_ICON_ONLY = 2;
    public static final int SHOW_TYPE_BIG_ICON_WITH_DESC = 3;
    public static final int SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE = 4;
    public static final int SHOW_TYPE_PRIVILEGE_CORNER_ICON = 5;
    public static final int SHOW_TYPE_BIG_BORDER_ONLY = 6;

    /**
     * Kept from the constructor and used for resources and for creating child views; initView
     * needs it, so both constructors assign it before calling initView.
     */
    private Context context;

    /**
     * Item ids that createIconTextView maps to built-in drawables when a tag has neither an icon
     * URL nor a short name.
     */
    private static final int TYPE_SIGNED = 1;       //已签约
    private static final int TYPE_GOLD_SIGNED = 2;       //金牌签约标识
    private static final int TYPE_REALNAME_VERIFIED = 3;   //已实名认证
    private static final int CREDIT_POOR = 51;   //信用较差
    private static final int CREDIT_NORMAL = 52;   //信用一般
    private static final int CREDIT_GOOD = 53;   //信用较好
    private static final int CREDIT_HIGH = 54;   //信用优秀

    /**
     * Container filled by both setInfo overloads; it comes from the inflated layout, so it is only
     * valid after initView has run.
     */
    private FlowLayout flowLayout;

    private long userId;

    /**
     * Options for the corner icon loads: memory and disk caching, RGB_565 bitmaps, exact scaling
     * and rounded corners with the radius dimension.
     */
    private DisplayImageOptions displayOptions;

    public UserTypeViewV5(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public UserTypeViewV5(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent attaches the layout's views directly to this
        // LinearLayout, so findViewById below can find the FlowLayout.
        LayoutInflater.from(context).inflate(R.layout.view_user_type_v5, this);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.radius)))
                .build();
        flowLayout = (FlowLayout) findViewById(R.id.ll_user_type);
    }

    /**
     * typeIds is a comma-separated list of numeric ids such as "1,53"; type chooses both the
     * spacing and how each id becomes a view.
     */
    public void setInfo(String typeIds, int type, long userId) {
        this.userId = userId;

        // An empty string or the single id "0" means there is nothing to show, so the view hides
        // without touching the current children.
        if (TextUtils.isEmpty(typeIds) || "0".equals(typeIds)) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Earlier children are removed so repeated calls, for example from a recycled list row, do
        // not add to the previous tags.
        flowLayout.removeAllViews();
        YmtTagsConfigManager ymtTagsConfigManager = YmtTagsConfigManager.getInstance();
        if (TextUtils.isEmpty(typeIds) || "0".equals(typeIds))
            return;

        // Each piece is parsed on its own inside a try block, so "1,x,53" still shows the tags for
        // 1 and 53 and only logs the NumberFormatException for "x".
        String[] typeIdArr = typeIds.split(",");
        int typeSize = typeIdArr.length;
        if (typeSize > 0) {
            // Small modes: mode 4 resolves ids in tag group 2 and mode 1 in group 1, and ids with
            // no entity are skipped.
            if (type == SHOW_TYPE_SMALL_ICON_ONLY || type == SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE) {
                flowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
                flowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
                for (int i = 0; i < typeSize; i++) {
                    // createStyledView uses isLast to decide whether a text badge gets replacement
                    // wrap-content layout params.
                    boolean isLast = i == (typeSize - 1);

                    try {
                        int item = Integer.parseInt(typeIdArr[i]);
                        YmtTagEntity typeList;
                        if (type == SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE) {
                            typeList = ymtTagsConfigManager.getYmtTagById(2, item);
                        } else {
                            typeList = ymtTagsConfigManager.getYmtTagById(1, item);
                        }

                        if (typeList == null) {
                            continue;
                        }

                        View view = createStyledView(type, isLast, item, typeList);
                        flowLayout.addView(view);
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            } else if (type == SHOW_TYPE_BIG_ICON_ONLY) {
                flowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_24));
                flowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_18));
                for (int i = 0; i < typeSize; i++) {
                    boolean isLast = i == (typeSize - 1);

                    try {
                        int item = Integer.parseInt(typeIdArr[i]);
                        YmtTagEntity typeList;
                        typeList = ymtTagsConfigManager.getYmtTagById(1, item);

                        TextView typeTv = null;
                        if (typeList != null) {
                            if (!TextUtils.isEmpty(typeList.getNameFull())) {
                                typeTv = createFullNameView(typeList, false);
                            }
                        }

                        // Every badge except the last gets a fresh wrap-content LayoutParams in
                        // place of the one createFullNameView set.
                        if (typeTv != null && !isLast) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            typeTv.setLayoutParams(layoutParams);
                        }

                        if (typeTv != null)
                            flowLayout.addView(typeTv);
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            } else if (type == SHOW_TYPE_PRIVILEGE_CORNER_ICON) {
                flowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
                flowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
                for (int i = 0; i < typeSize; i++) {
                    try {
                        int item = Integer.parseInt(typeIdArr[i]);

                        YmtTagEntity typeList = ymtTagsConfigManager.getYmtTagById(2, item);
                        if (typeList == null) { continue; }

                        ImageView iv = createCornerIconView(typeList);
                        flowLayout.addView(iv);
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            } else {
                flowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_24));
                flowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_18));
                for (int i = 0; i < typeSize; i++) {

                    try {
                        int item = Integer.parseInt(typeIdArr[i]);
                        YmtTagEntity typeList;
                        typeList = ymtTagsConfigManager.getYmtTagById(1, item);

                        // The row is created before the entity is checked, but it is only added
                        // when a name badge could be built.
                        LinearLayout ll = new LinearLayout(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll.setLayoutParams(params);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setGravity(Gravity.CENTER_VERTICAL);

                        TextView typeTv = null;
                        if (typeList != null) {
                            if (!TextUtils.isEmpty(typeList.getNameFull())) {
                                typeTv = createFullNameView(typeList, false);
                            }
                        }

                        if (typeTv != null) {
                            ll.addView(typeTv);

                            TextView descTv = new TextView(context);
                            if (typeList != null && !TextUtils.isEmpty(typeList.desc)) {
                                descTv.setText(typeList.desc);
                                descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_28));
                                descTv.setTextColor(context.getResources() != null ? context.getResources().getColor(R.color.text_666) : Color.GRAY);
                                ll.addView(descTv);
                            }

                            // Rows other than the last get a px_18 bottom margin; params is
                            // already attached to ll, and setting it again makes the change take
                            // effect.
                            if (i != (typeSize - 1)) {
                                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.px_18);
                                ll.setLayoutParams(params);
                            }

                            flowLayout.addView(ll);
                        }
                    } catch (Exception e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            }
        }

        // If every id failed to parse or resolve, the view is hidden instead of leaving empty
        // space.
        if (flowLayout.getChildCount() == 0) {
            setVisibility(View.GONE);
        }
    }

    @Nullable
    private View createStyledView(int type, boolean isLast, int item, YmtTagEntity typeList) {
        View view;
        if (!TextUtils.isEmpty(typeList.icon)) {
            view = createIconView(typeList);
        } else {
            TextView tv;
            if (!TextUtils.isEmpty(typeList.name_short)) {
                tv = createShortNameView(typeList);
                view = tv;
            } else {
                tv = createIconTextView(item, type);

                view = tv;
            }

            // Only text views reach here; for non-last items the short name badge loses its fixed
            // px_30 height and becomes wrap-content, while the last keeps the height set in
            // createShortNameView.
            if (view != null && !isLast) {
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        return view;
    }

    /**
     * 角标 icon
     */
    private ImageView createCornerIconView(YmtTagEntity list) {
        // Square image whose URL is corner_icon; the shared loadingListener hides it until loading
        // completes and then sets its width to px_36.
        ImageView ivPrivilege = new ImageView(getContext());
        ivPrivilege.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = context.getResources().getDimensionPixelSize(R.dimen.px_36);
        LayoutParams layoutParams = new LayoutParams(size, size);
        ivPrivilege.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(list.corner_icon, ivPrivilege, displayOptions, loadingListener);
        return ivPrivilege;
    }

    /**
     * 纯 icon
     */
    private ImageView createIconView(YmtTagEntity list) {

        // With adjustViewBounds and a fixed px_30 height, the width follows the bitmap's aspect
        // ratio.
        ImageView iv = new ImageView(getContext());
        iv.setAdjustViewBounds(true);

        int height = context.getResources().getDimensionPixelSize(R.dimen.px_30);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.px_56);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        iv.setLayoutParams(layoutParams);
        // The image starts hidden when loading begins and is shown only when a non-null bitmap
        // arrives, so a failed or empty load leaves no blank gap in the row.
        ImageLoadManager.loadCornerImage(context, list.icon, iv, context.getResources().getDimensionPixelSize(R.dimen.px_2)).onStart(new Action0() {
            @Override
            public void call() {
                iv.setVisibility(View.GONE);
            }
        }).onCompleted(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                iv.setVisibility(View.VISIBLE);
            }
        }).onError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                iv.setVisibility(View.GONE);
            }
        });

        return iv;
    }

    /**
     * 简称文 icon
     */
    private TextView createShortNameView(YmtTagEntity list) {
        // Fixed px_30 height badge showing name_short in px_22 text on a rounded background.
        TextView typeTv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        typeTv.setLayoutParams(layoutParams);
        typeTv.setText(list.name_short);
        typeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        // White is the fallback text color when the entity gives none.
        int textColor = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(list.color)) {
                textColor = safeParseColor(list.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        typeTv.setTextColor(textColor);
        typeTv.setBackgroundResource(R.drawable.bg_user_type_solid_with_corners);
        typeTv.setGravity(Gravity.CENTER);

        // mutate gives this view its own drawable state, so setting the color does not recolor
        // other views using the same background resource.
        GradientDrawable background = (GradientDrawable) typeTv.getBackground().mutate();

        // An unparsable or missing bg yields 0 from safeParseColor, which is a fully transparent
        // background.
        int bgColor = safeParseColor(list.bg);
        background.setColor(bgColor);

        return typeTv;
    }

    /**
     * 全称文 icon
     */
    private TextView createFullNameView(YmtTagEntity list, boolean useBorderBg) {
        // Badge text is the full name, or the title when the full name has fewer than 4 characters
        // and a title exists; for example a 2-character full name with a title "Real name
        // verified" shows the title.
        TextView typeTv = new TextView(context);
        String name = list.getNameFull();
        if (name.length() < 4 && !TextUtils.isEmpty(list.title)) {
            name = list.title;
        }
        typeTv.setText(name);
        typeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_24));

        int textColor = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(list.color)) {
                textColor = safeParseColor(list.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        typeTv.setTextColor(textColor);
        typeTv.setGravity(Gravity.CENTER);

        // The drawable is mutated before use so the color and stroke set below apply only to this
        // badge.
        Drawable d = typeTv.getResources().getDrawable(R.drawable.bg_user_type_solid_with_corners).mutate();
        GradientDrawable drawable = (GradientDrawable) d;
        // Border style draws a transparent fill with a px_1 stroke in border_color; the default
        // style fills with bg and removes the stroke.
        if (useBorderBg) {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.px_1), safeParseColor(list.border_color));
        } else {
            int bgColor = safeParseColor(list.bg);
            drawable.setColor(bgColor);
            drawable.setStroke(0, 0);
        }

        typeTv.setBackgroundDrawable(drawable);

        // Horizontal padding follows the final text: more than 2 characters gives px_20 on each
        // side, otherwise px_5, so a 2-character name gets a narrow badge.
        int leftPadding = context.getResources().getDimensionPixelSize(name.length() > 2 ? R.dimen.px_20 : R.dimen.px_5);
        typeTv.setPadding(leftPadding, context.getResources().getDimensionPixelSize(R.dimen.px_2), leftPadding, context.getResources().getDimensionPixelSize(R.dimen.px_2));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        typeTv.setLayoutParams(layoutParams);

        return typeTv;
    }

    /**
     * Returns the parsed color, or 0 (transparent) when Color.parseColor throws, which includes
     * malformed strings such as "#12" and null input; the error is logged, not rethrown.
     */
    private int safeParseColor(String color) {
        int childBgColor = 0;
        try {
            childBgColor = Color.parseColor(color);
        } catch (Exception e) {
            LocalLog.log(e);
        }

        return childBgColor;
    }

    @Nullable
    private TextView createIconTextView(int item, int type) {
        TextView tv = new TextView(context);
        int res = 0;
        switch (item) {
            case TYPE_SIGNED:
                // Mode 1 picks the small variant for signed and gold-signed items; any other mode
                // picks the large one.
                res = type == 1 ? R.drawable.icon_user_type_signed_small : R.drawable.icon_user_type_signed;
                break;
            case CREDIT_POOR: {
                res = R.drawable.icon_user_type_credit_poor;
                break;
            }
            case CREDIT_NORMAL: {
                res = R.drawable.icon_user_type_credit_normal;
                break;
            }
            case CREDIT_GOOD: {
                res = R.drawable.icon_user_type_credit_good;
                break;
            }
            case CREDIT_HIGH: {
                res = R.drawable.icon_user_type_credit_high;
                break;
            }
            case TYPE_GOLD_SIGNED:
                res = type == 1 ? R.drawable.icon_user_type_gold_signed_small : R.drawable.icon_user_type_gold_signed;
                break;
            case TYPE_REALNAME_VERIFIED:
                // The real-name item works the other way: only mode 3 gets the large drawable and
                // every other mode gets the small one.
                res = type == 3 ? R.drawable.icon_user_type_realname_verified : R.drawable.icon_user_type_realname_verified_small;
                break;
            default:
                break;
        }
        if (res > 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            // Outside mode 1 the view gets explicit wrap-content layout params.
            if (type != 1) {
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            tv = null;
        }
        return tv;
    }

    /**
     * Each TagGroupTypeId is resolved by its group and type id; ids with no entity in the config
     * are skipped.
     */
    public void setInfo(List<TagGroupTypeId> typeIds, int type, long userId) {
        this.userId = userId;
        if (typeIds == null || typeIds.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        flowLayout.removeAllViews();
        // Description rows stack vertically; all other modes lay out horizontally.
        if (type == SHOW_TYPE_BIG_ICON_WITH_DESC) {
            setOrientation(LinearLayout.VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }

        flowLayout.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
        flowLayout.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px_6));
        int typeSize = typeIds.size();
        for (int i = 0; i < typeSize; i++) {
            TagGroupTypeId tagGroup = typeIds.get(i);
            YmtTagEntity typeList = YmtTagsConfigManager.getInstance().getYmtTagByGroupIdAndTypeId(tagGroup.group_id, tagGroup.type_id);
            if (typeList == null) {
                continue;
            }

            boolean isLast = i == (typeSize - 1);
            View view;
            // Group 3 tags always become operation tags, whatever the mode or style_id.
            if (tagGroup.group_id == 3) {
                view = createOperationTagView(typeList);
            } else {
                // A positive style_id wins over the mode; for example style_id 0 with type 6 gives
                // a bordered badge, while style_id 2 gives a filled badge.
                int style = ((tagGroup.style_id > 0) ? tagGroup.style_id : type);
                view = createViewByStyle(style, typeList, isLast);
            }

            // createViewByStyle returns null for modes 4, 5 and unknown values, so those tags add
            // nothing.
            if (view != null)
                flowLayout.addView(view);
        }

        if (flowLayout.getChildCount() == 0) {
            setVisibility(View.GONE);
        }
    }

    @Nullable
    private View createViewByStyle(int style, YmtTagEntity typeList, boolean isLast) {
        View view = null;
        switch (style) {
            case SHOW_TYPE_SMALL_ICON_ONLY: {
                view = createStyledView(style, isLast, typeList.type_id, typeList);
                break;
            }

            case SHOW_TYPE_BIG_ICON_ONLY: {
                view = createFullNameView(typeList, false);
                break;
            }

            case SHOW_TYPE_BIG_BORDER_ONLY: {
                view = createFullNameView(typeList, true);
                break;
            }

            case SHOW_TYPE_BIG_ICON_WITH_DESC: {
                // One row per tag: the full name, then its description when it has one.
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setGravity(Gravity.CENTER_VERTICAL);
                ll.addView(createFullNameView(typeList, false));
                if (!TextUtils.isEmpty(typeList.desc)) {
                    TextView descTv = new TextView(context);
                    descTv.setText(typeList.desc);
                    descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_28));
                    // Unlike the string path, the description color is read directly with no grey
                    // fallback.
                    descTv.setTextColor(context.getResources().getColor(R.color.text_666));
                    ll.addView(descTv);
                }
                view = ll;
                break;
            }
        }

        return view;
    }

    /**
     * Operation tags use px_30 height and px_22 text like short-name badges but show the full
     * name, with colors parsed separately from the other badges.
     */
    private TextView createOperationTagView(YmtTagEntity typeList) {
        TextView typeTv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        typeTv.setLayoutParams(layoutParams);
        typeTv.setText(typeList.getNameFull());
        typeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        // Fallback text color is opaque green, written as ARGB 0xff00ff00.
        int textColor = 0xff00ff00;
        try {
            if (!TextUtils.isEmpty(typeList.color)) {
                textColor = Color.parseColor(typeList.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        typeTv.setTextColor(textColor);
        typeTv.setBackgroundResource(R.drawable.bg_operation_tag_solid_with_corners);
        typeTv.setGravity(Gravity.CENTER);

        GradientDrawable background = (GradientDrawable) typeTv.getBackground().mutate();

        // The fill comes from unauth_bg and falls back to white when it is empty or unparsable.
        int bgColor = Color.WHITE;
        try
        {
            if (!TextUtils.isEmpty(typeList.unauth_bg))
            {
                bgColor = Color.parseColor(typeList.unauth_bg);
            }
        }
        catch (Exception e)
        {
            LocalLog.log(e);
        }

        background.setColor(bgColor);

        // The outline comes from bg, so an operation tag shows bg as a px_1 border around the
        // unauth_bg fill.
        int strokeColor = Color.WHITE;
        //自动再加一个边线
        try
        {
            if (!TextUtils.isEmpty(typeList.bg))
            {
                strokeColor = Color.parseColor(typeList.bg);
            }
        }
        catch (Exception e)
        {
            LocalLog.log(e);
        }
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1),strokeColor);

        return typeTv;
    }

    //图片下载的监听器，下载中、取消和失败时隐藏布局
    private static SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
        // Static and shared by every instance, so this width is read once from the plugin
        // application's resources when the class is initialized, not per view.
        int targetWidth = PluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_36);

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // On success the view is shown, and an ImageView is forced to the fixed px_36 width
            // through its existing layout params.
            if (view == null) return;
            view.setVisibility(View.VISIBLE);
            if (view instanceof ImageView) {
                view.getLayoutParams().width = targetWidth;
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Hiding at start means a corner icon only becomes visible after its bitmap has
            // loaded; cancel and failure keep it hidden.
            if (view != null) view.setVisibility(View.GONE);
            super.onLoadingStarted(imageUri, view);
        }
    };

}
