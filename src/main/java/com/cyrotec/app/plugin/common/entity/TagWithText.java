/*
 * Serializable styled text label: text color, background, border and the text, each a nullable
 * string.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class TagWithText implements Serializable{
    @Nullable
    public String color; //颜色
    @Nullable
    public String bg; //背景
    @Nullable
    public String border; //描边
    @Nullable
    public String text; //文本
}
