/*
 * A general list adapter in which each element is an IViewItem that builds its own view from the
 * parent and fills it in. View types come from IViewType or from the item's class hash code.
 * mTypeMap keeps one item per type, and initViewHolder uses that item to create views of that
 * type. mList is shared with the base class as dataItemList. Unlike the common adapter, no layout
 * params are added, so each item sets up its own.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotec.app.application.BaseYMTApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 更方便添加item的通用recycler适配器
 */
public class YmtMVPRecyclerAdapter extends BaseRecyclerViewAdapter {

    protected List<IViewItem> mList;
    protected SparseArray<IViewItem> mTypeMap;

    public YmtMVPRecyclerAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        super(context, linearLayoutManager);
        this.mList = new ArrayList<>();
        this.mTypeMap = new SparseArray<>();
        this.dataItemList = mList;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past the item list keep the base class's view type.
        if (mList.size() <= position) {
            // 超出列表的位置交给父类处理
            return super.getItemViewType(position);
        }
        IViewItem iViewItem = mList.get(position);
        int type;
        if (iViewItem instanceof IViewType) {
            type = ((IViewType) iViewItem).getViewType();
            // For IViewType items the map keeps the latest item seen; for plain items it keeps the
            // first item of each class.
            mTypeMap.put(type, iViewItem);
        } else {
            type = iViewItem.getClass().hashCode();
            if (mTypeMap.indexOfKey(type) < 0) {
                mTypeMap.put(type, iViewItem);
            }
        }
        return type;
    }

    public void addItem(IViewItem... items) {
        // Null items are skipped; the list is refreshed if at least one argument was passed.
        if (items.length == 0) {
            return;
        }
        for (IViewItem item : items) {
            if (item != null) {
                mList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(List<? extends IViewItem>... lists) {
        if (lists.length == 0) {
            return;
        }
        for (List<? extends IViewItem> list : lists) {
            if (list != null) {
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List dataList) {
        // A null list throws in debug builds and is ignored in release builds.
        if (dataList == null) {
            if (BaseYMTApp.getApp().isDebug()) {
                throw new RuntimeException("update data param list not be null");
            }
            return;
        }
        mList.clear();
        mList.addAll(dataList);
        super.updateData(mList);
    }

    @Override
    public MallViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item can inflate its layout against it and get matching
        // layout params.
        View view = mTypeMap.get(viewType).onCreateView(parent.getContext(),parent);
        return new MallViewHolder(view);
    }

    @Override
    public void configViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        configViewHolder((MallViewHolder) viewHolder, position);
    }

    public void configViewHolder(MallViewHolder viewHolder, int position) {
        // The item at this position fills the holder's view, which may have been created by
        // another item of the same type.
        IViewItem iViewItem = mList.get(position);
        iViewItem.onConfigView(viewHolder.itemView);
    }


    public static class MallViewHolder extends RecyclerView.ViewHolder {
        public MallViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface IViewItem {
        View onCreateView(Context context, ViewGroup parent);
        void onConfigView(View rootView);
    }

    // 可以作为自定义itemType的接口
    public interface IViewType {
        int getViewType();
    }
}
