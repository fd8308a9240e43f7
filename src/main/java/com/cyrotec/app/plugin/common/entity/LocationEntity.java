/*
 * Holds a location's id and display name.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class LocationEntity{
    public long location_id;
    @Nullable
    public String location_name;
}
