/*
 * Serializable suggestion entry carrying a name, an icon and a url, each possibly null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SupplySuggestItem implements Serializable{
    @Nullable
    public String name;
    @Nullable
    public String icon;
    @Nullable
    public String url;
}
