/*
 * Caches child views per parent view so repeated get calls skip findViewById.
 */
package com.cyrotec.app.plugin.common.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    public final static int KEY = Integer.MAX_VALUE;

    private ViewHolderUtil() {
    }

    /**
     * The cache is stored in the parent's tag under KEY; a null lookup result is stored but
     * searched again on the next call.
     */
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(KEY);
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(KEY, viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
