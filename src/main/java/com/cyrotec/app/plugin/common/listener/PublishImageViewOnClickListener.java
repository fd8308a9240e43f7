/*
 * Handles taps on the tiles of a media grid, where each view's id is its index in videoPicList. A
 * tap on an existing entry plays a video, retries a failed image or opens a full-size image popup.
 * A tap on any id at or past the end of the list counts as the add tile and shows the
 * picture-choosing dialog. The four constructors differ only in where the list comes from (the
 * SavedPicPath singleton or the caller) and in whether a dialog mode is passed on. Each
 * constructor builds the dialog once with multi-select on, and every click reuses it.
 */
package com.cyrotec.app.plugin.common.listener;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.plugin.common.view.ShowBigBitmapPopPublish;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

/**
 *         用于发布页的所有图片点击
 *
 */
@NBSInstrumented
public class PublishImageViewOnClickListener implements View.OnClickListener {
    /**
     * Receives retry requests for failed images and is handed to the full-size popup.
     */
    private ShowBigBitmapPopPublish.RefreshGvListener refreshListener;
    private Context context;
    /**
     * Limit given to the dialog when it is built and again on every show call.
     */
    private int maxCount;
    private ChooseTakePictureMethodDialogNewStyle takePictureDialog;
    /**
     * Read at click time, so later taps see entries added or removed through the same list object.
     * It is never null after construction.
     */
    List<VideoPicPreviewEntity> videoPicList;
    /**
     * Compared against fixed page keys to decide which tracking events fire. A null or empty value
     * skips the generic take-photo event.
     */
    private String pageName;
    private
    @Nullable
    Intent intent;
    /**
     * Stays 0 in the constructors without a dialogMode parameter, and those build the dialog
     * through the overload that takes no mode.
     */
    private int dialogMode;

    /**
     * Takes the list from the SavedPicPath singleton. A null there becomes a new empty list, so
     * taps on non-negative ids go to the add branch.
     */
    public PublishImageViewOnClickListener(Context context, ShowBigBitmapPopPublish.RefreshGvListener refreshListener,
                                           int maxCount, boolean isVideoOption, boolean isButtonPop, boolean isSignTestIcon, String pageName) {
        AppMethodBeat.i(1077);
        this.context = context;
        this.refreshListener = refreshListener;
        videoPicList = SavedPicPath.getInstance().getVideo_pic_url_list();
        if (videoPicList == null) {
            videoPicList = new ArrayList<VideoPicPreviewEntity>();
        }
        this.maxCount = maxCount;
        this.pageName = pageName;
        takePictureDialog = new ChooseTakePictureMethodDialogNewStyle(context, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, maxCount, isVideoOption, isButtonPop, isSignTestIcon);
        takePictureDialog.setMultiSelect(true);
        AppMethodBeat.o(1077);
    }

