/*
 * Base plugin fragment that holds a fragment type, parameter and url, plus optional image/video
 * viewer and comment input views exposed through getters and setters. The static getBundle methods
 * build an argument Bundle under the TYPE, url and PARAMETER keys, and initData reads PARAMETER
 * back from the arguments. The other hooks have empty bodies in this class, and showPublish
 * returns true.
 */
package com.cyrotec.app.plugin.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.plugin.common.view.BCommentInputView;
import com.cyrotec.app.plugin.common.view.CheckBigImageVideoView;

public class DynamicSuperFragment extends YmtPluginFragment {

    /**
     * This key is private, unlike TYPE and PARAMETER, so within the shown code only getBundle
     * writes the url entry.
     */
    private static String urlKey = "url";
    public static String TYPE = "fragment_type";
    public static String PARAMETER = "parameter";
    @Nullable
    public String fragmentType;
    @Nullable
    public String parameter;
    @Nullable
    public String url;
    @Nullable
    protected CheckBigImageVideoView cv_image_video;
    @Nullable
    protected BCommentInputView bc_comment_input;

    public String right_jump = "";

    /**
     * This hook and the hooks below have empty bodies here, so calling them on this class has no
     * effect.
     */
    public void setAdapterInit(boolean b) {
    }

    public void addHeaderView(View view) {

    }
    public void scrollList(String mInflate) {

    }

    public void removeHeaderView(View view) {
    }

    public void initPublishButton() {

    }


    public void initBuyHotButton(){

    }

    /**
     * Writes only TYPE and url, so a later initData finds no PARAMETER entry and sets parameter to
     * null.
     */
    public static Bundle getBundle(String type, String url) {
        AppMethodBeat.i(861);
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(urlKey, url);
        AppMethodBeat.o(861);
        return bundle;
    }

    /**
     * Argument order differs from the two-argument form: here the second argument becomes
     * PARAMETER and the third the url, while there the second is the url.
     */
    public static Bundle getBundle(String type, String parameter, String url) {
        AppMethodBeat.i(862);
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(urlKey, url);

        bundle.putString(PARAMETER, parameter);

        AppMethodBeat.o(862);
        return bundle;
    }

    public boolean showPublish() {
        return true;
    }

    public void autoPlayVideo() {

    }

    public void hideShieldFollowPop(){

    }

    public void addForwardCount(String id) {
    }

    /**
     * Only parameter is read from the arguments; fragmentType and url are not set here. With no
     * arguments, parameter keeps whatever value it already had.
     */
    public void initData() {
        AppMethodBeat.i(863);
        Bundle args = getArguments();
        if (args != null) {
            parameter = args.getString(PARAMETER);
        }
        AppMethodBeat.o(863);
    }

    public void refreshListForRedDot(){

    }

    @Nullable
    public CheckBigImageVideoView getCv_image_video() {
        return cv_image_video;
    }

    public void setCv_image_video(CheckBigImageVideoView cv_image_video) {
        this.cv_image_video = cv_image_video;
    }

    @Nullable
    public BCommentInputView getBc_comment_input() {
        return bc_comment_input;
    }

    public void setBc_comment_input(BCommentInputView bc_comment_input) {
        this.bc_comment_input = bc_comment_input;
    }
}
