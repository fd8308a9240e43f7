/*
 * The grid reorders items by dragging when its adapter is a DragAdapter and sort mode is on. Every
 * touch event records the latest point. A long press on a draggable cell snapshots it into a
 * translucent bitmap on the view overlay. From then on onInterceptTouchEvent claims all events.
 * Each move repositions the bitmap under the finger. When the finger is over another draggable
 * cell, the grid asks the adapter to move the data and refresh, so dragPosition follows the item.
 * Lift or cancel removes the bitmap and reports where the item ended up.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.cyrotec.app.plugin.common.adapter.DragAdapter;

/**
 * A grid whose cells, in drag model 1, can be long-pressed and dragged to another place; the
 * adapter moves its data as the dragged cell passes over other cells.
 */
public class DragSortGridView extends GridView {
    public static final int DRAG_MODEL_NONE = 0;
    public static final int DRAG_MODEL_SORT = 1;

    private int dragModel = DRAG_MODEL_NONE;
    private OnDragListener dragListener;
    private DragAdapter dragAdapter;
    private BitmapDrawable dragImage;
    private int dragPosition = INVALID_POSITION;
    private int touchOffsetX;
    private int touchOffsetY;
    private int lastX;
    private int lastY;

    public interface OnDragListener {
        void onDragStart(int position);

        void onDragEnd(int position);
    }

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position, view);
            }
        });
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    public void setDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
    }

    /**
     * Unless the adapter is at its maximum size, the last cell is neither draggable nor a drop
     * target. Example: 5 items, not full, gives positions 0–3.
     */
    private int draggableCount() {
        int count = dragAdapter.getCount();
        return dragAdapter.isMaxSize() ? count : count - 1;
    }

    private boolean startDrag(int position, View cell) {
        // Returning false leaves the long press unconsumed.
        if (dragModel != DRAG_MODEL_SORT || dragAdapter == null || position >= draggableCount()) {
            return false;
        }
        int width = cell.getWidth();
        int height = cell.getHeight();
        View image = cell;
        // A copy view is not attached to any parent, so it is measured and laid out at the cell's
        // exact size by hand; otherwise it would draw at zero size.
        if (dragAdapter.isUseCopyView()) {
            image = dragAdapter.copyView(position, null, this, width, height);
            image.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            image.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        dragImage = new BitmapDrawable(getResources(), bitmap);
        // 200 of 255 leaves the image slightly see-through.
        dragImage.setAlpha(200);
        // lastX/lastY hold the touch point recorded before the long press fired. The offset keeps
        // the grabbed spot under the finger. Example: down at (130,60) on a cell at (100,40) gives
        // offset (30,20), so a finger at (200,90) puts the image at (170,70).
        touchOffsetX = lastX - cell.getLeft();
        touchOffsetY = lastY - cell.getTop();
        moveDragImage(lastX, lastY);
        getOverlay().add(dragImage);
        dragPosition = position;
        // Stops scrolling parents from taking over the gesture mid-drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) {
            dragListener.onDragStart(position);
        }
        return true;
    }

    private void moveDragImage(int x, int y) {
        int left = x - touchOffsetX;
        int top = y - touchOffsetY;
        dragImage.setBounds(left, top, left + dragImage.getBitmap().getWidth(), top + dragImage.getBitmap().getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
        }
        // While a drag image exists, every event goes to this view's onTouchEvent, so the grid
        // does not scroll during the drag.
        return dragImage != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDragImage(lastX, lastY);
                int target = pointToPosition(lastX, lastY);
                // A position outside any cell, the current cell, or the excluded last cell causes
                // no move.
                if (target != INVALID_POSITION && target != dragPosition && target < draggableCount()) {
                    dragAdapter.onDataModelMove(dragPosition, target);
                    dragPosition = target;
                    dragAdapter.notifyDataSetChanged();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getOverlay().remove(dragImage);
                dragImage = null;
                if (dragListener != null) {
                    dragListener.onDragEnd(dragPosition);
                }
                // Cleared only after the listener has received the final position.
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return true;
    }
}
