/*
 * Extends RecyclerView.ViewHolder with a typed getView that finds each child view by id once and
 * then serves it from a SparseArray kept as the item view's tag.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class RecyclerViewHolderUtil extends RecyclerView.ViewHolder {
    public RecyclerViewHolderUtil(View itemView) {
        super(itemView);
    }

    /**
     * 通过viewId获取控件，结果缓存在itemView的tag中
     */
    public <T extends View> T getView(int viewId) {
        AppMethodBeat.i(31067);
        // The tag is reserved for this cache, and any other object stored there makes this cast
        // throw. An id that isn't found is stored as null, which reads as a miss, so its search
        // repeats on every call.
        SparseArray<View> viewSparseArray = (SparseArray<View>) itemView.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<>();
            itemView.setTag(viewSparseArray);
        }
        View view = viewSparseArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewSparseArray.put(viewId, view);
        }

        AppMethodBeat.o(31067);
        return (T) view;
    }
}