    /**
     * Same as the singleton-backed constructor, but it also stores dialogMode and passes it to the
     * dialog.
     */
    public PublishImageViewOnClickListener(Context context, ShowBigBitmapPopPublish.RefreshGvListener refreshListener,
                                           int maxCount, boolean isVideoOption, boolean isButtonPop, boolean isSignTestIcon, String pageName, int dialogMode) {
        AppMethodBeat.i(1078);
        this.context = context;
        this.refreshListener = refreshListener;
        videoPicList = SavedPicPath.getInstance().getVideo_pic_url_list();
        if (videoPicList == null) {
            videoPicList = new ArrayList<VideoPicPreviewEntity>();
        }
        this.maxCount = maxCount;
        this.dialogMode = dialogMode;
        this.pageName = pageName;
        takePictureDialog = new ChooseTakePictureMethodDialogNewStyle(context, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, maxCount, isVideoOption, isButtonPop, isSignTestIcon, dialogMode);
        takePictureDialog.setMultiSelect(true);
        AppMethodBeat.o(1078);
    }
    /**
     * Uses the caller's list instead of the singleton and falls back to an empty list on null. No
     * dialog mode is passed.
     */
    public PublishImageViewOnClickListener(Context context, ShowBigBitmapPopPublish.RefreshGvListener refreshListener,
                                           int maxCount, boolean isVideoOption, boolean isButtonPop, boolean isSignTestIcon, String pageName, List<VideoPicPreviewEntity> requestVideoPicList) {
        AppMethodBeat.i(1079);
        this.context = context;
        this.refreshListener = refreshListener;
        this.videoPicList = requestVideoPicList;
        if (videoPicList == null) {
            videoPicList = new ArrayList<VideoPicPreviewEntity>();
        }
        this.maxCount = maxCount;
        this.pageName = pageName;
        takePictureDialog = new ChooseTakePictureMethodDialogNewStyle(context, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, maxCount, isVideoOption, isButtonPop, isSignTestIcon);
        takePictureDialog.setMultiSelect(true);
        AppMethodBeat.o(1079);
    }
    /**
     * Combines the caller-supplied list with a dialog mode that is stored and passed to the
     * dialog.
     */
    public PublishImageViewOnClickListener(Context context, ShowBigBitmapPopPublish.RefreshGvListener refreshListener,
                                           int maxCount, boolean isVideoOption, boolean isButtonPop, boolean isSignTestIcon, String pageName, int dialogMode, List<VideoPicPreviewEntity> requestVideoPicList) {
        AppMethodBeat.i(1080);
        this.context = context;
        this.refreshListener = refreshListener;
        this.videoPicList = requestVideoPicList;
        if (videoPicList == null) {
            videoPicList = new ArrayList<VideoPicPreviewEntity>();
        }
        this.maxCount = maxCount;
        this.dialogMode = dialogMode;
        this.pageName = pageName;
        takePictureDialog = new ChooseTakePictureMethodDialogNewStyle(context, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, maxCount, isVideoOption, isButtonPop, isSignTestIcon, dialogMode);
        takePictureDialog.setMultiSelect(true);
        AppMethodBeat.o(1080);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(1081);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A fast repeat tap returns early, but the instrumentation exit and trace exit still run
        // so each enter call is matched.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1081);
            return;
        }
        LocalLog.log(v);
        int viewId = v.getId();
        //输入法隐藏
        ((YmtPluginActivity) context).hideImm();
        // Ids below the list size are existing tiles. With three entries, ids 0–2 open media and
        // id 3 is the add tile.
        if (viewId < videoPicList.size()) {
            //已经添加过视频或者图片
            int url_type = videoPicList.get(viewId).getUrl_type();//区分视频是新上传的,还是网络加载的
            int file_type = videoPicList.get(viewId).getFile_type();//区分视频和图片,视频 :1 图片:0
            String v_url = videoPicList.get(viewId).getV_url();
            String pre_url = videoPicList.get(viewId).getPre_url();
            if (file_type == 1) {
                //文件类型为视频
                if ("publish_supply_form".equals(pageName)) {
                    StatServiceUtil.trackEvent("page_sale_product", "function", "click_video");
                }
                StatServiceUtil.trackEvent("ymt_short_video", "url", pre_url);
                // url_type 0 passes "1" and url_type 1 passes "4" to the player. Any other
                // url_type opens nothing.
                if (url_type == 0) {
                    PluginWorkHelper.goVideoPlayerActivity(context, v_url, "1", pre_url, pageName);
                } else if (url_type == 1) {
                    PluginWorkHelper.goVideoPlayerActivity(context, v_url, "4", pre_url, pageName);
                }
            } else {
                //文件类型为图片
                StatServiceUtil.trackEvent("ymt_image", "url", videoPicList.get(viewId).getPre_url());
                // Only images check upload status here. A video entry goes to the player whatever
                // its status.
                if (videoPicList.get(viewId).getStatus() == VideoPicPreviewEntity.FAIL) {
                    //先看失败是否重试
                    refreshListener.retry(videoPicList.get(viewId));
                } else {
                    if ("publish_supply_form".equals(pageName)) {
                        StatServiceUtil.trackEvent("page_sale_product", "function", "click_big");
                    }
                    // The popup gets the tile index and the refresh listener so actions taken in
                    // it can refer back to this position. It anchors on the tapped view.
                    new ShowBigBitmapPopPublish(videoPicList.get(viewId).getPre_url(), viewId, refreshListener, context).show(v);
                }
            }
        } else {
            // The generic event fires for any non-empty pageName, in addition to the page-specific
            // events below.
            if (!TextUtils.isEmpty(pageName)) {
                StatServiceUtil.trackEvent("publish_take_photo", "", "", pageName, null);
            }
            if (PublishImageFragment.PUBLISH_PAGE.equals(pageName)) {
                StatServiceUtil.trackEvent("publish_supply_click", PhoneNumberManager.getInstance().isLogin() ? "signed" : "unsigned", "upload_pics", "", "");
                StatServiceUtil.trackEvent("page_supply_img", "function", "upload_pics");
            }
            if ("publish_supply_form".equals(pageName)) {
                StatServiceUtil.trackEvent("page_sale_product", "function", "upload_pics");
            }

            // The dialog built in the constructor is reused and receives maxCount again on each
            // show.
            takePictureDialog.show(maxCount);
            StatServiceUtil.trackEvent("publish_add_pic");
        }

        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(1081);
    }
}
