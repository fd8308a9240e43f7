/*
 * Pairs a nullable page name with an integer version that defaults to 0.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class WeexPageVersionEntity {
    @Nullable
    public String name; //weex页面名称
    public int ver; //页面版本号
}
