/*
 * Holds two optional bind records, uinfo and wxinfo, each a BindItemEntity.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class BindInfoEntity {
    @Nullable
    public BindItemEntity uinfo;
    @Nullable
    public BindItemEntity wxinfo;
}
