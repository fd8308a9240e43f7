/*
 * Represents a forwarded item with display name, content, link, customer id and dynamic id. equals
 * and hashCode both depend only on display_name, so they stay consistent with each other.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BCForwardEntity {
    public
    @Nullable
    String display_name;
    public @Nullable
    String content;
    public @Nullable
    String target_url;
    public long customer_id;
    public long dynamic_id;

    @Override
    public boolean equals(Object obj) {
        AppMethodBeat.i(728);
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof BCForwardEntity)) {
            AppMethodBeat.o(728);
            return false;
        }
        BCForwardEntity entity = (BCForwardEntity) obj;

        // Either branch ends in TextUtils.equals on display_name: "Tom" against "Tom" is equal,
        // null against null is equal, and ids, content and link never count.
        if (entity != null && !TextUtils.isEmpty(entity.display_name) && !"".equals(entity.display_name.trim())) {
            boolean equals = TextUtils.equals(display_name, entity.display_name);
            AppMethodBeat.o(728);
            return equals;
        }

        // Reached when the other name is null, empty or only whitespace.
        boolean equals = TextUtils.equals(display_name, entity.display_name);
        AppMethodBeat.o(728);
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes display_name alone, matching equals. A null name hashes as 0.
        AppMethodBeat.i(729);
        int hashCode = display_name != null ? display_name.hashCode() : 0;
        AppMethodBeat.o(729);
        return hashCode;
    }
}
