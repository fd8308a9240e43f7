/*
 * Flattens the wrapped adapter into list rows: a header row before each section, then one row per
 * item. The rows table is rebuilt when the adapter is built and on every change from the wrapped
 * adapter. All position methods go through that table.
 */
package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a StickyListHeadersAdapter's items with a header row before each section (each run of
 * items with one header id). List positions count the header rows; adapter positions do not.
 */
public class StickyListHeadersAdapterWrapper extends BaseAdapter {
    /**
     * The wrapped adapter; its positions exclude header rows.
     */
    final StickyListHeadersAdapter delegate;
    /** per list row: the adapter position of its item, or -(position + 1) for its section's header */
    private final List<Integer> rows = new ArrayList<>();

    StickyListHeadersAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        this.delegate = delegate;
        // Rows are rebuilt before the change is passed on, so the list never reads a count from
        // before the change.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        });
        buildRows();
    }

    /**
     * Header ids [5, 5, 7] give rows [-1, 0, 1, -3, 2]: a header before item 0 and another before
     * item 2, where the id changes.
     */
    private void buildRows() {
        rows.clear();
        for (int i = 0; i < delegate.getCount(); i++) {
            if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
                rows.add(-(i + 1));
            }
            rows.add(i);
        }
    }

    /**
     * Only header entries are negative, because item entries are at least 0.
     */
    private boolean isHeader(int listPosition) {
        return rows.get(listPosition) < 0;
    }

    /**
     * The adapter position of a list row; a header row gives its section's first item.
     */
    public int toAdapterPosition(int listPosition) {
        // Header entry -3 gives -(-3) - 1 = 2, the first item of its section.
        int row = rows.get(listPosition);
        return row < 0 ? -row - 1 : row;
    }

    /**
     * Header entries are negative and never match, so this finds the item row; in the example,
     * adapter position 2 gives 4. Gives -1 for a position not in the table.
     */
    public int toListPosition(int adapterPosition) {
        return rows.indexOf(adapterPosition);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? null : delegate.getItem(toAdapterPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int adapterPosition = toAdapterPosition(position);
        // Header rows report their section's header id as their item id.
        return isHeader(position) ? delegate.getHeaderId(adapterPosition) : delegate.getItemId(adapterPosition);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for header rows, numbered just past the wrapped adapter's types 0 to n-1.
        return delegate.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? delegate.getViewTypeCount() : delegate.getItemViewType(toAdapterPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are never enabled, so the answer cannot be true.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position) && delegate.isEnabled(toAdapterPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A header row passes its section's first adapter position to getHeaderView.
        int adapterPosition = toAdapterPosition(position);
        return isHeader(position) ? delegate.getHeaderView(adapterPosition, convertView, parent)
                : delegate.getView(adapterPosition, convertView, parent);
    }
}
