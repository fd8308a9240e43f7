package com.cyrotec.app.plugin.common.view;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.stat.StatServiceUtil;

import java.util.List;

@NBSInstrumented
class CheckBigImageVideoView$5 implements ViewPager.OnPageChangeListener {
    final CheckBigImageVideoView outer;
    final List entities;
    /**
     * The fromGroup flag from setUpView. When true, picture pages may show the download button.
     */
    final boolean showDownload;

    CheckBigImageVideoView$5(CheckBigImageVideoView view, List list, boolean showDownload) {
        outer = view;
        entities = list;
        this.showDownload = showDownload;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AppMethodBeat.i(3834);
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Must come first: the entity lookup below reads currentIndex.
        outer.currentIndex = position;
        if (!TextUtils.isEmpty(outer.sourceType)) {
            StatServiceUtil.trackEvent("browse_photo_album", "click", "type_slide", outer.sourceType, null);
        }
        if (entities != null) {
            outer.indexText.setText((position + 1) + "/" + entities.size());
            // Shown by default, then hidden for video pages, and for picture pages unless
            // showDownload is set. This matches the rule in setUpView.
            outer.downloadView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(((VideoPicPreviewEntity) entities.get(outer.currentIndex)).getV_url())) {
                if (!showDownload) {
                    outer.downloadView.setVisibility(View.GONE);
                }
            } else {
                outer.downloadView.setVisibility(View.GONE);
            }
        }
        NBSActionInstrumentation.onPageSelectedExit();
        AppMethodBeat.o(3834);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
