/*
 * Shows a full-screen modal dialog with an optional icon, an HTML-formatted title, subtitle and
 * body, and action buttons described by link entries. The constructor only stores the values.
 * onCreate sets up the window and inflates the layout, then initViews binds the stored values, so
 * no view exists until the dialog is created. The number of links picks the button layout: none
 * hides both buttons, one shows only the check button, and two show both. Buttons with a target
 * URL go to it through PluginWorkHelper.jump.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.plugin.common.entity.CommonPopupEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class OrderPopUpDialog extends AlertDialog {

    private ImageView cancelView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private TextView checkView;
    private TextView skipView;

    private String iconUrl;
    private String title;
    private String subTitle;
    @Nullable private String content;
    /**
     * Button specs: index 0 drives the check button and index 1 the skip button; null or empty
     * hides both.
     */
    @Nullable ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links;

    public OrderPopUpDialog(Context context, String iconUrl, String title, String subTitle, @Nullable String content, @Nullable  ArrayList<CommonPopupEntity.PopPayloadLinkEntity> links) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.iconUrl = iconUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
        this.links = links;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new LayoutParams replaces the window's attributes to center the content, and a color
        // drawable becomes the window background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));

        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_order_dialog, null));
        initViews();
    }

    /**
     * Must run after setContentView, since every findViewById here searches the inflated layout.
     */
    private void initViews() {
        cancelView = (ImageView) findViewById(R.id.iv_cancle);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        checkView = (TextView) findViewById(R.id.tv_check);
        skipView = (TextView) findViewById(R.id.tv_skip);
        /**
         * 弹框关闭
         */
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                dismiss();
            }
        });
        /**
         * 不跳转，直接关闭
         */
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                dismiss();
            }
        });
        // An empty or null icon URL hides the icon; otherwise the image loader fetches the image
        // and shows it asynchronously.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(iconUrl, iconView);
        }
        // Content is optional: when empty, the content view keeps whatever text the layout gives
        // it.
        if (!TextUtils.isEmpty(content)){
            contentView.setText(Html.fromHtml(content));
        }
        subTitleView.setText(Html.fromHtml(subTitle));
        titleView.setText(Html.fromHtml(title));

        // With three or more links none of these branches runs, so both buttons keep the layout's
        // visibility and text, the check button gets no handler, and the skip button keeps its
        // dismiss handler.
        if(links == null || links.size() == 0){
            checkView.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
        }else if(links.size() == 1){//只有一个按钮
            checkView.setVisibility(View.VISIBLE);
            checkView.setText(links.get(0).text);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    // With a single link, a target URL triggers a jump and leaves the dialog open,
                    // while an empty URL just dismisses it.
                    if(links != null && links.size() > 0 && !TextUtils.isEmpty(links.get(0).target_url)){
                        PluginWorkHelper.jump(links.get(0).target_url);
                    }else {
                        dismiss();
                    }

                }
            });
            // The skip button is hidden here, so its dismiss handler set above is never reached in
            // this layout.
            skipView.setVisibility(View.GONE);
        }
        else if(links.size() == 2){//以下两种情况 ：1.第一个按钮（确定） 跳转链接  关闭弹框  2.第一个按钮（跳转） 跳转 按钮2（关闭）
            checkView.setVisibility(View.VISIBLE);
            checkView.setText(links.get(0).text);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    // In the two-link layout the check button dismisses only after a jump; with an
                    // empty first URL a tap does nothing.
                    if(links != null && links.size() > 0 && !TextUtils.isEmpty(links.get(0).target_url)){
                        PluginWorkHelper.jump(links.get(0).target_url);
                        dismiss();
                    }
                }
            });

            skipView.setVisibility(View.VISIBLE);
            skipView.setText(links.get(1).text);
            // Replaces the dismiss handler set above: the second link jumps without dismissing
            // when it has a URL and dismisses otherwise.
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    if(links != null && links.size() > 0 && !TextUtils.isEmpty(links.get(1).target_url)){
                        PluginWorkHelper.jump(links.get(1).target_url);
                    }else {
                        dismiss();
                    }
                }
            });
        }

    }
}
