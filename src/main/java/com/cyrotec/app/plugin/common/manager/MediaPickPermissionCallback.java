/*
 * Handles the result of a camera and recording permission request for media picking. When granted,
 * it turns the UpLoadMediaView.Builder settings into a query string and opens a media picker for a
 * result with REQUEST_CODE_MEDIA_PICK, choosing the route by whether the txvideo plugin is loaded;
 * it also records a stat event naming that route. Denial shows a toast and cancellation does
 * nothing.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.util.ToastUtil;

import java.net.URLEncoder;

 final class MediaPickPermissionCallback implements PermissionPluglnUtil.PermissionCallback {
    /**
     * All picker options come from this builder and are read only when permission is granted.
     */
    final UpLoadMediaView.Builder builder;

    MediaPickPermissionCallback(UpLoadMediaView.Builder builder) {
        this.builder = builder;
    }

    public void onGranted() {
        AppMethodBeat.i(1550);
        // The presence of the txvideo plugin decides the route: ali_media_pick when loaded,
        // media_pick otherwise; the query string is the same in both branches.
        if(PluginManager.getInstance().getPlugin("com.cyrotec.app.mass.txvideo")!=null){
            // The stat event records which picker was chosen and the caller's source.
            StatServiceUtil.track(new String[]{"stat_media_pick","function","go_media_pick_ali","source",builder.getSource()});
            // Values are added with their string form, booleans as true or false; only target_url
            // is URL-encoded, so its own & and = characters cannot split the query.
            PluginWorkHelper.jumpForResult(
                    "ali_media_pick?source=" + builder.getSource()+"&limit_size="+
                            builder.getLimit_size()+"&left_size="+builder.getLeft_size()+"&has_video="+
                            builder.isHas_video()+"&has_pic="+ builder.isHas_pic()+"&allow_gallery="+builder.isAllow_gallery()
                            +"&clip="+builder.isClip()+"&min_record_time="+builder.getMin_record_time()+"&max_record_time="+
                            builder.getMax_record_time()+"&max_byte="+builder.getMax_file_byte()+
                            "&add_bgm="+builder.isAdd_bgm()+"&add_gif="+builder.isAdd_gif()+
                            "&need_crop="+builder.needCrop()+"&ratio_mode="+builder.getRatio_mode()+
                            "&target_url="+ URLEncoder.encode(builder.getTarget_url())+
                            "&select_index="+builder.getSelect_index(), PluginWorkHelper.REQUEST_CODE_MEDIA_PICK);
        }else{
            // Fallback route used when the plugin lookup returns null.
            StatServiceUtil.track(new String[]{"stat_media_pick","function","go_media_pick_self","source",builder.getSource()});
            PluginWorkHelper.jumpForResult(
                    "media_pick?source=" + builder.getSource()+"&limit_size="+
                            builder.getLimit_size()+"&left_size="+builder.getLeft_size()+"&has_video="+
                            builder.isHas_video()+"&has_pic="+ builder.isHas_pic()+"&allow_gallery="+builder.isAllow_gallery()
                            +"&clip="+builder.isClip()+"&min_record_time="+builder.getMin_record_time()+"&max_record_time="+
                            builder.getMax_record_time()+"&max_byte="+builder.getMax_file_byte()+
                            "&add_bgm="+builder.isAdd_bgm()+"&add_gif="+builder.isAdd_gif()+
                            "&need_crop="+builder.needCrop()+"&ratio_mode="+builder.getRatio_mode()+
                            "&target_url="+ URLEncoder.encode(builder.getTarget_url())+
                            "&select_index="+builder.getSelect_index(), PluginWorkHelper.REQUEST_CODE_MEDIA_PICK);
        }
        AppMethodBeat.o(1550);
        
    }

    /**
     * Denial never opens a picker; the user only sees a toast saying the camera or recording
     * permission was not obtained.
     */
    public void onDenied() {
        AppMethodBeat.i(1551);
        ToastUtil.show("未获取到摄像头或者录音权限");
        AppMethodBeat.o(1551);
    }

    /**
     * Cancelling leaves no toast and no navigation.
     */
    @Override
    public void onCancel() {

    }
}
