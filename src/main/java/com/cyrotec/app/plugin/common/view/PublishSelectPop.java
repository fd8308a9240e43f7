/*
 * Builds a full-screen popup anchored to the bottom of the screen that offers three choices:
 * publish a purchase, publish a supply listing, or cancel. The view is inflated and wired in the
 * constructor against the activity the app reports as current, so an instance should be built
 * while that activity is in front. The supply choice passes on a category stored earlier through
 * setCategory_id. The purchase choice first asks the server for permission and opens the purchase
 * page only on a non-error response. show toggles the popup, closing it if it is already visible.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

public class PublishSelectPop {
    PopupWindow popupWindow;
    private Activity activity;
    /**
     * -1 means no category; any value above -1 is passed on together with categoryName.
     */
    int categoryId = -1;
    String categoryName = "";

    public PublishSelectPop() {
        setupView();
    }

    public int getCategory_id() {
        return categoryId;
    }

    public void setCategory_id(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    private void setupView() {
        // Kept in a field because checkPublishPurchaseQualification later uses it to host its
        // progress dialog.
        activity = BaseYMTApp.getApp().getCurrentActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.view_publish_select_pop, null);

        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // Taps on this container close the popup, the same as the cancel text.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unqualified hashCode() belongs to this anonymous listener, so each button
                // keeps its own fast-double-click guard.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayout ll_publish_purchase = (LinearLayout) view.findViewById(R.id.ll_publish_purchase);
        ll_publish_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                StatServiceUtil.trackEvent("publish_supply_guide", "function", "publish_pop_purchase");
                // There is no null check here because the constructor assigns popupWindow before
                // the popup can be shown and clicked.
                popupWindow.dismiss();
                checkPublishPurchaseQualification();
            }
        });

        LinearLayout ll_publish_suppply = (LinearLayout) view.findViewById(R.id.ll_publish_suppply);
        ll_publish_suppply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                StatServiceUtil.trackEvent("publish_supply_guide", "function", "publish_pop_supply");
                popupWindow.dismiss();
                // A stored categoryId of 12 is sent with its name. The default -1, or any lower
                // value such as -3, is sent as -1 with an empty name, whatever name was stored.
                PluginWorkHelper.go2PublishSupply("供应大厅|发布", categoryId > -1 ? categoryId : -1, categoryId > -1 ? categoryName : "");
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Matching the parent in both directions lets the translucent background cover the whole
        // window behind the panel.
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        // Semi-transparent black: alpha 0x4D of 0xFF, about 30%.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 检查发布采购的资格，通过后进入发布采购页
     */
    final void checkPublishPurchaseQualification() {
        // Both callbacks close this dialog, so it stays up only while the request is pending.
        DialogHelper.showProgressDialog(activity);
        API.fetch(new UserInfoApi.CheckPublishPurchaseQualificationRequest(), new APICallback() {
            @Override
            public void completedResponse(IAPIRequest request, IAPIResponse response) {
                DialogHelper.dismissProgressDialog();
                // A status-error response closes the dialog but neither navigates nor shows a
                // message here.
                if (!response.isStatusError()) {
                    PluginWorkHelper.goPublishPurchase();
                }
            }

            @Override
            public void failedResponse(int responseCode, String errorFrom, Header[] headers) {
                // The base handling runs first; then the dialog is closed and a generic "service
                // unavailable" toast is shown.
                super.failedResponse(responseCode, errorFrom, headers);
                DialogHelper.dismissProgressDialog();
                ToastUtil.show("服务暂不可用");
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());
    }

    public void show(View view) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The view supplies only the window to attach to; the popup sits at the bottom with no
            // offset.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popupWindow.update();
        }
    }
}
