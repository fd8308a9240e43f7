/*
 * Hosts a pager of share card previews. initView, called from both constructors, inflates the
 * container and finds the ViewPager. initData then turns each PicTemplateEntity into a concrete
 * card view chosen by its type, gives the list to a SharePageAdapter and reports each page
 * selection to the itemClick listener. setCurrentItem, createViewBitmap and getChannelKey all work
 * through the pager or its adapter, and the last two dereference pageAdapter, so initData must run
 * before them.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyrotec.app.plugin.common.adapter.SharePageAdapter;
import com.cyrotec.app.plugin.common.entity.PicTemplateEntity;
import com.cyrotec.app.plugin.common.entity.SupplyShareInfo;
import com.cyrotec.app.plugin.common.interfaces.BitmapHandler;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class ShareDemoView extends LinearLayout {


    ViewPager viewPager;
    private SharePageAdapter pageAdapter;
    /**
     * Views are only appended and never removed, so each call to initData adds its cards after
     * those already held.
     */
    final ArrayList<ShareBaseView> shareViews = new ArrayList<>();
    public itemClick onClick;

    public ShareDemoView(Context context) {
        super(context);
        initView(context);
    }

    public ShareDemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnClick(itemClick onClick) {
        this.onClick = onClick;
    }

    public void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_demo_manager, this);
        viewPager = (ViewPager) findViewById(R.id.vp_client);
    }


    public void initData(ArrayList<PicTemplateEntity> shareDemoEntityArrayList, SupplyShareInfo supplyShareInfo) {
        PicTemplateEntity picTemplateEntity;
        // Every entity receives the same supplyShareInfo before its view is built, because each
        // card's constructor binds its data at once. Types 1 to 6 select their own card classes,
        // and any other value, such as 0 or 7, falls to ShareDemoOtherView.
        for (int i = 0; i < shareDemoEntityArrayList.size(); i++) {
            picTemplateEntity = shareDemoEntityArrayList.get(i);
            picTemplateEntity.supplyInfo = supplyShareInfo;
            if (picTemplateEntity.type == 1) {
                shareViews.add(new ShareDemoOneView(getContext(), picTemplateEntity));
            } else if (picTemplateEntity.type == 2) {
                shareViews.add(new ShareDemoTwoView(getContext(), picTemplateEntity));
            } else if (picTemplateEntity.type == 3) {
                shareViews.add(new ShareDemoThreeView(getContext(), picTemplateEntity));
            } else if (picTemplateEntity.type == 4) {
                shareViews.add(new ShareDemoFourView(getContext(), picTemplateEntity));
            } else if (picTemplateEntity.type == 5) {
                shareViews.add(new ShareDemoFiveView(getContext(), picTemplateEntity));
            } else if (picTemplateEntity.type == 6) {
                shareViews.add(new ShareDemoSixView(getContext(), picTemplateEntity));
            } else {
                shareViews.add(new ShareDemoOtherView(getContext(), picTemplateEntity));
            }
        }
        pageAdapter = new SharePageAdapter(shareViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is read when the page changes, so one set after initData still
                // receives selections; while it is null, selections are ignored.
                if (ShareDemoView.this.onClick != null) {
                    ShareDemoView.this.onClick.itemClick(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setCurrentItem(int item) {
        // Indexes at or beyond the page count are ignored, and selecting the page already shown is
        // skipped so no selection event fires again.
        if (shareViews.size() > item) {
            if (viewPager.getCurrentItem() != item) {
                viewPager.setCurrentItem(item);
            }
        }
    }

    public void createViewBitmap(String channel, BitmapHandler bitmapHandler) {
        // The bitmap is taken from the page the adapter reports as primary, meaning the card
        // currently shown, and the channel and handler are passed on unchanged.
        ShareBaseView baseView = pageAdapter.getPrimaryItem();
        baseView.createViewBitmap(channel, bitmapHandler);
    }

    public String getChannelKey() {
        Object channel = pageAdapter.getPrimaryItem().getTag();
        // A card's tag counts as its channel key only when it is a String; a missing tag or one of
        // any other type yields an empty string.
        if (channel != null && channel instanceof String) {
            return (String) channel;
        }
        return "";
    }


    public interface itemClick {
        void itemClick(int position);
    }
}
