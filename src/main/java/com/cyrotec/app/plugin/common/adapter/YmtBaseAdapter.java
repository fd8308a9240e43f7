/*
 * Base list adapter holding mList, which getCount, getItem and getItemId read directly; subclasses
 * add only getView. A null list passed to the constructor or to notifyDataSetChanged(List) becomes
 * an empty one, so getCount never meets null.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mList; subclasses supply getView.
 */
public abstract class YmtBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList;
    protected Context mContext;

    public YmtBaseAdapter(List<T> list, Context context) {
        mList = list == null ? new ArrayList<T>() : list;
        mContext = context;
    }

    /**
     * Shows another list.
     */
    public void notifyDataSetChanged(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // There is no range check, so a position outside mList throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
