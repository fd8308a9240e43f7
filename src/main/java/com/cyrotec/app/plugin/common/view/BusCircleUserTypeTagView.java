/*
 * Builds a horizontal row of small tag views for a seller inside an inflated container. Each
 * entry's group and type ids are looked up in the shared YmtTagsConfigManager. The entity found
 * decides the kind of child: a remote icon loaded through Universal Image Loader, a short-name or
 * full-name text chip colored from the entity's color strings, or a bundled drawable chosen by
 * type id. Both setInfo overloads clear the container before rebuilding it, so each call replaces
 * the previous row. They hide the whole view when nothing could be added. initView runs in both
 * constructors and must come before any setInfo call, because it creates the container and the
 * shared image options.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class BusCircleUserTypeTagView extends LinearLayout {
    /**
     * Type ids matched in createUserTypeIcon's switch. Any type id outside these seven constants
     * yields no drawable there, so that method returns null.
     */
    private static final int TYPE_SIGNED = 1;                    // 签约类型id
    private static final int TYPE_GOLD_SIGNED = 2;               // 金牌签约类型id
    private static final int TYPE_REALNAME_VERIFIED = 3;         // 实名认证类型 id
    /**
     * Credit status ids 51 to 54 each map to one credit drawable, whatever the show type.
     */
    private static final int CREDIT_POOR = 51;// 信用状态
    private static final int CREDIT_NORMAL = 52;
    private static final int CREDIT_GOOD = 53;
    private static final int CREDIT_HIGH = 54;

    /**
     * Show types that callers pass as iconType. createUserTypeIcon only checks SMALL_ICON_ONLY,
     * for signed and gold-signed, and BIG_ICON_WITH_DESC, for real-name. Every other value takes
     * the else branch, so SMALL_ICON_ONLY_PRIVILEGE picks the large signed icon but the small
     * real-name icon.
     */
    public static final int SHOW_TYPE_SMALL_ICON_ONLY = 1;
    public static final int SHOW_TYPE_BIG_ICON_ONLY = 2;
    public static final int SHOW_TYPE_BIG_ICON_WITH_DESC = 3;
    public static final int SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE = 4;

    /**
     * Row inside the inflated layout that receives every generated tag. It is set once in initView
     * and emptied at the start of each setInfo call that gets a non-empty list.
     */
    private LinearLayout tagContainer;

    /**
     * Built once and shared by every icon load. Images are cached in memory and on disk, decoded
     * as RGB_565 (2 bytes per pixel, no alpha) and scaled exactly to the target view.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Stored by both constructors before initView runs. It is used to create child views and to
     * read dimensions, and several builders dereference it directly.
     */
    @Nullable
    private Context context;

    /**
     * XML-inflation constructor. Like the code-only one below, it stores the context and inflates
     * the layout so tagContainer exists before any setInfo call.
     */
    public BusCircleUserTypeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(3778);
        this.context = context;
        initView(context);
        AppMethodBeat.o(3778);
    }

    public BusCircleUserTypeTagView(Context context) {
        super(context);
        AppMethodBeat.i(3779);
        this.context = context;
        initView(context);
        AppMethodBeat.o(3779);
    }

    private void initView(Context context) {
        AppMethodBeat.i(3780);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, which is what lets findViewById on the next line find the container.
        LayoutInflater.from(context).inflate(R.layout.view_operation_tag, this);
        tagContainer = (LinearLayout) findViewById(R.id.ll_operation_tag);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        AppMethodBeat.o(3780);
    }

    /**
     * 设置tag显示的样式。 如BUS CIRCLE ICON NAME_FULL NAME_TYPE
     *
     * @param data 卖家的全部标签数据
     */
    public void setInfo(ArrayList<TagGroupTypeId> data, int iconType) {
        // Rebuilds the row by sending every entry through createTagView, with iconType passed as
        // its show type and the position used to flag the last entry.
        AppMethodBeat.i(3781);
        // An empty list hides the view with INVISIBLE, which keeps its space in the parent layout,
        // unlike GONE.
        if (data.size() > 0) {
            setVisibility(VISIBLE);
            // Removing the old children first means repeated calls replace the row instead of
            // appending to it.
            tagContainer.removeAllViews();
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < data.size(); i++) {
                try {
                    TagGroupTypeId tagGroupTypeId = data.get(i);
                    int group_id = tagGroupTypeId.group_id;
                    int type_id = tagGroupTypeId.type_id;
                    // isLast only matters inside createTagView, where non-last text or drawable
                    // tags get fresh wrap-content layout params.
                    boolean isLast = i == data.size() - 1;


                    YmtTagEntity ymtTagEntity = YmtTagsConfigManager.getInstance().getYmtTagById(group_id, type_id);
                    if (ymtTagEntity != null) {
                        View tagView = createTagView(iconType,isLast,type_id,ymtTagEntity);
                        tagContainer.addView(tagView);
                    } else {
                        // A tag missing from the config hides the whole view, but the loop goes
                        // on. VISIBLE was set only once before the loop, so later successful
                        // entries do not show it again.
                        setVisibility(INVISIBLE);
                    }
                } catch (Exception e) {
                    // An exception for one entry is logged and hides the view, but the remaining
                    // entries are still processed.
                    LocalLog.log(e);
                    setVisibility(INVISIBLE);
                    e.printStackTrace();
                }
            }
            // Covers the case where no entry produced a child, even if no lookup returned null.
            if (tagContainer.getChildCount() == 0) {
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
        AppMethodBeat.o(3781);
    }

    public void setInfo(ArrayList<TagGroupTypeId> data) {
        // Variant that styles by group. Groups 1, 15 and 16 become bordered name chips. Group 2
        // becomes a full-name chip or a bundled privilege drawable. Entries of any other group are
        // skipped without touching visibility.
        AppMethodBeat.i(3782);
        if (data.size() > 0) {
            setVisibility(VISIBLE);
            tagContainer.removeAllViews();
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < data.size(); i++) {
                try {
                    TagGroupTypeId tagGroupTypeId = data.get(i);
                    int group_id = tagGroupTypeId.group_id;
                    int type_id = tagGroupTypeId.type_id;
                    YmtTagEntity ymtTagEntity = YmtTagsConfigManager.getInstance().getYmtTagById(group_id, type_id);

                    //基础信息栏，实名认证，签约，金牌签约三种类型
                    if (group_id == 1
                            || group_id == 15
                            || group_id == 16) {
                        View view = createSignTagView(ymtTagEntity);
                        if (view != null) {
                            // Every chip except the last gets wrap-content params with a px_6
                            // right margin, or 12 pixels if resources are null. This puts the
                            // spacing only between chips, and it replaces the fixed px_30 height
                            // that createSignTagView set. The last chip keeps that height.
                            if (i != data.size() - 1) {
                                LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                                view.setLayoutParams(layoutParams);
                            }
                            tagContainer.addView(view);
                        } else {
                            setVisibility(INVISIBLE);
                        }
                    }
                    // 特权
                    else if (group_id == 2) {
                        TextView iconView = null;
                        // A non-empty name_full takes precedence. Otherwise the type id picks a
                        // bundled drawable using the privilege show type.
                        if (!TextUtils.isEmpty(ymtTagEntity.name_full)) {
                            iconView = createFullNameView(ymtTagEntity);
                        } else {
                            iconView = createUserTypeIcon(type_id, BusCircleUserTypeTagView.SHOW_TYPE_SMALL_ICON_ONLY_PRIVILEGE);
                        }
                        // createUserTypeIcon returns null for unknown type ids, and such entries
                        // add nothing. Unlike the sign branch, every privilege tag gets the right
                        // margin, including the last one.
                        if (iconView != null) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                            iconView.setLayoutParams(layoutParams);
                            tagContainer.addView(iconView);
                        }
                    }
                } catch (Exception e) {
                    LocalLog.log(e);
                    setVisibility(INVISIBLE);
                    e.printStackTrace();
                }
            }

            if (tagContainer.getChildCount() == 0) {
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
        AppMethodBeat.o(3782);
    }

    /**
     * 创建 信息栏实名认证，签约，金牌签约 TextViews
     * @param ymtTagEntity
     * @return
     */
    private TextView createSignTagView(YmtTagEntity ymtTagEntity) {
        // Builds a chip of fixed px_30 height that shows getNameFull() with centered text of px_22
        // size. Its stroke and fill are recolored on a private copy of the rounded background.
        AppMethodBeat.i(3783);
        TextView tag = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        tag.setLayoutParams(lp);
        tag.setText(ymtTagEntity.getNameFull());
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        tag.setBackgroundResource(R.drawable.bg_bc_operation_tag_solid_with_corners);
        tag.setGravity(Gravity.CENTER);

        // mutate() gives this chip its own drawable state, so recoloring it does not change other
        // views that use the same background resource.
        GradientDrawable tagViewBackground = (GradientDrawable) tag.getBackground().mutate();
        // The fill comes from unauth_bg and defaults to fully transparent. A string that
        // Color.parseColor rejects is logged and leaves the default in place.
        int unAuthColor = 0x00000000;
        try {
            if (!TextUtils.isEmpty(ymtTagEntity.unauth_bg)) {
                unAuthColor = Color.parseColor(ymtTagEntity.unauth_bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        tagViewBackground.setColor(unAuthColor);

        // The stroke color comes from border_color and defaults to opaque white. Each color is
        // parsed in its own try, so one bad string does not reset the others.
        int borderColor = 0xFFFFFFFF;
        try {
            if (!TextUtils.isEmpty(ymtTagEntity.border_color)) {
                borderColor = Color.parseColor(ymtTagEntity.border_color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        // The text color is read from the bg field, with opaque white as the default.
        int textColor = 0xFFFFFFFF;
        try {
            if (!TextUtils.isEmpty(ymtTagEntity.bg)) {
                textColor = Color.parseColor(ymtTagEntity.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        // The stroke is px_1 wide, and this is applied to the already mutated background.
        tagViewBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), borderColor);
        tagViewBackground.setColor(unAuthColor);
        tag.setTextColor(textColor);

        AppMethodBeat.o(3783);
        return tag;
    }

    /**
     * 加载类型icon
     *
     * @param ymtTagEntity
     * @return
     */
    private ImageView createIconView(YmtTagEntity ymtTagEntity) {
        // Returns a px_30 square ImageView at once and fills it asynchronously.
        // PicUtil.PicUrlParse receives the same px_30 size for both width and height, so the
        // requested image matches the view.
        AppMethodBeat.i(3784);
        ImageView iconView = new ImageView(getContext());
        iconView.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px_30), getResources().getDimensionPixelSize(R.dimen.px_30)));
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imgSize = context.getResources().getDimensionPixelSize(R.dimen.px_30);
        String imgUrl = PicUtil.PicUrlParse(ymtTagEntity.icon, imgSize, imgSize);
        // The listener hides the view (GONE) from the moment loading starts and shows it only when
        // the bitmap arrives. On failure or cancellation it stays GONE, so an icon that never
        // loads takes no space in the row.
        ImageLoader.getInstance().displayImage(imgUrl, iconView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppMethodBeat.i(3774);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                AppMethodBeat.o(3774);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppMethodBeat.i(3775);
                view.setVisibility(VISIBLE);
                if (view instanceof ImageView) {
                }
                AppMethodBeat.o(3775);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                AppMethodBeat.i(3776);
                if (view != null) {
                    view.setVisibility(GONE);
                }
                AppMethodBeat.o(3776);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppMethodBeat.i(3777);
                if (view != null) {
                    view.setVisibility(GONE);
                }
                super.onLoadingStarted(imageUri, view);
                AppMethodBeat.o(3777);
            }
        });

        AppMethodBeat.o(3784);
        return iconView;
    }

    /**
     * 创建名字简写视图
     *
     * @param ymtTagEntity
     * @return
     */
    private TextView createShortNameView(YmtTagEntity ymtTagEntity) {
        // Text chip that shows name_short at px_30 height. The text color comes from color, the
        // stroke from border_color and the fill from bg, and each is opaque white when its field
        // is empty.
        AppMethodBeat.i(3785);
        TextView tag = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        tag.setLayoutParams(lp);
        tag.setText(ymtTagEntity.name_short);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        int textColor = 0xFFFFFFFF;
        int bgColor = 0xFFFFFFFF;
        int bgFullColor = 0xFFFFFFFF;
        // All three colors are parsed in one try, so if any string is rejected, every color resets
        // to white, including ones already parsed. For example, a valid color with an invalid
        // border_color gives white text, stroke and fill.
        try {
            if (!TextUtils.isEmpty(ymtTagEntity.color)) {
                textColor = Color.parseColor(ymtTagEntity.color);
            }
            if (!TextUtils.isEmpty(ymtTagEntity.border_color)) {
                bgColor = Color.parseColor(ymtTagEntity.border_color);
            }
            if (!TextUtils.isEmpty(ymtTagEntity.bg)) {
                bgFullColor = Color.parseColor(ymtTagEntity.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            textColor = 0xFFFFFFFF;
            bgColor = 0xFFFFFFFF;
            bgFullColor = 0xFFFFFFFF;
        }

        tag.setTextColor(textColor);
        tag.setBackgroundResource(R.drawable.bg_bc_user_type_solid_with_corners);
        tag.setGravity(Gravity.CENTER);
        // The background resource is mutated before setStroke and setColor so these colors apply
        // to this chip alone.
        GradientDrawable tagViewBackground = (GradientDrawable) tag.getBackground().mutate();
        tagViewBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), bgColor);
        tagViewBackground.setColor(bgFullColor);

        AppMethodBeat.o(3785);
        return tag;
    }

    /**
     * 创建名字全称视图
     *
     * @param ymtTagEntity
     * @return
     */
    private TextView createFullNameView(YmtTagEntity ymtTagEntity) {
        // Same construction as createShortNameView, but it shows name_full. Its three colors
        // follow the same all-or-nothing parse.
        AppMethodBeat.i(3786);
        TextView tag = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        tag.setLayoutParams(lp);
        tag.setText(ymtTagEntity.name_full);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        int textColor = 0xFFFFFFFF;
        int bgColor = 0xFFFFFFFF;
        int bgFullColor = 0xFFFFFFFF;
        try {
            if (!TextUtils.isEmpty(ymtTagEntity.color)) {
                textColor = Color.parseColor(ymtTagEntity.color);
            }
            if (!TextUtils.isEmpty(ymtTagEntity.border_color)) {
                bgColor = Color.parseColor(ymtTagEntity.border_color);
            }
            if (!TextUtils.isEmpty(ymtTagEntity.bg)) {
                bgFullColor = Color.parseColor(ymtTagEntity.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            textColor = 0xFFFFFFFF;
            bgColor = 0xFFFFFFFF;
            bgFullColor = 0xFFFFFFFF;
        }

        tag.setTextColor(textColor);
        tag.setBackgroundResource(R.drawable.bg_bc_user_type_solid_with_corners);
        tag.setGravity(Gravity.CENTER);
        GradientDrawable tagViewBackground = (GradientDrawable) tag.getBackground().mutate();
        tagViewBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), bgColor);
        tagViewBackground.setColor(bgFullColor);

        AppMethodBeat.o(3786);
        return tag;
    }

    /**
     * 各种标签
     *
     * @param typeId
     * @param showType
     * @return
     */
    @Nullable
    private TextView createUserTypeIcon(int typeId, int showType) {
        // Builds a text-less TextView whose left compound drawable is a bundled icon chosen by
        // typeId and showType. It returns null when typeId matches none of the seven ids, because
        // resourceId then stays 0.
        AppMethodBeat.i(3787);
        TextView nameTypeView = new TextView(context);
        int resourceId = 0;
        switch (typeId) {
            case TYPE_SIGNED:
                if (showType == SHOW_TYPE_SMALL_ICON_ONLY) {
                    resourceId = R.drawable.icon_user_type_signed_small;
                } else {
                    resourceId = R.drawable.icon_user_type_signed;
                }
                break;
            case TYPE_GOLD_SIGNED:
                if (showType == SHOW_TYPE_SMALL_ICON_ONLY) {
                    resourceId = R.drawable.icon_user_type_gold_signed_small;
                } else {
                    resourceId = R.drawable.icon_user_type_gold_signed;
                }
                break;
            case TYPE_REALNAME_VERIFIED:
                if (showType == SHOW_TYPE_BIG_ICON_WITH_DESC) {
                    resourceId = R.drawable.icon_user_type_realname_verified;
                } else {
                    resourceId = R.drawable.icon_user_type_realname_verified_small;
                }
                break;
            case CREDIT_POOR:
                resourceId = R.drawable.icon_user_type_credit_poor;
                break;
            case CREDIT_NORMAL:
                resourceId = R.drawable.icon_user_type_credit_normal;
                break;
            case CREDIT_GOOD:
                resourceId = R.drawable.icon_user_type_credit_good;
                break;
            case CREDIT_HIGH:
                resourceId = R.drawable.icon_user_type_credit_high;
                break;
        }
        // Resource ids are positive, so 0 here means no case matched.
        if (resourceId > 0) {
            nameTypeView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            // Only non-small show types get wrap-content params with a px_24 right margin. For
            // SMALL_ICON_ONLY the layout params are left to the caller.
            if (showType != SHOW_TYPE_SMALL_ICON_ONLY) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.px_24);

                nameTypeView.setLayoutParams(layoutParams);
            }
            AppMethodBeat.o(3787);
            return nameTypeView;
        }
        AppMethodBeat.o(3787);
        return null;
    }

    /**
     * 各种标签
     * @param data
     */
    @Nullable
    private View createTagForType(int showType, YmtTagEntity data, boolean isLast) {
        // Maps a show type to a builder. SMALL_ICON_ONLY goes through createTagView with the
        // entity's own type_id and isLast. BIG_ICON_ONLY gives a filled text tag, and show type 6
        // a bordered text tag. Any other value returns null.
        AppMethodBeat.i(3788);
        View tagView = null;
        switch (showType) {
            case SHOW_TYPE_SMALL_ICON_ONLY:
                tagView = createTagView(showType,isLast,data.type_id,data);
                break;
            case SHOW_TYPE_BIG_ICON_ONLY:
                tagView = createUserTypeTextView(data, false);
                break;
            case 6:
                tagView = createUserTypeTextView(data, true);
                break;
            default:
                break;
        }
        AppMethodBeat.o(3788);
        return tagView;
    }

    @Nullable
    private View createTagView(int showType, boolean isLast,int type_id,  YmtTagEntity ymtTagEntity)  {
        // Uses the first available presentation: the remote icon when icon is non-empty, otherwise
        // the short-name chip, otherwise the bundled drawable for type_id and showType.
        AppMethodBeat.i(3789);
        View iconView = null;
        if (!TextUtils.isEmpty(ymtTagEntity.icon)) {
            iconView = createIconView(ymtTagEntity);
        } else {
            if (!TextUtils.isEmpty(ymtTagEntity.name_short)) {
                iconView = createShortNameView(ymtTagEntity);
            } else {
                // 各类型icon
                iconView = createUserTypeIcon(type_id,showType);
            }

            // Non-last text or drawable tags get plain wrap-content params, which replaces the
            // px_30 height or px_24 margin their builder set. Icon views and the last tag keep
            // their own params. The null check is there because createUserTypeIcon can return
            // null.
            if (iconView != null && !isLast) {
                iconView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        AppMethodBeat.o(3789);
        return iconView;
    }

    /**
     * 创建标题和描述栏 TextView
     *
     * @param typeId
     * @param isPrivilege
     */
    private TextView createUserTypeTextView(YmtTagEntity typeId, boolean isPrivilege) {
        // Builds a padded text tag from the entity passed as typeId. isPrivilege chooses between
        // an outlined style and a filled style.
        AppMethodBeat.i(3790);
        TextView tag = new TextView(context);

        String textShort = typeId.getNameFull();
        // A full name shorter than four characters is replaced by title. For example, a
        // three-character name_full shows title instead, and the padding below is based on the
        // title's length.
        if (textShort.length() < 4) {
            textShort = typeId.title;
        }

        tag.setText(textShort);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_24));

        int textColor = 0xFFFFFFFF;
        try {
            if (!TextUtils.isEmpty(typeId.color)) {
                // parseColorSafe already returns 0 for a rejected string, so an invalid color
                // gives fully transparent text rather than the white default.
                textColor = parseColorSafe(typeId.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
            textColor = 0xFFFFFFFF;
        }
        tag.setTextColor(textColor);
        tag.setGravity(Gravity.CENTER);
        // The drawable is loaded fresh and mutated so that this tag's color and stroke changes
        // stay private to it.
        GradientDrawable tagViewBackground = (GradientDrawable) tag.getResources().getDrawable(R.drawable.bg_user_type_solid_with_corners).mutate();
        // Privilege tags are outlined with a px_1 border_color stroke over a transparent fill.
        // Other tags are filled with bg and have a zero-width stroke.
        if (isPrivilege) {
            tagViewBackground.setColor(Color.TRANSPARENT);
            tagViewBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.px_1), parseColorSafe(typeId.border_color));
        } else {
            tagViewBackground.setColor(parseColorSafe(typeId.bg));
            tagViewBackground.setStroke(0, 0);
        }
        tag.setBackgroundDrawable(tagViewBackground);
        // Texts longer than two characters get px_20 of horizontal padding on each side, otherwise
        // px_5. For example, a four-character title uses px_20, and the vertical padding is px_2
        // in both cases.
        int size = textShort.length() > 2 ? R.dimen.px_20 : R.dimen.px_5;
        int px = context.getResources().getDimensionPixelSize(size);
        tag.setPadding(px, context.getResources().getDimensionPixelSize(R.dimen.px_2), px, context.getResources().getDimensionPixelSize(R.dimen.px_2));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tag.setLayoutParams(lp);
        AppMethodBeat.o(3790);
        return tag;
    }

    private int parseColorSafe(String color) {
        // Returns 0, which is fully transparent, when Color.parseColor rejects the string. Only
        // IllegalArgumentException is caught, so any other exception reaches the caller. Both
        // paths call AppMethodBeat.o before returning, matching the i call at entry.
        AppMethodBeat.i(3791);
        try {
            int parsed = Color.parseColor(color);
            AppMethodBeat.o(3791);
            return parsed;
        } catch (IllegalArgumentException e) {
            LocalLog.log(e);
            AppMethodBeat.o(3791);
            return 0;
        }
    }

}
