/*
 * Serializable tag chip with int is_select and highlight values plus nullable tag text and target
 * url.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class TreasureTagItemEntity implements Serializable{
    public int is_select;
    @Nullable
    public String tag;
    @Nullable
    public String target_url;
    public int highlight;
}
