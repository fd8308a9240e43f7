/*
 * Handles taps on a media grid backed by a caller-supplied upload list, where each view's id is
 * its index in uploadPicList. Existing entries are handled by upload status: failed ones go to
 * retry, succeeded ones open the video player or a full-size image popup, and any other status
 * does nothing. Ids at or past the end of the list show the picture-choosing dialog. The
 * supportDelete flag defaults to true, can be changed through setIssupportDelete, and is forwarded
 * to both the player and the popup.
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
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         用于发布页的所有图片点击
 *
 */
@NBSInstrumented
public class UploadImageViewOnClickListener implements View.OnClickListener {
    private ShowUploadBitmapPopPublish.RefreshGvListener refreshListener;
    private Context context;
    private int maxCount;
    private ChooseTakePictureMethodDialogNewStyle takePictureDialog;
    List<VideoPicUploadEntity> uploadPicList;
    private String pageName;
    /**
     * Read at each tap, so a change applies to later player and popup launches.
     */
    private boolean supportDelete = true;
    private
    @Nullable
    Intent intent;
    private int dialogMode;

    /**
     * A null list becomes an empty one, so taps on non-negative ids reach only the add branch. The
     * dialog is built once with multi-select and also receives dialogMode and pageName.
     */
    public UploadImageViewOnClickListener(Context context, ShowUploadBitmapPopPublish.RefreshGvListener refreshListener,
                                          int maxCount, boolean isVideoOption, boolean isButtonPop, boolean isSignTestIcon, String pageName, int dialogMode, List<VideoPicUploadEntity> requestVideoPicList) {
        AppMethodBeat.i(1085);
        this.context = context;
        this.refreshListener = refreshListener;
        this.uploadPicList = requestVideoPicList;
        this.dialogMode = dialogMode;
        if (uploadPicList == null) {
            uploadPicList = new ArrayList<VideoPicUploadEntity>();
        }
        this.maxCount = maxCount;
        this.pageName = pageName;
        takePictureDialog = new ChooseTakePictureMethodDialogNewStyle(context, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, maxCount, isVideoOption, isButtonPop, isSignTestIcon, dialogMode,pageName);
        takePictureDialog.setMultiSelect(true);
        AppMethodBeat.o(1085);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(1086);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A fast repeat tap returns early, but both exit calls still run so each enter call is
        // matched.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(1086);
            return;
        }
        LocalLog.log(v);
        int viewId = v.getId();
        //输入法隐藏
        ((YmtPluginActivity) context).hideImm();
        // Ids below the list size are existing tiles. With two entries, ids 0–1 act on media and
        // id 2 is the add tile.
        if (viewId < uploadPicList.size()) {
            //已经添加过视频或者图片
            int url_type = uploadPicList.get(viewId).getUrl_type();//区分视频是新上传的,还是网络加载的
            int file_type = uploadPicList.get(viewId).getFile_type();//区分视频和图片,视频 :1 图片:0
            String v_url = uploadPicList.get(viewId).getV_url();
            String pre_url = uploadPicList.get(viewId).getPre_url();
            if (file_type == 1) {
                //文件类型为视频
                if ("publish_supply_form".equals(pageName)) {
                    StatServiceUtil.trackEvent("page_sale_product", "function", "click_video");
                }
                // Videos are gated by status like images: FAIL retries, SUCC plays, and any other
                // status is ignored.
                if (uploadPicList.get(viewId).getStatus() == VideoPicUploadEntity.FAIL) {
                    //先看失败是否重试
                    refreshListener.retry(uploadPicList.get(viewId));
                } else if (uploadPicList.get(viewId).getStatus() == VideoPicUploadEntity.SUCC) {
                    StatServiceUtil.trackEvent("ymt_short_video", "url", pre_url);
                    // For url_type 0, pre_url is passed as the video address with mode "1".
                    // url_type 1 passes v_url with "4", and other values open nothing.
                    if (url_type == 0) {
                        PluginWorkHelper.goVideoPlayerActivityIsSupportDelete(context, pre_url, "1", pre_url, pageName, supportDelete);
                    } else if (url_type == 1) {
                        PluginWorkHelper.goVideoPlayerActivityIsSupportDelete(context, v_url, "4", pre_url, pageName, supportDelete);
                    }
                }
            } else {
                //文件类型为图片
                StatServiceUtil.trackEvent("ymt_image", "url", uploadPicList.get(viewId).getPre_url());
                if (uploadPicList.get(viewId).getStatus() == VideoPicUploadEntity.FAIL) {
                    //先看失败是否重试
                    refreshListener.retry(uploadPicList.get(viewId));
                } else if (uploadPicList.get(viewId).getStatus() == VideoPicUploadEntity.SUCC) {
                    if ("publish_supply_form".equals(pageName)) {
                        StatServiceUtil.trackEvent("page_sale_product", "function", "click_big");
                    }
                    // The popup receives supportDelete along with the tile index and the refresh
                    // listener.
                    new ShowUploadBitmapPopPublish(uploadPicList.get(viewId).getPre_url(), viewId, refreshListener, context, supportDelete).show(v);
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
        AppMethodBeat.o(1086);
    }

    /**
     * Affects only taps made after the call. The flag is not passed to the dialog.
     */
    public void setIssupportDelete(boolean supportDelete) {
        this.supportDelete = supportDelete;
    }
}
