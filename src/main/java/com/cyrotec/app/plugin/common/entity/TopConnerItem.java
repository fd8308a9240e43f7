/*
 * One top corner entry: a title, a target url and an icon url, each nullable.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

    public class TopConnerItem{
        @Nullable
        public String title;
        @Nullable
        public String target_url;
        @Nullable
        public String icon_url;
    }
