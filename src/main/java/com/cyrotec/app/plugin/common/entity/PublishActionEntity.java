/*
 * Data holder for a publish action: auth URL, visibility flag defaulting to true, and optional
 * icon, tip and action URL.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class PublishActionEntity {
    public String auth_url = "";
    public boolean is_show = true;
    @Nullable
    public String icon;
    @Nullable
    public String tip;
    @Nullable
    public String action_url;
}
