package com.cyrotec.app.plugin.common.ui.time.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items scrolled up and down; the item in the middle is the selected one. An item's
 * text is its IWheelEntity text, or else its string value.
 */
public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_MS = 250;

    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    /** item i is in the middle when scrollY is i * itemHeight */
    private int scrollY;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2.5f);
        selectedColor = getResources().getColor(R.color.color_00ac8b);
        normalColor = getResources().getColor(R.color.color_999999);
        scroller = new OverScroller(context);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        scroller.forceFinished(true);
        scrollY = selectedPosition * itemHeight;
        invalidate();
    }

    @Nullable
    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Selects the item, scrolling to it over duration ms (0: the default time) when smoothScroll.
     */
    public void setSelectedItemPosition(int position, boolean smoothScroll, int duration) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        if (smoothScroll) {
            scroller.startScroll(0, scrollY, 0, position * itemHeight - scrollY, duration > 0 ? duration : SNAP_MS);
            invalidate();
        } else {
            scrollY = position * itemHeight;
            select(position);
            invalidate();
        }
    }

    private void select(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private String textOf(T item) {
        return item instanceof IWheelEntity ? ((IWheelEntity) item).getWheelText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        int first = Math.max(0, scrollY / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, scrollY / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollY;
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setColor(distance < 0.5f ? selectedColor : normalColor);
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_ITEMS / 2 + 1))));
            canvas.drawText(textOf(data.get(i)), getWidth() / 2f, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollY = clamp(scrollY + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                scroller.fling(0, scrollY, 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, maxScrollY());
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollY = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                snap();
            }
        } else if (velocityTracker == null && scrollY % itemHeight != 0) {
            snap();
        }
    }

    private void snap() {
        int position = Math.round(scrollY / (float) itemHeight);
        if (scrollY != position * itemHeight) {
            scroller.startScroll(0, scrollY, 0, position * itemHeight - scrollY, SNAP_MS);
            invalidate();
        } else {
            select(position);
        }
    }

    private int maxScrollY() {
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, maxScrollY()));
    }
}
