/*
 * Builds a share card from layout_demo_other. It rounds the QR image's corners with px_16 radii
 * when that view is a CommonRoundImageView, then fills the card from a PicTemplateEntity via
 * initData. No setThumbStyle override exists, so thumbnail sizing is whatever the base class does.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;

import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.basestyle.R;

public class ShareDemoOtherView extends ShareBaseView {

    public ShareDemoOtherView(Context context, PicTemplateEntity entity) {
        super(context);
        // The rounding is set before initData runs; a plain image view in the layout fails the
        // instanceof check and keeps square corners.
        if (iv_qr_image instanceof CommonRoundImageView) {
            ((CommonRoundImageView) iv_qr_image).setRoundCircle(context.getResources().getDimensionPixelSize(R.dimen.px_16), context.getResources().getDimensionPixelSize(R.dimen.px_16)
                    , CommonRoundImageView.Type.TYPE_ALL);
        }
        initData(entity);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_demo_other;
    }
}
