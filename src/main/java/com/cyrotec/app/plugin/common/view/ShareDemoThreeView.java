/*
 * Builds the share card for the layout_demo_v4 template on top of ShareBaseView, rounding all four
 * corners of the supply image when the layout supplies the round image subclass and then filling
 * the card from the template entity. setThumbStyle first lets the base class apply its own
 * scaling, then resizes and repositions the inherited image, name, price row, unit, price and QR
 * views by separate width and height ratios. This keeps a shrunken preview in proportion.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class ShareDemoThreeView extends ShareBaseView {

    public ShareDemoThreeView(Context context, PicTemplateEntity templateEntity) {
        super(context);
        // Rounding happens only when the inflated image view is a CommonRoundImageView; otherwise
        // the image keeps square corners and nothing fails.
        if (iv_share_demo_supply instanceof CommonRoundImageView) {
            ((CommonRoundImageView) iv_share_demo_supply).setRoundCircle(
                    context.getResources().getDimensionPixelSize(R.dimen.px_16),
                    context.getResources().getDimensionPixelSize(R.dimen.px_16),
                    CommonRoundImageView.Type.TYPE_ALL);
        }
        // Data is bound after the corner setup, so the first image drawn already uses the rounded
        // shape.
        initData(templateEntity);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_demo_v4;
    }

    @Override
    public void setThumbStyle(float widthRatio, float heightRatio) {
        super.setThumbStyle(widthRatio, heightRatio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_share_demo_supply.getLayoutParams();
        // Each axis scales on its own: if px_478 resolves to 478 pixels and the ratios are width
        // 0.5 and height 0.4, the image becomes 239 wide and 191 high, with the int cast
        // truncating 191.2.
        layoutParams.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * heightRatio);
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_478) * widthRatio);
        layoutParams.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_40) * heightRatio);
        layoutParams.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_40) * widthRatio);
        iv_share_demo_supply.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) supply_info_name.getLayoutParams();
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_468) * widthRatio);
        layoutParams.topMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_26) * heightRatio);
        layoutParams.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_45) * widthRatio);
        supply_info_name.setLayoutParams(layoutParams);
        // Text uses the smaller ratio so it fits in both directions; with ratios 0.5 and 0.4 the
        // text scales by 0.4.
        supply_info_name.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_30)) * Math.min(heightRatio, widthRatio));
        // Only the price row's bottom margin is scaled here; the text views inside it are sized
        // one by one below.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_price.getLayoutParams();
        layoutParams1.bottomMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_10) * heightRatio);
        ll_price.setLayoutParams(layoutParams1);
        // The cast to LinearLayout.LayoutParams requires tv_unit to sit directly inside a
        // LinearLayout in this layout; moving it to another parent type would throw
        // ClassCastException here.
        LinearLayout.LayoutParams unitParams = (LinearLayout.LayoutParams) tv_unit.getLayoutParams();
        unitParams.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_56) * heightRatio);
        tv_unit.setLayoutParams(unitParams);
        tv_unit.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_28)) * Math.min(heightRatio, widthRatio));
        tv_price.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_40)) * Math.min(heightRatio, widthRatio));
        tv_price_unit.setTextSize(DisplayUtil.dimenToSp((R.dimen.px_28)) * Math.min(heightRatio, widthRatio));
        // The QR image is only resized; its position stays as the layout defines it.
        layoutParams = (RelativeLayout.LayoutParams) iv_qr_image.getLayoutParams();
        layoutParams.height = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * heightRatio);
        layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.px_123) * widthRatio);
        iv_qr_image.setLayoutParams(layoutParams);
    }
}
