/*
 * Serializable location record with an int location id and nullable name, mobile and address
 * strings.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class TraderLoactionInfoEntity implements Serializable {
    public int location_id;
    @Nullable
    public String name;

    @Nullable
    public String mobile;
    @Nullable
    public String address;
}
