/*
 * Turns an Uploader request into a new database Draft by copying its video, music, text, location,
 * target and timing fields.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Uploader;

/**
 * 转换类
 */
public class Convert {



    /**
     * Only the fields listed below are copied, so the Draft's id, step and thumbnail path keep
     * whatever its constructor gives them. A null uploader throws NullPointerException at the
     * first getter.
     */
    public static Draft toDraft(Uploader uploader){
        Draft draft = new Draft();
        draft.setVideoPath(uploader.getVideoPath());
        draft.setBgmPath(uploader.getBgmPath());
        draft.setBusiness(uploader.getBusiness());
        draft.setDesc(uploader.getDesc());
        draft.setClipStartTime(uploader.getClipStartTime());
        draft.setClipEndTime(uploader.getClipEndTime());
        draft.setLocation(uploader.getLocation());
        draft.setTags(uploader.getTags());
        draft.setTagType(uploader.getTagType());
        draft.setShared(uploader.isShared());
        draft.setLng(uploader.getLng());
        draft.setLat(uploader.getLat());
        draft.setTargetUrl(uploader.getTargetUrl());
        draft.setRotation(uploader.getRotation());
        draft.setDuration(uploader.getDuration());
        draft.setTargetAction(uploader.getTargetAction());
        draft.setTargetSuccessUrl(uploader.getTargetSuccessUrl());
        draft.setSendTargetUrl(uploader.getSendTargetUrl());
        draft.setVideo_from(uploader.getVideo_from());
        return draft;
    }

}
