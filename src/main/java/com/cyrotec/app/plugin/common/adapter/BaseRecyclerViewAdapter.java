/*
 * Recycler adapter that shows the subclass's rows for dataItemList and, when enabled, one extra
 * footer row inflated from view_load_more after them. Data positions are created and bound through
 * initViewHolder and configViewHolder, while the footer is built here and never bound. Callers
 * toggle the footer with setFooterViewEnabled and swap data with updateData, and both redraw the
 * whole list.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over dataItemList with an optional "loading more" row at the end.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE marks the footer, so subclass view types must not use that value.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected Context context;
    protected List dataItemList = new ArrayList();
    private boolean footerViewEnabled;

    public BaseRecyclerViewAdapter(Context context, LinearLayoutManager layoutManager) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder initViewHolder(ViewGroup parent, int viewType);

    public abstract void configViewHolder(RecyclerView.ViewHolder holder, int position);

    public void updateData(List dataList) {
        dataItemList = dataList == null ? new ArrayList() : dataList;
        notifyDataSetChanged();
    }

    public void setFooterViewEnabled(boolean enabled) {
        if (footerViewEnabled != enabled) {
            footerViewEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With 5 items and the footer on, the count is 6 and position 5 is the footer.
        return dataItemList.size() + (footerViewEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= dataItemList.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return initViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, so configViewHolder only receives indices inside
        // dataItemList.
        if (position < dataItemList.size()) {
            configViewHolder(holder, position);
        }
    }
}
