/*
 * Builds a share card from layout_demo_v3. It rounds the corners of the product image when that
 * image is a CommonRoundImageView, then fills the card from a PicTemplateEntity via initData.
 * setThumbStyle runs the base version, then resizes the inherited child views for a thumbnail.
 * Horizontal values scale by the width factor, vertical ones by the height factor and text by the
 * smaller of the two. This card also sizes an avatar and shop name block, and it leaves the QR
 * button alone.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShareDemoFourView extends ShareBaseView {

    public ShareDemoFourView(Context context, PicTemplateEntity entity) {
        super(context);
        // The rounding is set after super(context) and before initData. If the layout supplies a
        // plain image view, the instanceof check skips it and the corners stay square. Both radii
        // come from px_16.
        if (iv_share_demo_supply instanceof CommonRoundImageView) {
            ((CommonRoundImageView) iv_share_demo_supply).setRoundCircle(context.getResources().getDimensionPixelSize(R.dimen.px_16), context.getResources().getDimensionPixelSize(R.dimen.px_16)
                    , CommonRoundImageView.Type.TYPE_ALL);
        }
        initData(entity);
    }

    @Override
    public int layoutId() {
        // In this layout tv_unit has a LinearLayout parent, and the other resized views have
        // RelativeLayout parents. If that changes, the casts below throw ClassCastException.
        return R.layout.layout_demo_v3;
    }

    // width and height are the horizontal and vertical scale factors of the thumbnail
    @Override
    public void setThumbStyle(float width, float height) {
        super.setThumbStyle(width, height);

        // Both sides come from px_478 but scale by different factors. If that resource is 478
        // pixels, with width 0.5 and height 0.4 the image becomes 239 by 191, because the int cast
        // truncates 191.2.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_share_demo_supply.getLayoutParams();
        params.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * height);
        params.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * width);
        params.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_38) * height);
        params.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_40) * width);
        iv_share_demo_supply.setLayoutParams(params);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) supply_info_name.getLayoutParams();
        params6.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_468) * width);
        params6.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_28) * height);
        params6.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * width);
        supply_info_name.setLayoutParams(params6);
        supply_info_name.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_32) * Math.min(height, width));

        // Only the height of the unit label is set here, through LinearLayout.LayoutParams; its
        // width and position come from the layout.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_unit.getLayoutParams();
        params2.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_56) * height);
        tv_unit.setLayoutParams(params2);
        tv_unit.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28) * Math.min(height, width));

        // The price and its unit are rescaled in text size but not moved.
        tv_price.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_44) * Math.min(height, width));
        tv_price_unit.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28) * Math.min(height, width));

        // The avatar's sides scale by different factors, so it stays square only when width equals
        // height. It is placed by left and bottom margins.
        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
        params7.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_81) * height);
        params7.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_81) * width);
        params7.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * width);
        params7.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_52) * height);
        iv_avatar.setLayoutParams(params7);

        // This shop name gets a scaled height as well as a width, and no compound icon is set on
        // it, unlike the cards that add a left drawable.
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tv_shop_name.getLayoutParams();
        params3.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_240) * width);
        params3.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_108) * height);
        params3.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_18) * width);
        params3.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * height);
        tv_shop_name.setLayoutParams(params3);
        // With width 0.6 and height 0.5, this text is half the size dimenToSp returns for px_36.
        tv_shop_name.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_36) * Math.min(height, width));

        // The QR image is sized from px_105 and placed by bottom and right margins; this is the
        // last view the method adjusts.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) iv_qr_image.getLayoutParams();
        params4.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_105) * height);
        params4.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_105) * width);
        params4.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_40) * height);
        params4.rightMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_54) * width);
        iv_qr_image.setLayoutParams(params4);
    }
}
