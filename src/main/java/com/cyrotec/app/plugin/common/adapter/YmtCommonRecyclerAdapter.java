/*
 * A general list adapter in which each element is an IViewItem that builds its own view and fills
 * it in. getItemViewType takes an item's type from IViewType or from its class's hash code, and
 * stores one item per type in mTypeMap. initViewHolder later asks that stored item to create the
 * view, so a type must be reported before holders of that type are created, which RecyclerView
 * does. Binding then passes the holder's view to the item at the bound position. mList is also
 * given to the base class as dataItemList, so both share one list.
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
public class YmtCommonRecyclerAdapter extends BaseRecyclerViewAdapter {

    protected List<IViewItem> mList;
    protected SparseArray<IViewItem> mTypeMap;

    public YmtCommonRecyclerAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        super(context, linearLayoutManager);
        this.mList = new ArrayList<>();
        this.mTypeMap = new SparseArray<>();
        this.dataItemList = mList;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions beyond the item list, which the base class may add, keep the base class's view
        // type.
        if (mList.size() <= position) {
            // 超出列表的位置交给父类处理
            return super.getItemViewType(position);
        }
        IViewItem iViewItem = mList.get(position);
        int type;
        if (iViewItem instanceof IViewType) {
            type = ((IViewType) iViewItem).getViewType();
            // For IViewType items the map entry is replaced by the latest item seen; for plain
            // items the first item of each class is kept. Either way, items of one type must be
            // able to build the same kind of view.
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
        // An empty call or a call with only null items changes nothing; a call with at least one
        // argument still refreshes the whole list.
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
        // Passes mList itself, so the base class keeps referring to the same list object.
        super.updateData(mList);
    }

    @Override
    public MallViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // The view comes from the item stored for this type, which may not be the item that is
        // later bound into it.
        View view = mTypeMap.get(viewType).onCreateView(parent.getContext());
        // Layout params are added only when the item's view has none, so params an item set itself
        // are kept.
        if (view.getLayoutParams() == null) {
            applyLayoutParams((RecyclerView) parent, view);
        }
        return new MallViewHolder(view);
    }

    private void applyLayoutParams(RecyclerView recyclerView, View view) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // A vertical list makes items full width and as tall as their content; a horizontal
            // one swaps the two sizes. Other layout managers add no params.
            if (orientation == LinearLayoutManager.VERTICAL) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void configViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        configViewHolder((MallViewHolder) viewHolder, position);
    }

    public void configViewHolder(MallViewHolder viewHolder, int position) {
        IViewItem iViewItem = mList.get(position);
        // Each bind lets the item at this position fill in the reused view.
        iViewItem.onConfigView(viewHolder.itemView);
    }


    public static class MallViewHolder extends RecyclerView.ViewHolder {
        public MallViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface IViewItem {

        View onCreateView(Context context);

        void onConfigView(View rootView);
    }

    // 可以作为自定义itemType的接口
    public interface IViewType {
        int getViewType();
    }
}
