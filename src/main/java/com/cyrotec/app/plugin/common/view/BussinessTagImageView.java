/*
 * ImageView that shows a tag's icon. It resolves a tag entity through the shared
 * YmtTagsConfigManager and passes the entity's icon to ImageLoadManager.loadImage. Each setTagInfo
 * overload returns true when an entity was found and the load was handed off. It returns false
 * when the lookup gave null or anything in the try threw, and the exception is logged.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.TagGroupTypeId;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class BussinessTagImageView extends ImageView {

    public BussinessTagImageView(Context context) {
        super(context);
    }

    public BussinessTagImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BussinessTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BussinessTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Always looks in group 4, with tagId as the type id. Returning false does not clear the
     * image, so whatever was shown before stays on screen.
     */
    public boolean setTagInfo(int tagId) {
        AppMethodBeat.i(3792);
        boolean bRet = true;
        try {
            YmtTagEntity ymtTagEntity = YmtTagsConfigManager.getInstance().getYmtTagById(4, tagId);
            if (ymtTagEntity != null) {
                ImageLoadManager.loadImage(getContext(), ymtTagEntity.icon, this);
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            LocalLog.log(e);
            bRet = false;
        }
        AppMethodBeat.o(3792);
        return bRet;
    }

    /**
     * Takes both ids from tagGroupTypeId. A null argument throws inside the try, so the method
     * returns false instead of crashing.
     */
    public boolean setTagInfo(TagGroupTypeId tagGroupTypeId) {
        AppMethodBeat.i(3793);
        boolean bRet = true;
        try {
            YmtTagEntity ymtTagEntity = YmtTagsConfigManager.getInstance().getYmtTagById(tagGroupTypeId.group_id, tagGroupTypeId.type_id);
            if (ymtTagEntity != null) {
                ImageLoadManager.loadImage(getContext(), ymtTagEntity.icon, this);
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            LocalLog.log(e);
            bRet = false;
        }
        AppMethodBeat.o(3793);
        return bRet;
    }
}
