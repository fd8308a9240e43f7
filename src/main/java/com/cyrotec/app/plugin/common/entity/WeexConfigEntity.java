/*
 * Holds one config record whose string fields default to empty and whose version defaults to 0.
 * Equality and hashing use seven fields, so business, preload and isFromDefault never affect them.
 * preload and expired work as flags that are true only for the exact string "1".
 */
package com.cyrotec.app.plugin.common.entity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;

public class WeexConfigEntity implements Serializable {

    public String name = "";
    public String url = "";
    public String md5 = "";
    public String fallback_url = "";
    public String desc = "";
    public int ver = 0;
    public String business = "";
    public String preload = "";
    public String expired = "";
    private boolean isFromDefault = false;

    @Override
    public boolean equals(Object obj) {
        AppMethodBeat.i(855);
        boolean equal = false;
        if (!(obj instanceof WeexConfigEntity)) {
            AppMethodBeat.o(855);
            return equal;
        }
        WeexConfigEntity configEntity = (WeexConfigEntity) obj;
        // If a caller sets one of this object's compared fields to null, this line throws
        // NullPointerException, because equals is called on this object's own fields.
        equal = md5.equals(configEntity.md5)
                && name.equals(configEntity.name)
                && url.equals(configEntity.url)
                && desc.equals(configEntity.desc)
                && ver == configEntity.ver
                && expired.equals(configEntity.expired)
                && fallback_url.equals(configEntity.fallback_url);
        AppMethodBeat.o(855);
        return equal;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(856);
        // Weights each field by a different factor, and int overflow just wraps. Equal objects
        // share all seven fields, so they always get the same hash.
        int result = name.hashCode() * 2 + url.hashCode() * 3 + md5.hashCode() * 5 + ver * 7 + expired.hashCode() * 13 + desc.hashCode() * 17 + fallback_url.hashCode() * 19;
        AppMethodBeat.o(856);
        return result;
    }

    public boolean isPreload() {
        AppMethodBeat.i(857);
        boolean result = "1".equals(preload);
        AppMethodBeat.o(857);
        return result;
    }

    public boolean isExpired() {
        AppMethodBeat.i(858);
        boolean result ="1".equals(expired);
        AppMethodBeat.o(858);
        return result;
    }

    public boolean isFromDefault() {
        return isFromDefault;
    }
}
