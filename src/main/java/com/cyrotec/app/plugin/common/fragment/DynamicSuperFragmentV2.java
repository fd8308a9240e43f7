/*
 * Base fragment that carries its creation arguments and a set of hook methods for subclasses. The
 * static getBundle builders write the type, url and optional parameter into an arguments Bundle,
 * but initData reads back only the parameter. Most hooks (scrolling, header views, red-dot
 * refresh, forward count, video autoplay, popup hiding) have empty bodies here, so a call does
 * nothing unless a subclass overrides it. The image/video viewer, comment input and operate-label
 * flag are plain holders that code outside this class sets and reads.
 */
package com.cyrotec.app.plugin.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.view.BCommentInputView;
import com.cyrotec.app.plugin.common.view.CheckBigImageVideoView;
import com.cyrotec.app.stat.annotation.PageInfo;

@PageInfo(business = "base", owner = "liming", pageName = "工具-生意圈基础子页面", pageSubtitle = "")
public class DynamicSuperFragmentV2 extends YmtPluginFragment {
    public static String PARAMETER = "parameter";

    public String parameter;

    /**
     * Private key, so code outside this class can write the url argument only through getBundle;
     * nothing in this class reads it back.
     */
    private static String URL_KEY = "url";

    // 滚动
    public void scrollList(String type) {
    }

    public static String TYPE = "fragment_type";
    public String fragmentType;

    public String url;

    public String right_jump = "";

    /**
     * Writes only TYPE and the url key, so initData later leaves parameter null for a fragment
     * built with this overload.
     */
    public static Bundle getBundle(String type, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(URL_KEY, url);
        return bundle;
    }

    /**
     * Same as the two-argument builder plus the PARAMETER entry, which is the only one initData
     * reads.
     */
    public static Bundle getBundle(String type, String parameter, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(URL_KEY, url);
        bundle.putString(PARAMETER, parameter);

        return bundle;
    }

    protected CheckBigImageVideoView cv_image_video;

    public CheckBigImageVideoView getCv_image_video() {
        return cv_image_video;
    }

    public void setCv_image_video(CheckBigImageVideoView cv_image_video) {
        this.cv_image_video = cv_image_video;
    }

    protected BCommentInputView bc_comment_input;

    public BCommentInputView getBc_comment_input() {
        return bc_comment_input;
    }

    public void setBc_comment_input(BCommentInputView bc_comment_input) {
        this.bc_comment_input = bc_comment_input;

    }

    /**
     * A fragment created without arguments gets null from getArguments, and parameter then keeps
     * whatever value it already had.
     */
    public void initData() {
        Bundle bundle = getArguments();
        if(null != bundle){
            parameter = bundle.getString(PARAMETER);
        }
    }

    public void initPublishButton() {

    }

    /**
     * Default is to show the publish entry; a subclass overrides this to hide it.
     */
    public boolean showPublish() {
        return true;
    }

    /**
     * Defaults to false until setShowOperateLabels is called.
     */
    private boolean showOperateLabels;

    public void setShowOperateLabels(boolean showOperateLabels) {
        this.showOperateLabels = showOperateLabels;
    }

    public boolean isShowOperateLabels() {
        return showOperateLabels;
    }

    public void initBuyHotButton() {

    }

    /**
     * 刷新列表以显示红点
     */
    public void refreshListForRedDot() {

    }

    public void setAdapterInit(boolean adapterInit) {
    }

    // 添加头部
    public void addHeaderView(View headerView) {
    }

    // 删除头部
    public void removeHeaderView(View headerView) {
    }

    /**
     * 更改转发数
     */
    public void addForwardCount(String id_str) {

    }

    /**
     * 视频列表自动播放
     */
    public void autoPlayVideo() {
    }

    /**
     * 如果遮蔽浮框弹出，需要隐藏遮蔽浮框
     */
    public void hideShieldFollowPop() {
    }


}
