/*
 * Holds content for one exemption detail screen: title and body text, button text, an image, a
 * jump URL and two result-check fields, all nullable strings.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class WhiteListDetailEntity {
    @Nullable
    public String title;  //免审核页面标题
    @Nullable
    public String desc; //免审核页面内容
    @Nullable
    public String btn_text; //按钮文案
    @Nullable
    public String img_url; //图片链接
    @Nullable
    public String target_url; //跳转链接
    @Nullable
    public String result_check_title;
    @Nullable
    public String result_check_img;
}
