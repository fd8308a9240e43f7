/*
 * Renders one flash-sale product card from a SearchCategoryEntity. The constructor picks one of
 * two layouts, initViews caches the child views, and showContent fills in the image, start info,
 * title and prices and attaches a click target. The recommendStyle flag is read when the layout is
 * inflated and again in showContent, so a card's style is fixed once it is built. Prices arrive as
 * display strings paired with long values, and formatPrice uses the long values to shorten large
 * amounts; drawing errors from children are caught in dispatchDraw.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.entity.SearchCategoryEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

/**
 * 秒杀商品子view
 */
public class SeckillChildView extends FrameLayout {

    private Context context;
    private View rootLayout;
    private ImageView coverImageView;
    private TextView startInfoView;
    private TextView titleView;
    private TextView priceView;
    private TextView originPriceView;
    /**
     * Fixed per instance; the attribute constructor never assigns it, so XML-inflated cards stay
     * false and get the standard layout and image size.
     */
    private boolean recommendStyle;//是否使用推荐样式

    public SeckillChildView(Context context, boolean recommendStyle) {
        super(context);
        AppMethodBeat.i(5480);
        this.recommendStyle = recommendStyle;
        this.context = context;
        // Must run after recommendStyle is assigned, because initViews chooses the layout from it.
        initViews();
        AppMethodBeat.o(5480);
    }

    public SeckillChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5481);
        this.context = context;
        initViews();
        AppMethodBeat.o(5481);
    }

    private void initViews() {
        AppMethodBeat.i(5482);
        LayoutInflater.from(context).inflate(recommendStyle ? R.layout.view_seckill_child_recommend : R.layout.view_seckill_child, this);
        rootLayout = findViewById(R.id.ll_seckill_child);
        coverImageView = (ImageView) findViewById(R.id.iv_seckill_child);
        startInfoView = (TextView) findViewById(R.id.tv_start_info);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        originPriceView = (TextView) findViewById(R.id.tv_origin_price);
        // ORs the strike-through flag into the existing paint flags rather than replacing them, so
        // the original price is drawn crossed out.
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        AppMethodBeat.o(5482);
    }

    /**
     * Fills the card from entity.displayDesc and returns without touching any view when it is
     * null; every early return closes its AppMethodBeat trace. Empty fields are skipped rather
     * than cleared, so those views keep whatever the layout or an earlier call set.
     */
    public void showContent(final SearchCategoryEntity entity) {
        AppMethodBeat.i(5483);
        if (entity.displayDesc == null) {
            AppMethodBeat.o(5483);
            return;
        }
        if (!TextUtils.isEmpty(entity.displayDesc.coverImage)) {
            // Asks for an image px_210 wide and px_183 high in the recommend layout, or px_158
            // high otherwise, before loading it into the cover.
            String url = recommendStyle ? PicUtil.PicUrlParse(entity.displayDesc.coverImage, getResources().getDimensionPixelSize(R.dimen.px_210), getResources().getDimensionPixelSize(R.dimen.px_183)) : PicUtil.PicUrlParse(entity.displayDesc.coverImage, getResources().getDimensionPixelSize(R.dimen.px_210), getResources().getDimensionPixelSize(R.dimen.px_158)); //获取缩小的图片路径
            ImageLoadManager.loadImage(context, url, coverImageView);
        }
        // The recommend layout always hides start info; the standard one sets the text only when
        // it is non-empty.
        if (recommendStyle || TextUtils.isEmpty(entity.displayDesc.startInfo)) {
            startInfoView.setVisibility(GONE);
        } else {
            startInfoView.setText(entity.displayDesc.startInfo);
        }
        if (!TextUtils.isEmpty(entity.displayDesc.title)) {
            titleView.setText(entity.displayDesc.title);
        }

        //秒杀价与原价相同时，不单独显示秒杀价
        if (entity.displayDesc.showPriceByLong > 0 && entity.displayDesc.showPriceRecentByLong > 0
                && entity.displayDesc.showPriceRecentByLong == entity.displayDesc.showPriceByLong) {
            // Writes into the caller's entity, so the cleared value persists for later readers.
            // Example: both long prices are 9900, so showPriceRecent becomes empty and the card is
            // handled as having a single price.
            entity.displayDesc.showPriceRecent = "";
        }
        if (!TextUtils.isEmpty(entity.displayDesc.showPriceRecent)) {//限时秒杀价
            priceView.setText(formatPrice(entity.displayDesc.showPriceRecentByLong, entity.displayDesc.showPriceRecent));
            if (!TextUtils.isEmpty(entity.displayDesc.showPrice)) { //原价
                // The original price is reformatted only above 10000; at 10000 or below, the
                // display string is used as it is.
                String text = entity.displayDesc.showPriceByLong > 10000 ? formatPrice(entity.displayDesc.showPriceByLong, entity.displayDesc.showPrice) : entity.displayDesc.showPrice;
                originPriceView.setText(text);
            }
        } else if (!TextUtils.isEmpty(entity.displayDesc.showPrice) && entity.displayDesc.showPrice.length() > 1) {
            // Reached with no sale price; showPrice fills the main price view only if it is longer
            // than one character, and the struck-through view is emptied.
            String text = entity.displayDesc.showPriceByLong > 10000 ? formatPrice(entity.displayDesc.showPriceByLong, entity.displayDesc.showPrice) : entity.displayDesc.showPrice;
            priceView.setText(text);
            originPriceView.setText("");
        }
        // actionTarget takes precedence. supplyId is used only when actionTarget is empty, and
        // with neither present no listener is set.
        if (!TextUtils.isEmpty(entity.actionTarget)) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMethodBeat.i(5476);
                    // hashCode() here belongs to the anonymous listener, so the double-click check
                    // is keyed to this listener.
                    if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                        AppMethodBeat.o(5476);
                        return;
                    }
                    LocalLog.log(view);
                    PluginWorkHelper.jump(entity.actionTarget);
                    AppMethodBeat.o(5476);
                }
            });
        } else if (entity.displayDesc.supplyId > 0) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMethodBeat.i(5478);
                    if (XClickUtil.isFastDoubleClick(hashCode(), view)) {
                        AppMethodBeat.o(5478);
                        return;
                    }
                    LocalLog.log(view);
                    // Turns the numeric supply id into a string by concatenating it with an empty
                    // string.
                    PluginWorkHelper.goSupplyDetail("" + entity.displayDesc.supplyId);
                    AppMethodBeat.o(5478);
                }
            });
        }
        AppMethodBeat.o(5483);
    }

    /**
     * Only RuntimeException is caught. It is logged locally and traced with the concrete class
     * name, then swallowed, so the frame may be drawn incomplete.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {//捕获绘制时的异常，避免崩溃
        AppMethodBeat.i(5484);
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException e) {
            LocalLog.log(e);
            Trace.log("dispatchDraw error" + this.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
        AppMethodBeat.o(5484);
    }

    /**
     * Returns whole yuan when price exceeds 10000 fen, and the given text otherwise. Integer
     * division drops the remainder: 12345 gives "123", while 10000 returns the text unchanged.
     */
    private String formatPrice(long price, String text) {
        AppMethodBeat.i(5485);
        String s = text;
        if (price > 10000) {//以分为单位，大于10000就表示大于100元，转换为以元为单位
            s = String.valueOf(price / 100);
            AppMethodBeat.o(5485);
            return s;
        }
        AppMethodBeat.o(5485);
        return s;
    }
}
