/*
 * Recycler adapter in which every row uses the single layout from getLayouId and is filled by the
 * subclass's getItemView through a RecyclerViewHolderUtil. Each Holder builds its util once, when
 * the row view is created, and onBindViewHolder hands that same util back on every bind, so a
 * recycled row reuses it instead of making a new one. updateData replaces the list and redraws
 * everything.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotec.app.plugin.common.util.RecyclerViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter whose rows all inflate getLayouId() and are filled by getItemView.
 */
public abstract class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerAdapter.Holder> {
    protected Context context;
    protected List dataItemList = new ArrayList();

    public CommonRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayouId();

    protected abstract void getItemView(RecyclerViewHolderUtil holder, int position);

    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, give null instead of throwing.
        return position >= 0 && position < dataItemList.size() ? dataItemList.get(position) : null;
    }

    /**
     * Shows the list (null shows none); the adapter keeps the list itself.
     */
    public void updateData(List list) {
        dataItemList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataItemList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context and attachToRoot false, leaving the
        // RecyclerView to add the row itself.
        return new Holder(LayoutInflater.from(context).inflate(getLayouId(), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        getItemView(holder.util, position);
    }

    /**
     * Carries the RecyclerViewHolderUtil that finds and caches the row's views.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final RecyclerViewHolderUtil util;

        Holder(View itemView) {
            super(itemView);
            util = new RecyclerViewHolderUtil(itemView);
        }
    }
}
