/*
 * Lays out a horizontal row of SeckillChildView cards, one per node of a
 * SupplyItemInSupplyListEntity. initSubFunctions hides the whole view when there are no nodes.
 * Otherwise it empties the container and rebuilds every card, with margins that depend on the
 * card's position and on the recommend flag; the same flag is passed to each card to choose its
 * layout.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.entity.SearchCategoryEntity;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平排列的秒杀商品列表
 */
public class SeckillHorizonScrollView extends FrameLayout{
    private Context context;
    private LinearLayout container;
    /**
     * Holds the list last passed to initSubFunctions, or null when that entity was null; the
     * constructors start it as an empty list.
     */
    @Nullable
    private List<SearchCategoryEntity> nodes;

    public SeckillHorizonScrollView(Context context) {
        super(context);
        AppMethodBeat.i(5497);
        nodes = new ArrayList<>();
        this.context = context;
        initViews();
        AppMethodBeat.o(5497);
    }

    public SeckillHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5498);
        nodes = new ArrayList<>();
        this.context = context;
        initViews();
        AppMethodBeat.o(5498);
    }

    private void initViews() {
        AppMethodBeat.i(5499);
        LayoutInflater.from(context).inflate(R.layout.view_seckill_horizon_scroll, this);
        container = (LinearLayout) findViewById(R.id.ll_seckill_container);
        AppMethodBeat.o(5499);
    }

    public void initSubFunctions(SupplyItemInSupplyListEntity entity, boolean recommend) {
        AppMethodBeat.i(5500);
        // Stored before the empty check, so it reflects the latest entity even when the view ends
        // up hidden.
        this.nodes = entity != null ? entity.nodes : null;
        if (entity == null || entity.nodes == null || entity.nodes.size() == 0) {
            setVisibility(GONE);
            AppMethodBeat.o(5500);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first keeps repeated calls from stacking up cards from earlier entities.
        container.removeAllViews();
        if(recommend){
            container.setPadding(0,0,0,0);
        }else{
            // Only the standard style gets bottom padding, px_24; the recommend style has none.
            container.setPadding(0,0,0,context.getResources().getDimensionPixelSize(R.dimen.px_24));
        }
        // Margins by position in the recommend style: the first card gets left px_32 and right
        // px_10, middle cards left 0 and right px_10, and the last card left 0 and right px_32.
        // The standard style uses px_30 and px_16 the same way. A single card counts as the first,
        // so it gets first-card margins.
        for (int i = 0; i < entity.nodes.size(); i++) {
            SearchCategoryEntity node = entity.nodes.get(i);
            SeckillChildView v = new SeckillChildView(context,recommend);
            v.showContent(node);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int left;
            int right;
            if (recommend) {
                right = context.getResources().getDimensionPixelSize(R.dimen.px_10);
                left = context.getResources().getDimensionPixelSize(R.dimen.px_32);
                if (i != 0) {
                    if (i == entity.nodes.size() - 1) {
                        right = left;
                        left = 0;
                    } else {
                        left = 0;
                    }
                }
            } else {
                right = context.getResources().getDimensionPixelSize(R.dimen.px_16);
                left = context.getResources().getDimensionPixelSize(R.dimen.px_30);
                if (i != 0) {
                    if (i == entity.nodes.size() - 1) {
                        right = left;
                        left = 0;
                    } else {
                        left = 0;
                    }
                }
            }

            //第一个加左边距，最后一个右边距加大
            layoutParams.setMargins(left, 0, right, 0);
            v.setLayoutParams(layoutParams);
            container.addView(v);
        }
        AppMethodBeat.o(5500);
    }

    /**
     * Same guard as the cards: a RuntimeException while drawing the row is logged and traced
     * instead of propagating.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {//捕获绘制时的异常，避免崩溃
        AppMethodBeat.i(5501);
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            LocalLog.log(e);
            Trace.log("dispatchDraw error" + this.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
        AppMethodBeat.o(5501);
    }
}
