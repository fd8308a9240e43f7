/*
 * Supplies a ViewHolder for an adapter position. The RecyclerView implementation keeps a single
 * holder and asks the adapter for a new one only when the position's view type differs from the
 * previous call's. Consecutive positions of one type therefore share the same holder object.
 */
package com.cyrotec.app.plugin.common.stickyview;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.matrix.trace.core.AppMethodBeat;

interface ViewRetriever {

    RecyclerView.ViewHolder getViewHolderForPosition(int position);

    final class RecyclerViewRetriever implements ViewRetriever {

        private final RecyclerView recyclerView;
        @Nullable
        private RecyclerView.ViewHolder cachedViewHolder;
        private int lastViewType;

        RecyclerViewRetriever(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            lastViewType = -1;
        }

        @Nullable
        @Override
        public RecyclerView.ViewHolder getViewHolderForPosition(int position) {
            AppMethodBeat.i(2481);
            // lastViewType starts at -1, so the first call creates a holder unless the adapter
            // itself uses -1 as a type. The holder is created but not bound, so the caller must
            // bind it to the position.
            if (lastViewType != recyclerView.getAdapter().getItemViewType(position)) {
                lastViewType = recyclerView.getAdapter().getItemViewType(position);
                cachedViewHolder = recyclerView.getAdapter().createViewHolder((ViewGroup) recyclerView.getParent(), lastViewType);
            }
            RecyclerView.ViewHolder viewHolder = cachedViewHolder;
            AppMethodBeat.o(2481);
            return viewHolder;
        }
    }
}
