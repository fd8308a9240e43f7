/*
 * Tab entry with a nullable name and url.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class UserBusinessCircleTabEntity {
    @Nullable
    public String name;
    @Nullable
    public String url;
}
