/*
 * Handles taps on the tiles of a media upload grid, where a tile's view id is its index into
 * uploadEntities. An id inside the list is a media item: a failed upload goes back to the refresh
 * listener for retry, a finished video opens the player, and a finished image opens a preview
 * popup. Any other id is the add tile, which asks for camera (and audio, unless gallery-only)
 * permission. On grant it writes the remaining slot count into the shared builder and starts the
 * picker. The listener registers itself as the current page in MediaStatusInstence at construction
 * and again just before the picker opens.
 */
package com.cyrotec.app.plugin.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.plugin.common.fragment.PublishImageFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.MediaStatusInstence;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.ShowUploadBitmapPopPublish;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片OnClickListener
 */
@NBSInstrumented
public class UploadMediaOnClickListener implements View.OnClickListener {
    /**
     * Held by reference, so items the caller adds or removes change which view ids count as media
     * items.
     */
    List<VideoPicUploadEntity> uploadEntities;
    private Context mContext;
    private final UpLoadMediaView.Builder builder;
    private ShowUploadBitmapPopPublish.RefreshGvListener refreshListener;

    public UploadMediaOnClickListener(Context context, ShowUploadBitmapPopPublish.RefreshGvListener refreshListener, UpLoadMediaView.Builder builder, List<VideoPicUploadEntity> uploadEntities) {
        this.mContext = context;
        this.uploadEntities = uploadEntities;
        this.builder = builder;
        this.refreshListener = refreshListener;

        // A null list becomes empty, so every tap is then treated as the add tile.
        if(this.uploadEntities==null){
            this.uploadEntities= new ArrayList<>();
        }

        // toString() is not overridden here, so the page key is Object's class-name-and-hash
        // string for this instance.
        MediaStatusInstence.getSingleton().setCurrentPage(toString());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every return path must call onClickEventExit so each onClickEventEnter stays paired.
        if(XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v);
        // The view id is the index: with 3 entities, ids 0 to 2 are items and id 3 is the add
        // tile.
        int position = v.getId();
        ((YmtPluginActivity) mContext).hideImm();
        if (position < uploadEntities.size()) {
            // 加号之前
            int url_type = uploadEntities.get(position).getUrl_type();
            int file_type = uploadEntities.get(position).getFile_type();
            String v_url = uploadEntities.get(position).getV_url();
            String pre_url = uploadEntities.get(position).getPre_url();
            // file_type 1 is a video; any other value takes the image branch.
            if (file_type == 1) {
                //视频
                if ("publish_supply_form".equals(builder.getSource())) {
                    StatServiceUtil.trackEventParam("page_sale_product", "function", "click_video");
                }
                // A status that is neither FAIL nor SUCC does nothing, so a tile whose upload is
                // still in progress ignores the tap.
                if (uploadEntities.get(position).getStatus() == VideoPicUploadEntity.FAIL) {      // 上传失败，重新上传
                    refreshListener.retry(uploadEntities.get(position));
                } else if (uploadEntities.get(position).getStatus() == VideoPicUploadEntity.SUCC) { // 查看view_url
                    StatServiceUtil.trackEventParam("ymt_short_video", "url", pre_url);
                    // url_type 0 plays pre_url with mode "1", and url_type 1 plays v_url with mode
                    // "4". Any other url_type opens nothing, though the event above is still
                    // logged.
                    if (url_type == 0) {
                        PluginWorkHelper.goVideoPlayerActivity(mContext, pre_url, "1",pre_url, builder.getSource());
                    } else if (url_type == 1) {
                        PluginWorkHelper.goVideoPlayerActivity(mContext, v_url, "4",pre_url , builder.getSource());
                    }
                }
            } else {
                // The image event is logged whatever the upload status is, before the status is
                // checked.
                StatServiceUtil.trackEventParam("ymt_image", "url", uploadEntities.get(position).getPre_url());
                //图片
                if (uploadEntities.get(position).getStatus() == VideoPicUploadEntity.FAIL) {      // 上传失败，重新上传
                    refreshListener.retry(uploadEntities.get(position));
                } else if (uploadEntities.get(position).getStatus() == VideoPicUploadEntity.SUCC) { // 查看view_url
                    if ("publish_supply_form".equals(builder.getSource())) {
                        StatServiceUtil.trackEventParam("page_sale_product", "function", "click_big");
                    }
                    // The tile position is passed to the popup along with the refresh listener.
                    new ShowUploadBitmapPopPublish(uploadEntities.get(position).getPre_url(), position, refreshListener, mContext).show(v);
                }
            }
        } else {
            // 加号
            startPick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /** The add tile's work: asks for the camera (and microphone) permission, then opens the picker. */
    public void startPick() {
        // All three ternaries key on isOnly_gallery, so the rationale, denied message and
        // permission list always match. The callback holds this listener only weakly.
        PermissionPluglnUtil.getInstance().setRationale(builder.isOnly_gallery() ?
                "没有相机权限可没法选择照片，请您一定不要拒绝哦～" :
                "没有相机和语音权限可没法拍视频和照片，请您一定不要拒绝哦～").setDeniedMessage(builder.isOnly_gallery() ?
                "请在“权限”设置中开启相机权限，您才可以拍照片。" :
                "请在“权限”设置中开启相机和语音权限，您才可以拍视频和照片。").setPermissions(builder.isOnly_gallery() ?
                new String[]{"android.permission.CAMERA"} :
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}).request(new InnerCallback(this));
    }

    /**
     * The weak reference means a pending permission request does not keep the listener or its
     * Context reachable. If the listener has been collected, the grant is ignored.
     */
    private static class InnerCallback implements PermissionPluglnUtil.PermissionCallback {
        WeakReference<UploadMediaOnClickListener> listenerRef;

        public InnerCallback(UploadMediaOnClickListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onGranted() {
            UploadMediaOnClickListener listener = listenerRef.get();
            if (listener == null) {
                return;
            }

            // The generic photo event is sent only when a source is set; the two checks below add
            // page-specific events.
            if (!TextUtils.isEmpty(listener.builder.getSource())) {
                StatServiceUtil.trackEvent("publish_take_photo", "", "", listener.builder.getSource(), null);
            }

            if (PublishImageFragment.PUBLISH_PAGE.equals(listener.builder.getSource())) {
                StatServiceUtil.trackEvent("publish_supply_click", PhoneNumberManager.getInstance().isSignedIn() ? "signed" : "unsigned",
                        "upload_pics", "", "");
                StatServiceUtil.trackEventParam("page_supply_img", "function", "upload_pics");
            }
            if ("publish_supply_form".equals(listener.builder.getSource())) {
                StatServiceUtil.trackEventParam("page_sale_product", "function", "upload_pics");
            }
            // Remaining slots are the limit minus the current count: limit 9 with 4 entities gives
            // 5.
            listener.builder.setLeft_size(listener.builder.getLimit_size()-listener.uploadEntities.size());
            // Re-registers this instance as the current page, because another listener may have
            // taken the slot since construction.
            MediaStatusInstence.getSingleton().setCurrentPage(listener.toString());
            PluginWorkHelper.startMediaPick(listener.builder);
            StatServiceUtil.trackSimpleEvent("publish_add_pic");
        }

        @Override
        public void onDenied() {

        }

        @Override
        public void onCancel() {

        }
    }
}
