/*
 * Hosts a LitePager carousel of topic cards inside a LinearLayout, built from a list of
 * MainPageStructEntity. Each constructor inflates the pager layout into the view itself; initData
 * then attaches a SquareAdapter and turns auto-scroll on at the stored interval. The adapter
 * inflates one card layout per page and binds a background image, label, amount and topic text,
 * plus a click that jumps to the entry's action target. The scroll setters forward to the pager
 * when it exists and otherwise do nothing.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.DisplayDescEntity;
import com.cyrotec.app.plugin.common.entity.MainPageStructEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.litepager.LitePager;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.util.List;

public class SquareView extends LinearLayout {
    private LitePager litePager;
    /**
     * Auto-scroll interval passed to the pager; it is kept so that initData applies a value set
     * before the data arrived.
     */
    private long autoScrollInterval = 4000;
    public SquareView(Context context) {
        super(context);
        finishInflate(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        finishInflate(context);
    }

    protected void finishInflate(Context context) {
        // Inflates straight into this view with attach set to true, so the pager becomes a child
        // and findViewById finds it right away.
        LayoutInflater.from(context).inflate(R.layout.item_lite_page, this, true);
        litePager = findViewById(R.id.lite_page);
    }


    public void initData(List<MainPageStructEntity> entities) {
        // A null list or a missing pager leaves the view without an adapter and without
        // auto-scroll.
        if (litePager != null && entities != null) {
            // Each call replaces the adapter with a new one wrapping the given list.
            litePager.setAdapter(new SquareAdapter(entities));
            litePager.setAutoScrollInterval(autoScrollInterval).setAutoScrollEnable(true);
        }
    }

    public LitePager getLitePager() {
        return litePager;
    }

    public void setAutoScrollInterval(long autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
        if (litePager != null) {
            // Setting an interval also turns auto-scroll back on, even after
            // setAutoScrollEnable(false).
            litePager.setAutoScrollInterval(autoScrollInterval).setAutoScrollEnable(true);
        }
    }

    public void setAutoScrollOrientation(int orientation) {
        if (litePager != null) {
            litePager.setAutoScrollOrientation(orientation);
        }
    }

    public void setAutoScrollEnable(boolean enable) {
        if (litePager != null) {
            litePager.setAutoScrollEnable(enable);
        }
    }

    public class SquareAdapter extends LitePager.Adapter<ViewGroup>{
        private List<MainPageStructEntity> entities;
        public SquareAdapter(List<MainPageStructEntity> entities) {
           this.entities = entities;
        }

        @Override
        protected ViewGroup onCreateView(ViewGroup newParent) {
            return (ViewGroup) LayoutInflater.from(newParent.getContext()).inflate(R.layout.item_lite_child_view, newParent, false);
        }

        @Override
        protected void onBindView(ViewGroup view, int position) {
            MainPageStructEntity entity = entities.get(position);
            // An entry without displayDesc gets no binding at all, so its views keep whatever the
            // inflated layout or an earlier bind left in them.
            if (null!=entity&&null!=entity.displayDesc){
                DisplayDescEntity displayDesc = entity.displayDesc;
                //卡片
                RelativeLayout rvCard = view.findViewById(R.id.rv_card);
                rvCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hashCode() here belongs to the anonymous listener, so each card's
                        // listener throttles its own taps.
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) return;
                        PluginWorkHelper.jump(entity.actionTarget);
                        StatServiceUtil.trackEvent("square_project", "function", "话题点击—" + displayDesc.topic);
                    }
                });
                //设置宽
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((double) DisplayUtil.getScreenWidth() / 750.0 * 500.0),
                        (int) ((double) DisplayUtil.getScreenWidth() / 750.0 * 234.0));
                rvCard.setLayoutParams(params);
                //背景
                CommonRoundImageView commonRoundImageView = view.findViewById(R.id.common_round_bg);
                TextView tvTopic = view.findViewById(R.id.tv_topic);
                TextView tvDiscuss = view.findViewById(R.id.tv_discuss);
                TextView tvContent = view.findViewById(R.id.tv_content);
                commonRoundImageView.setRoundCircle(getContext().getResources().getDimensionPixelSize(R.dimen.px_16),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_16),
                        CommonRoundImageView.Type.TYPE_ALL);
                // A null or empty background URL falls back to a fixed default image; both paths
                // use icon_default_big as the placeholder.
                if (displayDesc.bgImage!= null && !TextUtils.isEmpty(displayDesc.bgImage)) {
                    ImageLoadManager.loadImage(getContext(), displayDesc.bgImage, commonRoundImageView, R.drawable.icon_default_big);
                }else {
                    ImageLoadManager.loadImage(getContext(), "http://img.cdn.example/misc/5ec22d01b8277368a204a8d3019000c8.png", commonRoundImageView, R.drawable.icon_default_big);
                }
                //话题
                if (displayDesc.label != null && !TextUtils.isEmpty(displayDesc.label)) {
                    tvTopic.setVisibility(View.VISIBLE);
                    tvTopic.setText(displayDesc.label);
                }else {
                    tvTopic.setVisibility(View.GONE);
                }
                //信息
                if (displayDesc.amount!= null && !TextUtils.isEmpty(displayDesc.amount)) {
                    tvDiscuss.setVisibility(View.VISIBLE);
                    tvDiscuss.setText(displayDesc.amount);
                }else {
                    tvDiscuss.setVisibility(View.GONE);
                }
                //标题
                if (displayDesc.topic != null && !TextUtils.isEmpty(displayDesc.topic)) {
                    tvContent.setVisibility(View.VISIBLE);
                    // The topic is shown with a leading '#'.
                    tvContent.setText("#"+displayDesc.topic);
                }else {
                    tvContent.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected int getItemCount() {
            // Relies on the null check in initData, since the adapter is only ever created with a
            // non-null list.
            return entities.size();
        }
    }
}
