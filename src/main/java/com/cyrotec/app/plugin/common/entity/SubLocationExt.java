/*
 * Extends SubLocationEntity with a boolean that defaults to false and an optional url.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class SubLocationExt extends SubLocationEntity {
    public boolean is_version = false;

    @Nullable
    public String url;
}
