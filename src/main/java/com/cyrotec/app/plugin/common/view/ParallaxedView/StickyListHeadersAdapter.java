package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter for {@link com.cyrotec.app.plugin.common.view.ParallaxedView.StickyListHeadersListView}. This adapter should be used together with a {@link com.cyrotec.app.plugin.common.view.ParallaxedView.StickyListHeadersListView} and a {@link ListAdapter}.
 * All adapters to be used with {@link StickyListHeadersListView} need to implement this interface.
 * This interface is based on {@link android.widget.ListAdapter}.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Return a view to be used as a header for an item at the given position
     * The header view can be created or recycled from the old one. This
     * method works the same way as {@link android.widget.Adapter#getView(int, View, ViewGroup)}
     * , so all things mentioned there are valid in this method also.
     *
     * @param position    The position of the item within the adapter's data set whose header view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create
     *                    a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return Returns the header view of section count. Must not updated.
     */
    View getHeaderView(int position,  View convertView,  ViewGroup parent);
    
    /**
     * Get a header id for an item at given position of the adapter's dataset.
     * Effectively this will be used to decide when a new section begins.
     * All items that have the same id will be grouped into a single section.
     * 
     * Note that Android also calls methods getItemViewType(int) and getViewTypeCount(), 
     * thus the implementation must work in conjunction with them.
     * 
     * @param position The position of the header item within the adapter's data set whose header view we want.
     * @return A unique identifier for the header for the item at given position.
     * 
     * @see Adapter#getItemViewType(int)
     * @see Adapter#getViewTypeCount
     */
    long getHeaderId(int position);
}
