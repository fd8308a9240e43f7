/*
 * Plain holder for a tip's background color and arrow border widths and colors, all kept as
 * nullable strings whose format is left to the reader.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class CommonTipsStyleEntity {
    @Nullable
    public String background_color;  //导视图的外部背景色，影响气泡和外部的箭头
    @Nullable
    public String top_border_width;  //箭头上边框宽度
    @Nullable
    public String top_border_color; //箭头上边框颜色
    @Nullable
    public String bottom_border_width; //箭头下边框宽度
    @Nullable
    public String bottom_border_color; //箭头下边框颜色
}
