/*
 * Pages a list of ad banners in a ViewPager as an endless loop and keeps a row of indicator dots
 * in step. With more than one item, the constructor wraps the list with a copy of the last item in
 * front and a copy of the first item at the end. finishUpdate then jumps from either copy to the
 * real item it mirrors, with no animation, and setPrimaryItem maps the real pages to dot indices.
 * instantiateItem inflates each page, sizes the image from the optional height and width setters,
 * and wires a click that opens the ad link and records a stat event.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.AdvertFrameLayout;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

public class SellerMainBannerAdapter extends PagerAdapter {
    /**
     * Needed by finishUpdate to read and reset the current item.
     */
    private final ViewPager viewPager;
    /**
     * Index into dotViews of the dot currently drawn long.
     */
    private int currentDotIndex = 0;
    /**
     * Last page handled by setPrimaryItem; it starts at -1 so the first call is never skipped.
     */
    private int lastPosition = -1;
    private ImageView[] dotViews;
    private View primaryView;
    /**
     * A private copy of the input, so the wrap items added in the constructor leave the caller's
     * list unchanged.
     */
    private List<AdMateriel> materiels = new ArrayList<>();
    private int spareCount;
    private int dotWidth;
    private int longDotWidth;
    private int imageHeight = 0;
    private int imageWidth = 0;
    String bannerFormPage = "";

    public SellerMainBannerAdapter(ImageView[] dotViews, List<AdMateriel> materiels, ViewPager vp) {
        this.dotViews = dotViews;
        this.materiels.addAll(materiels);
        // Widths in pixels of a normal dot and of the selected long dot.
        dotWidth = YmtPluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_12);
        longDotWidth = YmtPluginApp.getInstance().getResources().getDimensionPixelSize(R.dimen.px_38);

        // Wrapping turns A,B,C into C,A,B,C after the insert and into C,A,B,C,A after the append,
        // since index 1 then holds the first original item. A single item is left unwrapped.
        if (this.materiels.size() > 1) {
            this.materiels.add(0, this.materiels.get(this.materiels.size() - 1));
            this.materiels.add(this.materiels.get(1));
        }

        viewPager = vp;
    }

    // 高度比宽度，如果有值，以高度设置为准
    public void setImageHeight(int imageHeight) {
        // Affects only pages instantiated after this call.
        this.imageHeight = imageHeight;
    }

    /**
     * Besides positive sizes, MATCH_PARENT and WRAP_CONTENT are accepted; the width is used only
     * when a height is set.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setBannerFormPage(String bannerFormPage) {
        // Null or empty keeps the current value, so clicks fall back to the common_banner event
        // group.
        if (bannerFormPage == null || TextUtils.isEmpty(bannerFormPage)) {
            return;
        }
        this.bannerFormPage = bannerFormPage;
    }

    /**
     * 返回轮播 item的个数
     */
    @Override
    public int getCount() {
        return materiels == null ? 0 : materiels.size();
    }

    /**
     * 判断 instantiateItem(ViewGroup container, int position
     * 返回的View是否可以用view, Object key = object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁 position 位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 记录当前显示的界面，并更新指示点
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly for the same page, so repeats are skipped.
        if (object == null || lastPosition == position) {
            return;
        }
        lastPosition = position;

        this.primaryView = (View) object;
        // The wrap copies at 0 and size-1 get no dot change, because finishUpdate moves away from
        // them.
        if (position == 0 || position == (materiels.size() - 1)) {
            return;
        }

        // Page 1 is the first real item, so with A,B,C the pages 1 to 3 map to dots 0 to 2.
        int newPosition = position - 1;
        // The previously selected dot is reset to the short width and the black drawable before
        // the new dot is widened.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dotViews[currentDotIndex].getLayoutParams();
        params.width = dotWidth;
        dotViews[currentDotIndex].setLayoutParams(params);
        dotViews[currentDotIndex].setBackgroundResource(R.drawable.guide_black);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) dotViews[newPosition].getLayoutParams();
        params1.width = longDotWidth;
        dotViews[newPosition].setLayoutParams(params1);
        dotViews[newPosition].setBackgroundResource(R.drawable.guide_long);
        currentDotIndex = newPosition;

    }

    /**
     * 初始化 position 位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdMateriel materiel = materiels.get(position);
        String url = "";
        AdvertFrameLayout rootView = (AdvertFrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.seller_main_banner_view, null);
        final TextView adTag = rootView.findViewById(R.id.tv_ad_tag);
        ImageView contentImg;
        // 如果传入高度，设置高度优先
        if (imageHeight > 0) {
            contentImg = rootView.findViewById(R.id.iv_content);
            contentImg.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_content_corner).setVisibility(View.GONE);
            ViewGroup.LayoutParams params = contentImg.getLayoutParams();
            params.height = imageHeight;
            // Width is set only for MATCH_PARENT, WRAP_CONTENT or a positive value; otherwise the
            // layout's own width stays.
            if (imageWidth == LinearLayout.LayoutParams.MATCH_PARENT
                    || imageWidth == LinearLayout.LayoutParams.WRAP_CONTENT) {
                params.width = imageWidth;
            } else {
                if (imageWidth > 0) {
                    params.width = imageWidth;
                }
            }
            contentImg.setLayoutParams(params);
        } else {
            // Without a height, the corner image view is shown at its layout's own size.
            contentImg = rootView.findViewById(R.id.iv_content_corner);
            contentImg.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_content).setVisibility(View.GONE);
        }

        // A null item gets no image and no click handler.
        if (materiel != null) {
            url = materiel.img_url;
            if (!TextUtils.isEmpty(url)) {
                ImageLoadManager.loadImage(container.getContext(), url, contentImg);
            }
            if (materiel.is_show_icon == 1) {
                adTag.setVisibility(View.VISIBLE);
            } else {
                adTag.setVisibility(View.GONE);
            }
            rootView.setData(materiel, AdvertFrameLayout.DEFAULT);

            contentImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Fast repeated taps are dropped, keyed on this listener's hash code.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    LocalLog.log(v, "com/cyrotec/app/plugin/common/adapter/SellerMainBannerAdapter$$Lambda$1");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (!TextUtils.isEmpty(materiel.url)) {
                        PluginWorkHelper.jump(materiel.url);
                    }
                    // The stat group is the page set through setBannerFormPage, or common_banner
                    // when that is empty.
                    String groupKey = bannerFormPage;
                    if (groupKey == null || TextUtils.isEmpty(groupKey)) {
                        StatServiceUtil.trackEvent("common_banner", "function", materiel.ad_title);
                    } else {
                        StatServiceUtil.trackEvent(groupKey, "function", materiel.ad_title);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            url = "";
        }

        container.addView(rootView);//向Viewpager容器里面添加当前 item 的视图
        return rootView;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Nothing is wrapped when there is one item, so no jump is needed.
        if(materiels == null || materiels.size() <= 1){
            return;
        }
        // Landing on a copy jumps to its real item: with C,A,B,C,A, page 0 goes to 3 and page 4
        // goes to 1.
        int currentItem = viewPager.getCurrentItem();
        if(currentItem == 0){
//            切换到倒数第二个图片
            viewPager.setCurrentItem(materiels.size() - 2, false);
        }else if (currentItem == materiels.size() - 1){
//            切换到第二个图片
            viewPager.setCurrentItem(1, false);
        }
    }
}
