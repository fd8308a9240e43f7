/*
 * Serializable badge image address with an integer width and height.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * 商品徽标实体类
 */
public class BadgeIcon implements Serializable{
    public String url;
    public int width;
    public int height;
}
