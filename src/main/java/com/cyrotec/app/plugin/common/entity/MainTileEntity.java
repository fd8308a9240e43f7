/*
 * Holds two pairs of image link and cover image for one tile.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class MainTileEntity implements Serializable {
    public String imageLink; //图片链接
    public String coverImage; //中间图片
    public String imageLink2; //图片链接
    public String coverImage2; //中间图片
}
