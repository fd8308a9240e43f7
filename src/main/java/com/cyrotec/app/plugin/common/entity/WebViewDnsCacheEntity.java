/*
 * Holds a nullable list of host-to-IP pairs; the host or ip in any pair may be null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class WebViewDnsCacheEntity{
    @Nullable
    public ArrayList<DnsHostIpEntity> hosts;

    public class DnsHostIpEntity{
        @Nullable
        public String host;

        @Nullable
        public String ip;
    }
}
