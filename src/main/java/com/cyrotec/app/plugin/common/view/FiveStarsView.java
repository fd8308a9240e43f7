/*
 * Shows a row of five star images for a score and, when selectable, lets the user set the score by
 * tapping a star. initStars builds the stars once. setScroe stores the score, picks a full and an
 * empty drawable from the current star type, and fills stars from the left. When selectable, a tap
 * on star n sets score n, redraws, then calls performClick on this layout, so a click listener on
 * the whole row learns of the change and can read getScore. The stars have no image until setScroe
 * is first called, and setStarType only takes effect at the next setScroe call.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class FiveStarsView extends LinearLayout {

    public static final int STAR_TYPE_DEFAULT = 0;
    public static final int STAR_TYPE_EMPTY = 1;
    public static final int STAR_TYPE_ORANGE_GREY = 2;
    /**
     * Holds the raw last value given to setScroe or set by a tap. It is not clamped, so getScore
     * can return values outside 1 to 5.
     */
    int score;
    /**
     * Starts false, so taps are ignored and the score stays read-only until setSelectable(true).
     */
    boolean selectable = false;
    private int starType = STAR_TYPE_DEFAULT;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Both resource ids are chosen anew from starType on every setScroe call.
     */
    private int fullStarRes;
    private int emptyStarRes;

    public FiveStarsView(Context context) {
        super(context);
        initStars();
    }

    public FiveStarsView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initStars();
    }

    private void initStars() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each star is added later without layout params, so LinearLayout gives it wrap-content
        // width and height until setStarSize changes them.
        star1 = new ImageView(getContext());
        star1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star2 = new ImageView(getContext());
        star2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star3 = new ImageView(getContext());
        star3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star4 = new ImageView(getContext());
        star4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star5 = new ImageView(getContext());
        star5.setScaleType(ImageView.ScaleType.CENTER_CROP);

        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hashCode() here belongs to the anonymous listener, so each star has its own key
                // for the double-click check.
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) return;
                LocalLog.log(view);
                // A rejected tap returns before the score changes and before performClick, so
                // outer listeners see nothing.
                if (!selectable) return;
                score = 1;
                setScroe(score);
                // Unqualified performClick resolves to this FiveStarsView, so it fires the click
                // listener set on the whole row rather than one on the star. The other four stars
                // work the same way.
                performClick();
            }
        });
        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) return;
                LocalLog.log(view);
                if (!selectable) return;
                score = 2;
                setScroe(score);
                performClick();
            }
        });
        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) return;
                LocalLog.log(view);
                if (!selectable) return;
                score = 3;
                setScroe(score);
                performClick();
            }
        });
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) return;
                LocalLog.log(view);
                if (!selectable) return;
                score = 4;
                setScroe(score);
                performClick();
            }
        });
        star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XClickUtil.isFastDoubleClick(hashCode(), view)) return;
                LocalLog.log(view);
                if (!selectable) return;
                score = 5;
                setScroe(score);
                performClick();
            }
        });

        addView(star1);
        addView(star2);
        addView(star3);
        addView(star4);
        addView(star5);
    }

    public void setStarSize(int starSize) {
        // The cast holds because addView without params gives each star LinearLayout.LayoutParams.
        // Width and height are set in pixels on all five stars.
        LayoutParams layoutParams = (LayoutParams) star1.getLayoutParams();
        layoutParams.width = starSize;
        layoutParams.height = starSize;
        star1.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star2.getLayoutParams();
        layoutParams.width = starSize;
        layoutParams.height = starSize;
        star2.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star3.getLayoutParams();
        layoutParams.width = starSize;
        layoutParams.height = starSize;
        star3.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star4.getLayoutParams();
        layoutParams.width = starSize;
        layoutParams.height = starSize;
        star4.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star5.getLayoutParams();
        layoutParams.width = starSize;
        layoutParams.height = starSize;
        star5.setLayoutParams(layoutParams);
    }

    public void setStarPadding(int padding) {
        // Only the left margin of stars two to five is set, so padding becomes the gap between
        // neighbours with none before the first star. The other margins are kept as they were.
        LayoutParams layoutParams = (LayoutParams) star2.getLayoutParams();
        layoutParams.setMargins(padding, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        star2.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star3.getLayoutParams();
        layoutParams.setMargins(padding, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        star3.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star4.getLayoutParams();
        layoutParams.setMargins(padding, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        star4.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) star5.getLayoutParams();
        layoutParams.setMargins(padding, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        star5.setLayoutParams(layoutParams);
    }

    public void setScroe(int score) {
        this.score = score;

        // The drawables are resolved from starType on each call, so after setStarType the row
        // changes only when setScroe runs again. An unknown type falls back to the same green and
        // grey pair as the default type.
        if (starType == STAR_TYPE_DEFAULT) {
            fullStarRes = R.drawable.assessment_star_green;
            emptyStarRes = R.drawable.assessment_star_grey;
        } else if (starType == STAR_TYPE_EMPTY) {
            fullStarRes = R.drawable.assessment_star_green_86_86;
            emptyStarRes = R.drawable.assessment_star_empty_86_86;
        } else if(starType == STAR_TYPE_ORANGE_GREY) {
            fullStarRes = R.drawable.star_orange;
            emptyStarRes = R.drawable.star_orange_grey;
        }else {
            fullStarRes = R.drawable.assessment_star_green;
            emptyStarRes = R.drawable.assessment_star_grey;
        }

        // Score n fills the first n stars and leaves the rest empty; for example, 3 gives three
        // full stars then two empty. Zero, negative values and values above 5 all reach the last
        // branch and show five empty stars.
        if (score == 5) {
            star1.setImageResource(fullStarRes);
            star2.setImageResource(fullStarRes);
            star3.setImageResource(fullStarRes);
            star4.setImageResource(fullStarRes);
            star5.setImageResource(fullStarRes);
        } else if (score == 4) {
            star1.setImageResource(fullStarRes);
            star2.setImageResource(fullStarRes);
            star3.setImageResource(fullStarRes);
            star4.setImageResource(fullStarRes);
            star5.setImageResource(emptyStarRes);
        } else if (score == 3) {
            star1.setImageResource(fullStarRes);
            star2.setImageResource(fullStarRes);
            star3.setImageResource(fullStarRes);
            star4.setImageResource(emptyStarRes);
            star5.setImageResource(emptyStarRes);
        } else if (score == 2) {
            star1.setImageResource(fullStarRes);
            star2.setImageResource(fullStarRes);
            star3.setImageResource(emptyStarRes);
            star4.setImageResource(emptyStarRes);
            star5.setImageResource(emptyStarRes);
        } else if (score == 1) {
            star1.setImageResource(fullStarRes);
            star2.setImageResource(emptyStarRes);
            star3.setImageResource(emptyStarRes);
            star4.setImageResource(emptyStarRes);
            star5.setImageResource(emptyStarRes);
        } else {
            star1.setImageResource(emptyStarRes);
            star2.setImageResource(emptyStarRes);
            star3.setImageResource(emptyStarRes);
            star4.setImageResource(emptyStarRes);
            star5.setImageResource(emptyStarRes);
        }
    }

    /**
     * Stores the type only. To see it, redraw by calling setScroe afterwards, for example
     * setScroe(getScore()).
     */
    public void setStarType(int starType) {
        this.starType = starType;
    }


    public int getScore() {
        return score;
    }

    /**
     * Controls only whether taps change the score. setScroe still works while the view is not
     * selectable.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
