/*
 * Builds a share card from layout_demo_v1 and fills it from a PicTemplateEntity through the
 * inherited initData. For thumbnails, setThumbStyle runs the base version, then resizes and
 * repositions the inherited child views. Each dimension resource is scaled by the width factor for
 * horizontal values and the height factor for vertical ones. Text sizes and icon padding use the
 * smaller factor. The product image is also switched to CENTER_CROP so it fills its resized box.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShareDemoOneView extends ShareBaseView {

    public ShareDemoOneView(Context context, PicTemplateEntity entity) {
        // The base constructor finishes before initData applies the entity, and nothing is
        // configured between the two calls here.
        super(context);
        initData(entity);
    }

    @Override
    public int layoutId() {
        // Every view resized in setThumbStyle must have a RelativeLayout parent in this layout, or
        // its cast throws ClassCastException.
        return R.layout.layout_demo_v1;
    }

    // width and height are the horizontal and vertical scale factors of the thumbnail
    @Override
    public void setThumbStyle(float width, float height) {
        super.setThumbStyle(width, height);
        // Pixel sizes are scaled and then truncated by the int cast: with a 41-pixel margin and
        // width 0.5, 20.5 becomes 20.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_share_demo_supply.getLayoutParams();
        params.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * height);
        params.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * width);
        params.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_41) * width);
        params.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_80) * height);
        iv_share_demo_supply.setLayoutParams(params);
        // With CENTER_CROP the image fills the resized box and crops any overflow, so it is not
        // stretched when the width and height factors differ.
        iv_share_demo_supply.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The shop name gets a scaled width and margins; its height stays as the layout sets it.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv_shop_name.getLayoutParams();
        params2.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_500) * width);
        params2.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_16) * height);
        params2.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * width);
        tv_shop_name.setLayoutParams(params2);

        // setCompoundDrawables needs bounds on the drawable before it draws it, so the bounds are
        // set to its minimum size. The icon keeps that unscaled size; only the padding next to it
        // scales.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_shop_left_x2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_shop_name.setCompoundDrawables(drawable, null, null, null);
        tv_shop_name.setCompoundDrawablePadding((int) ((getContext().getResources().getDimensionPixelSize(R.dimen.px_4) * Math.min(height, width))));
        // setTextSize(float) takes sp. Using min(height, width) keeps text within the tighter
        // axis: with width 0.8 and height 0.5, it is half the dimenToSp value.
        tv_shop_name.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_26) * Math.min(height, width));


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) supply_info_name.getLayoutParams();
        params3.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_311) * width);
        params3.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_4) * height);
        params3.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * width);
        supply_info_name.setLayoutParams(params3);
        supply_info_name.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_32) * Math.min(height, width));


        // The unit row uses bottom and left margins, unlike the top margins used by the views
        // above it.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tv_unit.getLayoutParams();
        params4.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_44) * height);
        params4.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * width);
        tv_unit.setLayoutParams(params4);
        tv_unit.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28) * Math.min(height, width));

        // The price and its unit only get new text sizes; their placement is left to the layout.
        tv_price_unit.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_32) * Math.min(height, width));
        tv_price.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_48) * Math.min(height, width));

        // The QR image is square only when both factors are equal, since its sides use px_102
        // scaled by different factors. It is placed by bottom and right margins.
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) iv_qr_image.getLayoutParams();
        params5.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_102) * height);
        params5.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_102) * width);
        params5.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_53) * height);
        params5.rightMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_68) * width);
        iv_qr_image.setLayoutParams(params5);

        // The QR button's width uses px_123, while the QR image above uses px_102, so the button
        // is wider. Its height is not changed.
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) btn_qr_image.getLayoutParams();
        params6.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_108) * height);
        params6.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * width);
        btn_qr_image.setLayoutParams(params6);
        btn_qr_image.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_18) * Math.min(height, width));
    }
}
