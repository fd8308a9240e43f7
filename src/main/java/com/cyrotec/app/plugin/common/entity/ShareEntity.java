/*
 * Carries what a share action needs: image, title, target link, summary, a mini program id and
 * type, and a list of picture links, all nullable but the int.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class ShareEntity {
    @Nullable
    public String imgUrl;
    @Nullable
    public String title;
    @Nullable
    public String targetUrl;
    @Nullable
    public String summary;
    /**
     * 小程序原始id
     */
    @Nullable
    public String mini_program_id;

    public int miniprogramType;

    /**
     * 分享图片链接地址（无水印的）
     */
    @Nullable
    public ArrayList<String> pictures;
}
