/*
 * Renders a row of user tag badges, or one column of rows for one show type, from a list of
 * group/type id pairs. setUpView hides the view when the list is empty. Otherwise it clears the
 * container, stores the tag config singleton and routes each pair by group id to addTag,
 * addOperationTag or addIconTag. Each of those looks up a tag entity, builds a child view through
 * a create* helper, and appends it with a right margin. The configManager field is set only in
 * setUpView and is read by addTag, so addTag depends on setUpView running first.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class MultipleTagView extends LinearLayout {
    /**
     * Show types select the branch addTag takes. Types 1 and 4 build small icon or text pills,
     * type 2 a full-name pill, and any other value falls through to the vertical
     * full-name-plus-description layout.
     */
    public static final int SHOW_TYPE_SMALL_ICON_ONLY = 1;//只显示小头像图标
    public static final int SHOW_TYPE_BIG_ICON_ONLY = 2;//只显示大头像图标
    public static final int SHOW_TYPE_BIG_ICON_WITH_DESC = 3;//显示大头像图标和描述
    public static final int SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE = 4;//显示特权标志

    /**
     * Group ids are compared with TagGroupTypeId.group_id in setUpView. The CREDIT_* values are
     * type ids matched in createSignedIconView.
     */
    private static final int GROUP_SIGNED = 1;//签约
    private static final int GROUP_GOLD_SIGNED = 2;//金牌签约
    private static final int GROUP_REALNAME = 3;//实名认证
    private static final int CREDIT_POOR = 51;//信用差
    private static final int CREDIT_NORMAL = 52;//信用一般
    private static final int CREDIT_GOOD = 53;//信用良好
    private static final int CREDIT_HIGH = 54;//信用极好

    private Context context;
    private LinearLayout tagContainer;

    private DisplayImageOptions imageOptions;
    /**
     * Assigned in setUpView just before the loop. addTag dereferences it without a null check.
     */
    @Nullable
    private YmtTagsConfigManager configManager;

    public MultipleTagView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MultipleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Runs from both constructors because tagContainer and imageOptions are used by every later
     * call. The options are shared by all icon loads: memory and disk caching, RGB_565 bitmaps (2
     * bytes per pixel instead of 4 for ARGB_8888) and exact scaling to the target size.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_multiple_tag_layout, this);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        tagContainer = (LinearLayout) findViewById(R.id.ll_user_type);
    }

    public void setUpView(ArrayList<TagGroupTypeId> tags) {
        // Returning here skips removeAllViews, so tags from an earlier call stay in the container
        // but are hidden with the whole view.
        if (tags == null || tags.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        // Without this, each call would append its tags after those from the previous call.
        tagContainer.removeAllViews();
        configManager = YmtTagsConfigManager.getInstance();

        for (int i = 0; i < tags.size(); i++) {
            TagGroupTypeId tag = tags.get(i);
            // Group ids not listed are skipped. For example, group 2 goes to addTag with the
            // privilege show type, and group 3 goes to addOperationTag.
            switch (tag.group_id) {
                case GROUP_SIGNED:
                    addTag(tag.group_id, tag.type_id, SHOW_TYPE_SMALL_ICON_ONLY);
                    break;
                case GROUP_GOLD_SIGNED:
                    addTag(tag.group_id, tag.type_id, SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE);
                    break;
                case GROUP_REALNAME:
                    addOperationTag(tag.group_id, tag.type_id);
                    break;
                case 4:
                    addIconTag(tag.group_id, tag.type_id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads tag.icon through ImageLoadManager into a new wrap_content ImageView. A missing tag
     * entity makes the whole view GONE, even if earlier tags were already added. Any exception
     * makes it INVISIBLE.
     */
    private void addIconTag(int group_id, int type_id) {
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        try {
            YmtTagsConfigManager tagsConfigManager = YmtTagsConfigManager.getInstance();
            YmtTagEntity tag = tagsConfigManager.getYmtTagById(group_id, type_id);
            if (tag == null) {
                setVisibility(GONE);
                return;
            }
            ImageView tagView = new ImageView(getContext());
            ImageLoadManager.loadImage(getContext(), tag.icon, tagView);
            if (tagView != null) {
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // px_6 when resources are available, else a fixed 12 px.
                params.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                tagView.setLayoutParams(params);
                tagContainer.addView(tagView);
            } else {
                setVisibility(INVISIBLE);
            }
        } catch (Exception ex) {
            LocalLog.log(ex);
            setVisibility(INVISIBLE);
            ex.printStackTrace();
        }
    }

    /**
     * Three layouts chosen by showType: small pills in a row, full-name pills in a row, or
     * vertical rows of a full-name pill plus description.
     */
    private void addTag(int group_id, int type_id, int showType) {
        if (showType == SHOW_TYPE_SMALL_ICON_ONLY || showType == SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE) {//小头像
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);
            try {
                YmtTagEntity tag;
                if (showType == SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE) {
                    tag = configManager.getYmtTagById(group_id, type_id);
                } else {
                    tag = configManager.getYmtTagById(group_id, type_id);
                }
                if (tag != null) {
                    // An icon takes priority. Once an icon view is built, the method returns and
                    // the short-name and drawable fallbacks are not tried.
                    if (!TextUtils.isEmpty(tag.icon)) {//如果有头像
                        ImageView tagView = createIconView(tag);
                        if (tagView != null) {
                            // Reuses the px_30 square params set by createIconView, so only the
                            // margin changes. The cast holds because that method created
                            // LinearLayout.LayoutParams.
                            LayoutParams params = (LayoutParams)tagView.getLayoutParams();
                            params.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                            tagView.setLayoutParams(params);
                            tagContainer.addView(tagView);
                        }
                        return;
                    }
                    // Without an icon, a non-empty name_short gives a coloured pill. Otherwise a
                    // local drawable is chosen by type id, and that may be null, in which case
                    // nothing is added.
                    TextView tagView = null;
                    if (!TextUtils.isEmpty(tag.name_short)) {
                        tagView = createShortNameView(tag);
                    } else {// 显示认证
                        tagView = createSignedIconView(type_id, showType);
                    }
                    if (tagView != null) {
                        // These params replace whatever the helper set. The px_30 height from
                        // createShortNameView becomes wrap_content here.
                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        params.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;

                        tagView.setLayoutParams(params);
                        tagContainer.addView(tagView);
                    }
                }
            } catch (Exception ex) {
                LocalLog.log(ex);
                ex.printStackTrace();
            }
        } else if (showType == SHOW_TYPE_BIG_ICON_ONLY) {
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);
            try {
                // Looks up with GROUP_SIGNED, whatever group id was passed in. The tag is added
                // only when its full name is non-empty.
                YmtTagEntity tag = configManager.getYmtTagById(GROUP_SIGNED, type_id);
                if (tag != null && !TextUtils.isEmpty(tag.getNameFull())) {
                    TextView tagView = createFullNameView(tag);
                    if (tagView != null) {
                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        // px_12 margin with a 24 px fallback, wider than the small pills' px_6.
                        params.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_12) : 24;
                        tagView.setLayoutParams(params);
                        tagContainer.addView(tagView);
                    }
                }
            } catch (Exception ex) {
                LocalLog.log(ex);
                ex.printStackTrace();
            }
        } else {
            // The container switches to vertical, and each tag becomes its own horizontal,
            // vertically centred row.
            tagContainer.setOrientation(LinearLayout.VERTICAL);
            try {
                YmtTagEntity tag = configManager.getYmtTagById(GROUP_SIGNED, type_id);

                LinearLayout tgContainer = new LinearLayout(context);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                tgContainer.setLayoutParams(params);
                tgContainer.setOrientation(LinearLayout.HORIZONTAL);
                tgContainer.setGravity(Gravity.CENTER_VERTICAL);

                TextView tagView = null;
                if (tag != null && !TextUtils.isEmpty(tag.getNameFull())) {
                    tagView = createFullNameView(tag);
                }

                // The row is added only when a full-name pill exists. The description text is
                // optional inside it.
                if (tagView != null) {
                    tgContainer.addView(tagView);

                    TextView tvYmtTag = new TextView(context);
                    if (!TextUtils.isEmpty(tag.desc)) {
                        tvYmtTag.setText(tag.desc);
                        // Description uses px_28 text in text_666 colour, or Color.GRAY when
                        // resources are null.
                        tvYmtTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_28));
                        tvYmtTag.setTextColor(context.getResources() != null ?
                                context.getResources().getColor(R.color.text_666) : Color.GRAY);
                        tgContainer.addView(tvYmtTag);
                    }

                    // params is the object already given to the row. It is changed and set again
                    // so the px_18 gap below each row takes effect. This line has no
                    // null-resources fallback, and a failure lands in the catch below.
                    params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.px_18);
                    tgContainer.setLayoutParams(params);
                    tagContainer.addView(tgContainer);
                }
            } catch (Exception ex) {
                LocalLog.log(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a px_30 square, centre-cropped ImageView. The URL comes from PicUtil.PicUrlParse with
     * the pixel size as both width and height. The view is returned at once while the image loads
     * asynchronously with the shared options.
     */
    private ImageView createIconView(YmtTagEntity tag) {
        ImageView tagView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px_30), getResources().getDimensionPixelSize(R.dimen.px_30));
        tagView.setLayoutParams(layoutParams);
        tagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.px_30);
        String url = PicUtil.PicUrlParse(tag.icon, iconSize, iconSize);
        // The listener hides the view when loading starts, fails or is cancelled, and shows it on
        // completion. So an icon that never loads takes no space in the row.
        ImageLoader.getInstance().displayImage(url, tagView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {
                if (null != view) {
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, final Bitmap bitmap) {
                view.setVisibility(VISIBLE);
                if (view instanceof ImageView) {
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (null != view) {
                    view.setVisibility(GONE);
                }
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                if (null != view) {
                    view.setVisibility(GONE);
                }
                super.onLoadingStarted(s, view);
            }
        });
        return tagView;
    }

    /**
     * Short-name pill with px_30 height and px_22 text. The text colour comes from tag.color,
     * falling back to white when it is empty or fails to parse (the failure is logged).
     */
    private TextView createShortNameView(YmtTagEntity tag) {
        TextView shortNameView = new TextView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.px_30));
        shortNameView.setLayoutParams(params);
        shortNameView.setText(tag.name_short);
        shortNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        int color = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(tag.color)) {
                color = Color.parseColor(tag.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        shortNameView.setTextColor(color);
        shortNameView.setBackgroundResource(R.drawable.bg_user_type_solid_with_corners);
        shortNameView.setGravity(Gravity.CENTER);
        // mutate() gives this view its own drawable state, so changing its fill does not recolour
        // other views using the same background resource. The cast requires the resource to
        // inflate to a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) shortNameView.getBackground().mutate();
        // tag.bg is parsed outside any try. A value Color.parseColor rejects throws to addTag's
        // catch, and that tag is skipped.
        gradientDrawable.setColor(Color.parseColor(tag.bg));
        return shortNameView;
    }

    /**
     * Full-name pill: px_28 text, px_20 by px_2 padding and a 50dp minimum width. Colours are
     * chosen as in createShortNameView.
     */
    private TextView createFullNameView(YmtTagEntity tag) {
        TextView fullNameView = new TextView(context);

        fullNameView.setText(tag.getNameFull());
        fullNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_28));
        int color = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(tag.color)) {
                color = Color.parseColor(tag.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        fullNameView.setTextColor(color);
        fullNameView.setBackgroundResource(R.drawable.bg_user_type_solid_with_corners);
        fullNameView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_20),
                context.getResources().getDimensionPixelSize(R.dimen.px_2),
                context.getResources().getDimensionPixelSize(R.dimen.px_20),
                context.getResources().getDimensionPixelSize(R.dimen.px_2));
        fullNameView.setMinWidth(DisplayUtil.dpToPx(50.0F));
        fullNameView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = (GradientDrawable) fullNameView.getBackground().mutate();
        gradientDrawable.setColor(Color.parseColor(tag.bg));

        // These params with a px_24 margin remain when the pill goes into a description row. The
        // big-icon path in addTag replaces them.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.px_24);
        fullNameView.setLayoutParams(params);

        return fullNameView;
    }

    /**
     * Maps a type id to a local drawable shown as the left compound drawable of an empty TextView.
     * For example, typeId 53 gives the credit-good icon. Returns null when no case matches.
     */
    @Nullable
    private TextView createSignedIconView(int typeId, int showType) {
        TextView tagView = new TextView(context);

        int resID = 0;
        switch (typeId) {
            case CREDIT_POOR:
                resID = R.drawable.icon_user_type_credit_poor;
                break;
            case CREDIT_NORMAL:
                resID = R.drawable.icon_user_type_credit_normal;
                break;
            case CREDIT_GOOD:
                resID = R.drawable.icon_user_type_credit_good;
                break;
            case CREDIT_HIGH:
                resID = R.drawable.icon_user_type_credit_high;
                break;
            // The small drawable is used only for SHOW_TYPE_SMALL_ICON_ONLY. Every other show
            // type, including the privilege one, gets the large drawable.
            case GROUP_SIGNED:
                if (showType == SHOW_TYPE_SMALL_ICON_ONLY) {
                    resID = R.drawable.icon_user_type_signed_small;
                } else {
                    resID = R.drawable.icon_user_type_signed;
                }
                break;
            case GROUP_GOLD_SIGNED:
                if (showType == SHOW_TYPE_SMALL_ICON_ONLY) {
                    resID = R.drawable.icon_user_type_gold_signed_small;
                } else {
                    resID = R.drawable.icon_user_type_gold_signed;
                }
                break;
            case GROUP_REALNAME:
                if (showType == SHOW_TYPE_BIG_ICON_WITH_DESC) {
                    resID = R.drawable.icon_user_type_realname_verified;
                } else {
                    resID = R.drawable.icon_user_type_realname_verified_small;
                }
                break;
            default:
                break;
        }

        // resID stays 0 when no case matched, and generated resource ids are positive, so this
        // test separates found from not found.
        if (resID > 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);

            // The small type keeps default params. The only caller, addTag, replaces params in
            // both cases anyway.
            if (showType != SHOW_TYPE_SMALL_ICON_ONLY) {
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.px_24);
                tagView.setLayoutParams(params);
            }
            return tagView;
        }
        return null;
    }

    /**
     * Adds an outlined label with a px_6 right margin (12 px fallback). A null tag entity makes
     * createOperationTagView throw on its first field access, which lands in the catch and makes
     * the whole view INVISIBLE.
     */
    private void addOperationTag(int groupId, int typeId) {
        try {
            YmtTagsConfigManager tagsConfigManager = YmtTagsConfigManager.getInstance();
            YmtTagEntity tag = tagsConfigManager.getYmtTagById(groupId, typeId);

            TextView operationTagView = createOperationTagView(tag);
            if (operationTagView != null) {
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                operationTagView.setLayoutParams(params);
                tagContainer.addView(operationTagView);
            } else {
                setVisibility(INVISIBLE);
            }

        } catch (Exception ex) {
            LocalLog.log(ex);
            setVisibility(INVISIBLE);
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the filled pills, bg here is the colour of a px_1 outline, not a fill. Both text and
     * outline fall back to green when empty, and parse failures of either are caught and logged.
     */
    private TextView createOperationTagView(YmtTagEntity operation) {
        TextView operationTagView = new TextView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.px_30));
        operationTagView.setLayoutParams(params);
        operationTagView.setText(operation.getNameFull());
        operationTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        int color = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(operation.color)) {
                color = Color.parseColor(operation.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        operationTagView.setTextColor(color);
        operationTagView.setBackgroundResource(R.drawable.bg_operation_tag_solid_with_corners);
        operationTagView.setGravity(Gravity.CENTER);
        // Mutated for the same reason as in createShortNameView, so setStroke affects only this
        // label.
        GradientDrawable gradientDrawable = (GradientDrawable) operationTagView.getBackground().mutate();
        int strokeColor = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(operation.bg)) {
                strokeColor = Color.parseColor(operation.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), strokeColor);
        return operationTagView;
    }
}
