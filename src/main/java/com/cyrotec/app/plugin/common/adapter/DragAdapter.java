package com.cyrotec.app.plugin.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a DragSortGridView: it may draw the dragged cell itself and moves its data when a
 * cell is dropped elsewhere.
 */
public abstract class DragAdapter extends BaseAdapter {

    /**
     * The view that follows the finger while the cell at position is dragged.
     */
    public abstract View copyView(int position, View convertView, ViewGroup parent, int width, int height);

    /**
     * True to drag copyView's view, false to drag an image of the cell.
     */
    public abstract boolean isUseCopyView();

    public abstract void onDataModelMove(int from, int to);

    /**
     * True when every cell holds data; otherwise the last cell is the "add" cell and stays put.
     */
    public abstract boolean isMaxSize();
}
