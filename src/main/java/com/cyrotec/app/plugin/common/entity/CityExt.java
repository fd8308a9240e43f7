package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.location.entity.City;

public class CityExt extends City {
    /**
     * Starts false. url may be null.
     */
    public boolean is_version = false;
    public @Nullable
    String url;
}
