/*
 * Adds the same pixel gap to every RecyclerView item, but only on the sides whose bit is set in a
 * mask; sides that are not selected are left untouched.
 */
package com.cyrotec.app.plugin.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bit flags meant to be combined with OR: SPACE_LEFT | SPACE_BOTTOM is 0x9 and pads the left
     * and bottom sides.
     */
    public static final int SPACE_LEFT = 0x1;
    public static final int SPACE_TOP = 0x2;
    public static final int SPACE_RIGHT = 0x4;
    public static final int SPACE_BOTTOM = 0x8;

    /**
     * Pads only the top side until setSpaceType replaces the whole mask.
     */
    private int spaceType = SPACE_TOP;
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Each side is tested on its own; for example a mask of 0x6 sets top and right to space.
        if ((spaceType & SPACE_TOP) == SPACE_TOP) {
            outRect.top = space;
        }
        if ((spaceType & SPACE_LEFT) == SPACE_LEFT) {
            outRect.left = space;
        }
        if ((spaceType & SPACE_RIGHT) == SPACE_RIGHT) {
            outRect.right = space;
        }
        if ((spaceType & SPACE_BOTTOM) == SPACE_BOTTOM) {
            outRect.bottom = space;
        }
    }
}
