/*
 * Null-safe emptiness check for any Collection: a null collection and one of size zero both count
 * as empty, while a one-element list does not.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collection;

public class ListUtil {
    public static boolean isEmpty(@Nullable Collection list) {
        AppMethodBeat.i(3159);
        if (list == null) {
            AppMethodBeat.o(3159);
            return true;
        } else if (list.size() == 0) {
            AppMethodBeat.o(3159);
            return true;
        } else {
            AppMethodBeat.o(3159);
            return false;
        }
    }
}
