/*
 * Holds a forwarded item's ids, display name, content and link. Its equals and hashCode both
 * depend only on display_name.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ForwardEntity {
    public long dynamic_id;
    public long  customer_id;
    @Nullable
    public String display_name;
    @Nullable
    public String content;
    @Nullable
    public String target_url;

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(749);
        boolean result;
        // Callers must pass only a ForwardEntity or null; any other type fails this cast with
        // ClassCastException.
        ForwardEntity entity = (ForwardEntity) o;
        // Both branches return the same TextUtils.equals on display_name, so a null argument gives
        // false and two null names compare equal. For example, "Ann" equals "Ann", whatever the
        // ids are.
        if (entity != null && !TextUtils.isEmpty(entity.display_name) && !"".equals(entity.display_name.trim())) {
            result = TextUtils.equals(display_name, entity.display_name);
            AppMethodBeat.o(749);
            return result;
        } else {
            result = entity != null && TextUtils.equals(display_name, entity.display_name);
            AppMethodBeat.o(749);
            return result;
        }
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(750);
        // Hashes only the display name, matching equals. A null name hashes "null".
        int hashCode = String.valueOf(display_name).hashCode();
        AppMethodBeat.o(750);
        return hashCode;
    }
}
