/*
 * Describes one image or media item: its width, its height, a duration that stays 0 unless set,
 * and several address fields for different display uses.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class ImageUrlEntity implements Serializable{
    public int duration = 0;
    public int width;
    public int height;
    public String url;//请求网络原图时使用
    public String img;//约定客户端按此字段作为图片名读取内容，缓存图片名，不用于加载网络图片
    public String v_url;
    public String pre_url;
    public String target_url;//playbar 加载动图的真实 url，用于展示大图
    public String gif_url;
}
