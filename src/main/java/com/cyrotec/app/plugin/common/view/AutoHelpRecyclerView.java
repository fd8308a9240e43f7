/*
 * A self-scrolling vertical list of tip lines that the user cannot touch; each line has text and
 * an optional round avatar. setTipList appends a blank filler row, installs a vertical layout
 * manager, gives the list to the inner adapter and starts an Rx interval. On each tick, on the
 * main thread, the list scrolls 10 px down if more content lies below. Window visibility drives
 * the ticker: GONE stops it, and any other visibility restarts it. addItemMine inserts a
 * highlighted row for the current user just below the last fully visible row.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.adapter.CommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.entity.ScrollViewEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.RecyclerViewHolderUtil;
import com.cyrotec.app.plugin.common.util.ViewUtil;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AutoHelpRecyclerView extends RecyclerView {

    private final AutoAdapter adapter;
    /**
     * Set only by setTipList, and holds the caller's own list object after the filler row has been
     * appended to it.
     */
    private volatile List<ScrollViewEntity> tipList;
    /**
     * Created in setTipList; addItemMine reads it to find the insertion point, so setTipList has
     * to run first.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The active ticker, or null after stop. start cancels any running one, so at most one ticker
     * scrolls the list.
     */
    private Subscription subscription;
    /**
     * Cleared the first time a bound row has no avatar; once it is false, rows inserted for the
     * current user get no avatar either.
     */
    private boolean showAvatar = true;

    public AutoHelpRecyclerView(Context context) {
        this(context, null);
    }

    public AutoHelpRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHelpRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new AutoAdapter(context);
        setAdapter(adapter);
    }

    public void start() {
        // Cancelling first keeps repeated calls, from setTipList and visibility changes, from
        // stacking extra scroll ticks.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The first tick fires at once. At 10 px every 100 ms the list moves about 100 px per
        // second, and ticks keep arriving, doing nothing, once the bottom is reached.
        subscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/view/AutoHelpRecyclerView$$Lambda$1", "rx");
            if (canScrollVertically(1)) {
                smoothScrollBy(0, 10);
            }

        });
    }

    public void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops scrolling; INVISIBLE and VISIBLE both restart the ticker, even before
        // setTipList has supplied content.
        if (visibility == View.GONE) {
            stop();
        } else {
            start();
        }
    }

    public void setTipList(List<ScrollViewEntity> tipList) {
        // This modifies the caller's list object. The added entry has no text, so getItemView
        // shows it as the empty view.
        tipList.add(new ScrollViewEntity());//手动添加一个空白item
        AutoHelpRecyclerView.this.setVisibility(View.VISIBLE);
        // Each call installs a new vertical LinearLayoutManager, replacing any earlier one.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);

        this.tipList = tipList;

        if (adapter != null) {
            adapter.updateData(AutoHelpRecyclerView.this.tipList);
        }
        start();
    }

    /**
     * 添加自己的名字
     */
    public void addItemMine(String suffixString) {
        if (adapter != null) {
            // Returns -1 when no row is fully visible, which gives insert position 0. For example,
            // if rows 0-3 are fully visible it returns 3 and the user's row goes in at 4.
            int pos = layoutManager.findLastCompletelyVisibleItemPosition();//当前最底部完整可见item的position,相对于第一个item
            adapter.insertMineItem(suffixString, pos + 1);
        }
    }

    private class AutoAdapter extends CommonRecyclerAdapter {
        public AutoAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayouId() {
            return R.layout.item_auto_view;
        }

        public void insertMineItem(String suffixString, int pos) {
            // The backing list is created on demand, so an insert still works when no data was
            // set.
            if (dataItemList == null) {
                dataItemList = new ArrayList<>();
            }

            ScrollViewEntity entity = new ScrollViewEntity();
            String userName = UserInfoManager.getInstance().getUserName();
            // A name longer than 5 characters keeps its first 4 plus an ellipsis, so "abcdefg"
            // becomes "abcd…"; a 5-character name is kept whole.
            if (userName.length() > 5) {
                userName = userName.substring(0, 4) + "\u2026";
            }
            entity.text = userName + suffixString;
            entity.isMine = true;
            String avatarUrl = UserInfoManager.getInstance().getAvatarUrl();
            // A missing or empty avatar URL falls back to a fixed default image.
            if (avatarUrl == null || TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = "http://img.example/misc/5faa8038b827730a883ec667006a006a.png";//设置默认头像
            }

            // An empty URL here makes getItemView hide this row's avatar.
            entity.avatar_url = showAvatar ? avatarUrl : "";
            if (dataItemList != null) {
                // A position past the end goes to the top; otherwise the row goes in at pos. E.g.
                // with size 4 and pos 4 it is inserted at 4 and size becomes 5; pos then equals
                // size-1, so a new blank row is appended and the whole list refreshes. With pos 2,
                // only one insertion is notified.
                int insertPos = pos > dataItemList.size() ? 0 : pos;
                dataItemList.add(insertPos, entity);
                if (pos == dataItemList.size() - 1) {//如果即将被放到最后的位置，要insert一个空的item
                    dataItemList.add(new ScrollViewEntity());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemInserted(insertPos);
                }
            }
        }

        @Override
        protected void getItemView(RecyclerViewHolderUtil viewHolder, int position) {
            ScrollViewEntity entity = (ScrollViewEntity) getItem(position);
            // Rows with text show it parsed as HTML; filler rows and any other entry without text
            // go to the else branch and show only the empty view.
            if (entity != null && entity.text != null && !TextUtils.isEmpty(entity.text)) {
                ((TextView) viewHolder.getView(R.id.tv_item_auto)).setText(Html.fromHtml(entity.text));
                viewHolder.getView(R.id.empty_view).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_item_auto).setVisibility(View.VISIBLE);

                // The user's own row gets the larger px_28 text in yellow; other rows get px_26 in
                // white.
                if (entity.isMine) {
                    ((TextView) viewHolder.getView(R.id.tv_item_auto)).setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
                    ((TextView) viewHolder.getView(R.id.tv_item_auto)).setTextColor(Color.parseColor("#FDC123"));
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_item_auto)).setTextSize(DisplayUtil.dimenToSp(R.dimen.px_26));
                    ((TextView) viewHolder.getView(R.id.tv_item_auto)).setTextColor(Color.parseColor("#FFFFFF"));
                }

                if (entity.avatar_url != null && !TextUtils.isEmpty(entity.avatar_url)) {
                    viewHolder.getView(R.id.iv_avatar).setVisibility(View.VISIBLE);

                    // The avatar is sized from dimension resources, px_60 square for the user's
                    // own row and px_50 otherwise, and is then loaded as a circular image.
                    if (entity.isMine) {
                        ViewUtil.setLayoutWidthAndHeight(viewHolder.getView(R.id.iv_avatar),
                                AutoHelpRecyclerView.this.getResources().getDimensionPixelSize(R.dimen.px_60),
                                AutoHelpRecyclerView.this.getResources().getDimensionPixelSize(R.dimen.px_60));
                    } else {
                        ViewUtil.setLayoutWidthAndHeight(viewHolder.getView(R.id.iv_avatar),
                                AutoHelpRecyclerView.this.getResources().getDimensionPixelSize(R.dimen.px_50),
                                AutoHelpRecyclerView.this.getResources().getDimensionPixelSize(R.dimen.px_50));
                    }

                    ImageLoadManager.loadCircleImage(AutoHelpRecyclerView.this.getContext(), entity.avatar_url, (ImageView) viewHolder.getView(R.id.iv_avatar));
                } else {
                    // Hiding applies only to this row; rows that already hold a URL still show
                    // their avatar.
                    showAvatar = false;
                    viewHolder.getView(R.id.iv_avatar).setVisibility(View.GONE);
                }
            } else {
                viewHolder.getView(R.id.empty_view).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.iv_avatar).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_item_auto).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returning false without calling super drops every touch event, so children never see
        // taps and the user cannot scroll the list by hand.
        return false;
    }
}
