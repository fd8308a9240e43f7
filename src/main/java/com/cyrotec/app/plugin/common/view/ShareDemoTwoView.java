/*
 * Builds the share card for the layout_demo_v2 template on ShareBaseView, rounding only the top
 * corners of the supply image before the card is filled from the template entity. setThumbStyle
 * runs the base scaling first and then resizes the inherited views: image, shop name with its left
 * icon, item name, unit, prices, QR image and the button under it. Lengths scale by the width or
 * height ratio of their axis, while text sizes and icon padding use the smaller of the two ratios,
 * so proportions hold in a shrunken preview. The cast of each view's layout params must match that
 * view's parent in this layout.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShareDemoTwoView extends ShareBaseView {

    public ShareDemoTwoView(Context context, PicTemplateEntity templateEntity) {
        super(context);
        // TYPE_TOP rounds just the upper corners with a px_16 radius, so the image's bottom edge
        // stays straight against the content below it.
        if (iv_share_demo_supply instanceof CommonRoundImageView) {
            ((CommonRoundImageView) iv_share_demo_supply).setRoundCircle(
                    context.getResources().getDimensionPixelSize(R.dimen.px_16),
                    context.getResources().getDimensionPixelSize(R.dimen.px_16),
                    CommonRoundImageView.Type.TYPE_TOP);
        }
        initData(templateEntity);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_demo_v2;
    }

    @Override
    public void setThumbStyle(float widthRatio, float heightRatio) {
        super.setThumbStyle(widthRatio, heightRatio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_share_demo_supply.getLayoutParams();
        // Width and height come from the same px_558 base but different ratios, so the image stays
        // square only when both ratios are equal.
        layoutParams.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_558) * heightRatio);
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_558) * widthRatio);
        iv_share_demo_supply.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) tv_shop_name.getLayoutParams();
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_300) * widthRatio);
        layoutParams.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_36) * heightRatio);
        layoutParams.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * widthRatio);
        tv_shop_name.setLayoutParams(layoutParams);
        // setCompoundDrawables draws a drawable only within the bounds set on it, so the bounds
        // are set first; the icon keeps its own minimum size and is not scaled by the ratios.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_shop_left_x2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_shop_name.setCompoundDrawables(drawable, null, null, null);
        // Only the gap between icon and text scales, by the smaller ratio; for ratios 0.5 and 0.4
        // it uses 0.4 of px_4.
        tv_shop_name.setCompoundDrawablePadding((int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_4) * Math.min(heightRatio, widthRatio)));
        tv_shop_name.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_36)) * Math.min(heightRatio, widthRatio));
        layoutParams = (RelativeLayout.LayoutParams) supply_info_name.getLayoutParams();
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_311) * widthRatio);
        layoutParams.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_16) * heightRatio);
        layoutParams.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * widthRatio);
        supply_info_name.setLayoutParams(layoutParams);
        supply_info_name.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_32)) * Math.min(heightRatio, widthRatio));
        // In this layout tv_unit's parent is a RelativeLayout, so its params are cast to
        // RelativeLayout.LayoutParams and its position is set through bottom and left margins.
        RelativeLayout.LayoutParams saledCountParams = (RelativeLayout.LayoutParams) tv_unit.getLayoutParams();
        saledCountParams.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_32) * heightRatio);
        saledCountParams.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * widthRatio);
        tv_unit.setLayoutParams(saledCountParams);
        tv_unit.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_28)) * Math.min(heightRatio, widthRatio));
        tv_price_unit.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_28)) * Math.min(heightRatio, widthRatio));
        tv_price.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_48)) * Math.min(heightRatio, widthRatio));
        // The QR image is pinned by its bottom and right margins, which scale with the height and
        // width ratios respectively.
        layoutParams = (RelativeLayout.LayoutParams) iv_qr_image.getLayoutParams();
        layoutParams.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * heightRatio);
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * widthRatio);
        layoutParams.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_75) * heightRatio);
        layoutParams.rightMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_40) * widthRatio);
        iv_qr_image.setLayoutParams(layoutParams);
        // The button under the QR gets the same px_123 base width as the QR image, so both have
        // the same width at any ratio.
        layoutParams = (RelativeLayout.LayoutParams) btn_qr_image.getLayoutParams();
        layoutParams.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_136) * heightRatio);
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * widthRatio);
        btn_qr_image.setLayoutParams(layoutParams);
        btn_qr_image.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_20)) * Math.min(heightRatio, widthRatio));
    }
}
