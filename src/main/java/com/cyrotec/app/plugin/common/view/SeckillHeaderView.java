/*
 * Builds the header of a flash-sale block: a title image, a countdown to the sale's end and a
 * "more" link. initViews inflates the layout and sets the countdown style once. initSubFunctions
 * then configures each part from a SupplyItemInSupplyListEntity and can be called again for a new
 * entity, since it sets visibility and the more-link listener in both branches. Drawing errors
 * from children are caught in dispatchDraw.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * 秒杀模块标题view
 */
public class SeckillHeaderView extends FrameLayout {

    private Context context;

    private View rootLayout;
    private ImageView titleImageView;
    private CountDownView countDownView;
    /**
     * Package-private, unlike the other fields; this row wraps the countdown and is shown or
     * hidden as a whole.
     */
    View countDownLayout;
    private View moreLayout;
    private TextView moreTextView;

    public SeckillHeaderView(Context context) {
        super(context);
        AppMethodBeat.i(5491);
        this.context = context;
        initViews();
        AppMethodBeat.o(5491);
    }

    public SeckillHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5492);
        this.context = context;
        initViews();
        AppMethodBeat.o(5492);
    }

    private void initViews() {
        AppMethodBeat.i(5493);
        LayoutInflater.from(context).inflate(R.layout.view_seckill_header, this);
        rootLayout = findViewById(R.id.ll_seckill_header);
        titleImageView = (ImageView) findViewById(R.id.iv_title_image);
        countDownView = (CountDownView) findViewById(R.id.cdv_seckill);
        moreLayout = findViewById(R.id.ll_seckill_more);
        moreTextView = (TextView) findViewById(R.id.tv_seckill_more);
        countDownLayout = findViewById(R.id.ll_count_down);
        // Applied once at inflation; initSubFunctions only supplies the remaining time.
        countDownView.setStyle(CountDownView.STYLE_SECKILL);
        AppMethodBeat.o(5493);
    }

    /**
     * Returns with nothing changed, including the previous image and countdown, when displayDesc
     * is null.
     */
    public void initSubFunctions(SupplyItemInSupplyListEntity entity) {
        AppMethodBeat.i(5494);
        if (entity.displayDesc == null) {
            AppMethodBeat.o(5494);
            return;
        }
        String imageUrl = entity.displayDesc.titleImg;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadManager.loadImage(context, imageUrl, titleImageView);
        }
        // endTime is compared with currentTimeMillis divided by 1000, so it is treated as seconds;
        // zero or a negative value hides the countdown.
        long end = entity.displayDesc.endTime;
        if (end > 0) {
            // Example: an end 1000 seconds from now gives left 1000, which is within ten days
            // (864000 seconds), so the countdown runs; an end already passed gives left of zero or
            // less and hides it.
            long left = end - System.currentTimeMillis() / 1000;
            if (left <= 0) {
                countDownLayout.setVisibility(GONE);
            } else if (left > 86400 * 10) {//倒计时大于10天则隐藏倒计时
                countDownLayout.setVisibility(GONE);
            } else {
                countDownLayout.setVisibility(VISIBLE);
                // The callback hides the whole countdown row once the remaining time reaches 0.
                countDownView.setCurrent(left, new CountDownView.IOnCountDownTimeChanged() {//倒计时
                    @Override
                    public void onCountDownTimeChanged(long left) {
                        AppMethodBeat.i(5490);
                        if (left == 0) {
                            countDownLayout.setVisibility(GONE);
                        }
                        AppMethodBeat.o(5490);
                    }
                });
            }
        } else {
            countDownLayout.setVisibility(GONE);
        }
        String more = entity.displayDesc.more;
        if (!TextUtils.isEmpty(more)) {
            moreTextView.setText(more);
            moreLayout.setVisibility(VISIBLE);
        } else {
            moreLayout.setVisibility(GONE);
        }
        final String target = entity.actionTarget;
        if (!TextUtils.isEmpty(target)) {
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(5488);
                    // hashCode() is the listener's own, which scopes the double-click check to
                    // this link.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        AppMethodBeat.o(5488);
                        return;
                    }
                    LocalLog.log(v);
                    PluginWorkHelper.jump(target);
                    AppMethodBeat.o(5488);
                }
            });
        } else {
            // Clearing the listener stops a reused header from jumping to an earlier entity's
            // target.
            moreLayout.setOnClickListener(null);
        }

        AppMethodBeat.o(5494);
    }

    /**
     * Catches a RuntimeException from child drawing, logs and traces it, and lets the view keep
     * running.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {//捕获绘制时的异常，避免崩溃
        AppMethodBeat.i(5495);
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            LocalLog.log(e);
            Trace.log("dispatchDraw error" + this.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
        AppMethodBeat.o(5495);
    }
}
