/*
 * Shows a vertically rotating ticker of tip texts. Two stacked LinearLayouts with the same number
 * of TextViews take turns: one slides up out of view while the other, freshly filled from the
 * entity list, slides in from below. setTipList starts the cycle, and each slide-in end calls
 * scrollToNext, so the loop drives itself. A running currentIndex, wrapped by list size, picks the
 * entities and decides which layout moves, and near the list end the LoadMore callback can ask for
 * more entries.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.ScrollViewEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

import java.util.List;

public class AutoScrollView extends FrameLayout {

    /**
     * 翻页轮播时间
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * 消息切换间隔时间
     */
    private static final int ANIMATION_START_OFFSET = 3000;
    private static final String TEXT_COLOR = "#ffffff";
    private static final int TEXT_GRAVITY = Gravity.CENTER_VERTICAL;
    @Nullable
    volatile List<ScrollViewEntity> entities;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    /**
     * Gates the LoadMore callback; setTipList turns it back on and canncelLoadReadMore turns it
     * off.
     */
    boolean loadMoreEnabled;
    @Nullable
    LoadMore loadMoreCallback;

    //滚动条显示的消息条数
    int pageSize = 2;

    /**
     * 消息切换时间
     */
    private long lastSwitchTime;

    /**
     * Both animations are single instances, reused by whichever layout is leaving or entering.
     */
    private Animation slideUpAnimation;

    private Animation slideInAnimation;

    /**
     * Counts every entity taken, so each fill advances it by the tip view count; with 2 tip views
     * it goes 2, 4, 6.
     */
    int currentIndex = 0;

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadMoreEnabled = true;
        // Builds both layouts with the default pageSize of 2 before any list arrives.
        initLayouts();
        initAnimations();
    }

    private void initLayouts() {
        populateLayouts(pageSize);
        addView(firstLayout);
        addView(secondLayout);
    }

    public interface LoadMore {
        void LoadMore();
    }

    public void setLoadMoreCallback(LoadMore loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // With no list yet the new size only waits for setTipList; rebuilt views stay blank until
        // the next swap fills them.
        if (entities != null) {
            if (entities.isEmpty()) {
                setVisibility(GONE);
                return;
            } else {
                setVisibility(VISIBLE);
            }
            populateLayouts(Math.min(this.pageSize, entities.size()));

        }
    }

    public void setTipList(List<ScrollViewEntity> entities)
    {
        // An empty list hides the view and keeps the previous entities and index.
        if(entities.isEmpty()){
            setVisibility(GONE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        // Capping by list size means no entity repeats within one page.
        populateLayouts(Math.min(this.pageSize, entities.size()));
        this.entities = entities;
        loadMoreEnabled = true;
        currentIndex = 0;
        fillTipViews(secondLayout);
        // With 2 tip views and 5 entities, secondLayout got 0,1 and the index is 2; 2 % 4 is not
        // 0, so firstLayout gets 2,3 and slides in after the start offset.
        swapLayouts();
    }

    public void updateList(List<ScrollViewEntity> entity){
        this.entities.addAll(entity);
    }

    public void canncelLoadReadMore(){
        loadMoreEnabled = false;
    }

    private void initAnimations() {
        slideUpAnimation = createSlideAnimation(0F, -1F);
        slideInAnimation = createSlideAnimation(1F, 0F);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires once currentIndex passes size minus two pages, e.g. beyond 16 for 20
                // entities and pageSize 2, and again after every slide-in until the list grows or
                // loading is cancelled.
                if (entities != null && entities.size() !=0 && currentIndex > entities.size() - pageSize * 2 && loadMoreCallback != null && loadMoreEnabled) {
                    loadMoreCallback.LoadMore();
                }
                // Called at each slide-in end, which keeps the rotation going without a timer.
                scrollToNext();
            }
        });
    }

    private void swapLayouts() {
        // Even multiples of the tip view count send firstLayout out and bring secondLayout in, and
        // odd ones do the reverse. Each fill consumes one entity per tip view.
        if (currentIndex % (firstLayout.getChildCount() * 2) == 0) {
            // Continuing the example, the index is 4 and 4 % 4 == 0, so secondLayout takes
            // entities 4 and 0 while firstLayout leaves.
            fillTipViews(secondLayout);
            firstLayout.startAnimation(slideUpAnimation);
            secondLayout.startAnimation(slideInAnimation);
            bringChildToFront(firstLayout);
        } else {
            fillTipViews(firstLayout);
            secondLayout.startAnimation(slideUpAnimation);
            firstLayout.startAnimation(slideInAnimation);
            bringChildToFront(secondLayout);
        }
    }

    final void scrollToNext() {
        // A swap requested within one animation duration of the last is skipped and starts no
        // animation, so no slide-in end follows from it.
        if (System.currentTimeMillis() - lastSwitchTime < ANIMATION_DURATION) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();

        swapLayouts();
    }

    /**
     * Advances currentIndex once per child even when the tip is empty, leaving that view with its
     * previous text and listener.
     */
    private void fillTipViews(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final ScrollViewEntity entity = nextEntity();
            if (entity != null && !TextUtils.isEmpty(entity.tip) && layout.getChildAt(i) instanceof TextView) {
                ((TextView) layout.getChildAt(i)).setText(Html.fromHtml(entity.tip));
                layout.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores the click when XClickUtil reports a fast repeat.
                        if (XClickUtil.isFastDoubleClick(this.hashCode(),v))
                            return;

                        // Enter and exit trace markers bracket the jump with the same id.
                        AppMethodBeat.i(31164);

                        if (entity.target_url != null && !TextUtils.isEmpty(entity.target_url)) {
                            PluginWorkHelper.jump(entity.target_url);
                        }

                        AppMethodBeat.o(31164);
                    }
                });
            }
        }
    }

    @Nullable
    private ScrollViewEntity nextEntity() {
        ScrollViewEntity entity = null;
        if (!isListEmpty(entities)) {
            // Post-increment with modulo wraps around: with 5 entities, index 6 reads entity 1.
            entity = entities.get(currentIndex++ % entities.size());
        }
        return entity;
    }



    /**
     * Reuses the inflated layouts after the first call and replaces all their children, leaving
     * both with pageSize new empty TextViews.
     */
    private void populateLayouts(int pageSize) {
        if (secondLayout == null) {
            secondLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_comment_list, null);
        }

        if (firstLayout == null) {
            firstLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_comment_list, null);
        }


        secondLayout.removeAllViews();
        firstLayout.removeAllViews();

        for (int i = 0; i < pageSize; i++) {
            secondLayout.addView(createTipView());
        }
        for (int i = 0; i < pageSize; i++) {
            firstLayout.addView(createTipView());
        }

    }


    private TextView createTipView() {
        TextView view = new TextView(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, TEXT_GRAVITY);
        view.setLayoutParams(param);
        view.setPadding(0, SizeUtil.px(R.dimen.px_5), 0, SizeUtil.px(R.dimen.px_5));//具体什么值再根据你的具体布局来看
        view.setCompoundDrawablePadding(10);
        view.setGravity(TEXT_GRAVITY);
        view.setEllipsize(TextUtils.TruncateAt.END);//处理不完全截取的问题，一般设计完整的文字布局应该没影响，视情况加

        view.setTextColor(Color.parseColor(TEXT_COLOR));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtil.px(R.dimen.px_30));
        return view;
    }

    /**
     * Moves only vertically, in fractions of the view's own height: 0 to -1 slides fully up and
     * out, 1 to 0 rises in from one height below. The 3000 ms offset holds each page before the
     * 1000 ms decelerating move.
     */
    private Animation createSlideAnimation(float from, float to) {
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                from,
                TranslateAnimation.RELATIVE_TO_SELF,
                to);
        animation.setDuration(ANIMATION_DURATION);
        animation.setStartOffset(ANIMATION_START_OFFSET);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * True for null as well as for an empty list.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

}
