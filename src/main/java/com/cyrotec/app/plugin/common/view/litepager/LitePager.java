/*
 * Keeps three card views (left, front, right), filled by the adapter around the current position,
 * and rebinds all three on each turn. Positions wrap around the item count, so turning past either
 * end continues from the other end. Auto-scroll is a task that posts itself again after each turn.
 * A touch removes the task, and lifting the finger or a cancel posts it again while auto-scroll is
 * on. Layout places the cards and fixes their scale and alpha.
 */
package com.cyrotec.app.plugin.common.view.litepager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A carousel of cards: the current card in front in the middle, the cards before and after it
 * smaller behind it on the left and right. A swipe or a tap on a side card turns it; it can also
 * turn by itself.
 */
public class LitePager extends ViewGroup {
    /** Auto-scroll brings the next card in from the right. */
    public static final int ORIENTATION_LEFT = 0;
    /** Auto-scroll brings the previous card in from the left. */
    public static final int ORIENTATION_RIGHT = 1;

    /**
     * Scale of the side cards; the front card has scale 1.
     */
    private static final float SIDE_SCALE = 0.8f;
    /**
     * Alpha of the side cards; a turn also starts the front card at this alpha.
     */
    private static final float SIDE_ALPHA = 0.6f;
    private static final int ANIMATION_MS = 300;

    private Adapter adapter;
    /** left, front, right */
    private final View[] cards = new View[3];
    /**
     * Adapter position shown on the front card, kept in 0 to count - 1.
     */
    private int current;
    /**
     * Delay in milliseconds between automatic turns, and before the first one.
     */
    private long autoScrollInterval = 3000;
    private boolean autoScrollEnable;
    private int autoScrollOrientation = ORIENTATION_LEFT;
    /**
     * Horizontal distance a finger must move before the gesture counts as a swipe.
     */
    private final int touchSlop;
    /**
     * X of the last ACTION_DOWN, used by both touch methods.
     */
    private float downX;

    /**
     * Posts itself again after each turn, so it repeats every interval until it is removed.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            turn(autoScrollOrientation == ORIENTATION_LEFT ? 1 : -1);
            postDelayed(this, autoScrollInterval);
        }
    };

    public LitePager(Context context) {
        this(context, null);
    }

    public LitePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Needed for getChildDrawingOrder to be called.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        // Recreates all three cards; with no items none are added, cards keeps any old views, and
        // layout and turns do nothing.
        removeAllViews();
        this.adapter = adapter;
        current = 0;
        if (adapter.getItemCount() > 0) {
            for (int i = 0; i < cards.length; i++) {
                cards[i] = adapter.onCreateView(this);
                addView(cards[i]);
            }
            bind();
        }
    }

    public LitePager setAutoScrollInterval(long interval) {
        autoScrollInterval = interval;
        return this;
    }

    public LitePager setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        // Removed first, so at most one task is ever waiting.
        removeCallbacks(autoScrollTask);
        if (enable) {
            // turns would jump if animations were scaled off in the system settings
            ValueAnimatorUtil.disableDurationScale();
            postDelayed(autoScrollTask, autoScrollInterval);
        }
        return this;
    }

    public LitePager setAutoScrollOrientation(int orientation) {
        autoScrollOrientation = orientation;
        return this;
    }

    /**
     * Wraps into 0 to count - 1 even for negatives; with count 5, -1 gives (-1 + 5) % 5 = 4.
     */
    private int wrap(int position) {
        int count = adapter.getItemCount();
        return (position % count + count) % count;
    }

    private void bind() {
        int count = adapter.getItemCount();
        for (int i = 0; i < cards.length; i++) {
            // Front is always shown, and with three or more items all three are. With two items
            // only front and right are shown, so item 1 is not on both sides. With one item only
            // the front is shown.
            boolean shown = i == 1 || count > 2 || count == 2 && i == 2;
            cards[i].setVisibility(shown ? VISIBLE : INVISIBLE);
            if (shown) {
                // Slot i shows current + i - 1: left the previous item, right the next.
                adapter.onBindView(cards[i], wrap(current + i - 1));
            }
        }
    }

    /**
     * Shows the card step places on (negative: back).
     */
    private void turn(int step) {
        // With fewer than two items there is nothing to turn to.
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        current = wrap(current + step);
        bind();
        View front = cards[1];
        // The new front starts a quarter width toward the turn's side and slides back; step 1 on a
        // width of 800 starts at +200.
        front.setTranslationX(step * getWidth() / 4f);
        front.setAlpha(SIDE_ALPHA);
        front.animate().translationX(0).alpha(1).setDuration(ANIMATION_MS);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // the front card last, so it is drawn over the side cards
        return i == childCount - 1 ? 1 : i == 1 ? childCount - 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the tallest child plus padding, limited by the spec; width is the spec's size.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before cards exist (no adapter, or an empty one) there is nothing to place.
        if (getChildCount() < cards.length) {
            return;
        }
        int width = r - l;
        for (int i = 0; i < cards.length; i++) {
            View card = cards[i];
            int w = card.getMeasuredWidth();
            int h = card.getMeasuredHeight();
            // Left flush left, front centred, right flush right; width 1000 and card 600 give
            // lefts 0, 200 and 400.
            int left = i == 0 ? 0 : i == 1 ? (width - w) / 2 : width - w;
            // Centred vertically between the paddings.
            int top = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom() - h) / 2;
            card.layout(left, top, left + w, top + h);
            float scale = i == 1 ? 1 : SIDE_SCALE;
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Resets the alpha that a turn animation may have left on a card.
            card.setAlpha(i == 1 ? 1 : SIDE_ALPHA);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Auto-scroll pauses while a finger is down.
                removeCallbacks(autoScrollTask);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop sideways, the gesture is taken from the
                // children and the rest goes to onTouchEvent.
                return Math.abs(ev.getX() - downX) > touchSlop;
            default:
                // Up, cancel and other actions restart auto-scroll if it is on.
                resumeAutoScroll();
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Dragging left (dx < 0) shows the next card; dragging right shows the previous one.
            if (Math.abs(dx) > touchSlop) {
                turn(dx < 0 ? 1 : -1);
            } else if (cards[0] != null && ev.getX() < cards[1].getLeft()) {
                turn(-1);
            } else if (cards[2] != null && ev.getX() > cards[1].getRight()) {
                turn(1);
            }
            resumeAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            resumeAutoScroll();
        }
        // Always consumes the event, so this view keeps receiving the gesture up to its ACTION_UP.
        return true;
    }

    private void resumeAutoScroll() {
        if (autoScrollEnable) {
            // Re-enabling removes the task and posts it again, so the next turn waits a full
            // interval.
            setAutoScrollEnable(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No automatic turns while off screen.
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll resumes on attach only if it was enabled.
        resumeAutoScroll();
    }

    /**
     * Makes and fills the card views.
     */
    public abstract static class Adapter<V extends View> {
        /**
         * Called three times per setAdapter, once for each card.
         */
        protected abstract V onCreateView(ViewGroup newParent);

        /**
         * Receives a wrapped position in 0 to count - 1.
         */
        protected abstract void onBindView(V view, int position);

        /**
         * Read again on every wrap, bind and turn.
         */
        protected abstract int getItemCount();
    }
}
