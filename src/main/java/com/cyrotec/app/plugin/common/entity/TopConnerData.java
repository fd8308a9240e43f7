/*
 * Pair of optional top corner items, one for the left and one for the right.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

    //顶部角标配置
    public class TopConnerData{
        @Nullable
        public TopConnerItem left;
        @Nullable
        public TopConnerItem right;
    }
