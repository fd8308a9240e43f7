/*
 * Holds one hot word's text and the link it opens.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class HotWordEntity {
    @Nullable
    public String name;
    @Nullable
    public String target_url;
}
