/*
 * Extends SubLocationEntity with an is_version flag, false by default, and an optional URL.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class CityExt extends SubLocationEntity {
    public boolean is_version = false;
    public @Nullable
    String url;
}
