/*
 * Shows a full-screen, non-focusable popup that steps through the cover pages held by a
 * CoverBuild, one page at a time. Each tap on the root container calls showNextCover, which swaps
 * in the next page or dismisses the window once the build runs out, and then informs the
 * OnCoverShowEndListener. With onlyShowOnce set, a page left by a tap is recorded as shown in
 * YmtPluginPrefrences under its tag, and later passes skip recorded pages. setBuild must come
 * before show; PopupTaskManager hears when a cover page appears and when the window closes.
 */
package com.cyrotec.app.plugin.common.ui.popup;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.entity.CoverEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PopupTaskManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PopupCoverWindow extends PopupWindow {

    private static final String LOG_TAG = "PopupCoverWindow";
    private Context context;
    private RelativeLayout root_view;
    private CoverBuild coverBuild;
    /**
     * Called after every tap on the root, once showNextCover has run, with stop set to true and
     * the page key at that moment.
     */
    OnCoverShowEndListener showEndListener;
    /**
     * Type of the last entity taken from the build; it is set before the shown-once check, so a
     * skipped page also sets it until a later page overwrites it.
     */
    String currentPageKey;

    public PopupCoverWindow(Context mContext) {
        // Height comes from getScreenHeight, which needs a current activity while this constructor
        // runs; the false argument makes the window non-focusable.
        super(LayoutInflater.from(mContext).inflate(R.layout.window_popup_cover, null)
                , DisplayUtil.getScreenWidth(), getScreenHeight(), false);
        Log.d(LOG_TAG, "PopupCoverWindow is created.");
        // With clipping off, a window of the full real display height is not clipped to the usable
        // screen area.
        setClippingEnabled(false);
        context = mContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Reflection sets PopupWindow's private mLayoutInScreen flag so the window is laid
                // out against the whole screen; if the field is missing or inaccessible, the error
                // is logged and construction goes on without it.
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(this, true);
            } catch (NoSuchFieldException e) {
                LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/PopupCoverWindow");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/PopupCoverWindow");
                e.printStackTrace();
            }
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        root_view = (RelativeLayout) getContentView();
        // The layout's own children are dropped, so the root serves only as the container that
        // each page is added to.
        root_view.removeAllViews();
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LocalLog.log(v, "com/cyrotec/app/plugin/common/ui/popup/PopupCoverWindow$2");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The page advances before the listener runs, so on the last page the window is
                // already dismissed when onCoverShowEnd is called.
                showNextCover();
                if (PopupCoverWindow.this.showEndListener != null) {
                    PopupCoverWindow.this.showEndListener.onCoverShowEnd(true, currentPageKey);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public PopupCoverWindow setBuild(CoverBuild coverBuild) {
        this.coverBuild = coverBuild;
        return this;
    }

    public PopupCoverWindow setBackgroundColor(int color) {
        root_view.setBackgroundColor(color);
        return this;
    }

    public PopupCoverWindow setOnCoverShowEndListener(OnCoverShowEndListener listener) {
        this.showEndListener = listener;
        return this;
    }

    public void showNextCover() {
        if (root_view == null || coverBuild == null) {
            Log.e(LOG_TAG, "PopupCoverWindow error,root_view or mBuild is null");
            dismiss();
            return;
        }
        // Child 0 is the page now on screen; its tag is saved as false to mark it shown. Only this
        // path records a page, so a page still on screen when dismiss is called directly is not
        // recorded.
        if (coverBuild.isOnlyShowOnce() && root_view.getChildAt(0) != null) {
            //之前那一个page,写入sp
            YmtPluginPrefrences.getInstance().save(String.valueOf(root_view.getChildAt(0).getTag()), false);
        }
        if (coverBuild.isEmpty() || (!coverBuild.hasNext())) {
            Log.d(LOG_TAG, "PopupCoverWindow 展示完毕，共 " + coverBuild.getSize());
            dismiss();
        } else {
            CoverEntity entity = coverBuild.getNext();
            currentPageKey = entity.getType();

            if (coverBuild.isOnlyShowOnce()) {
                // The default of true means that a tag never saved counts as not yet shown; only a
                // stored false causes a skip. For example, with tags a, b and c where a and b are
                // stored as false, one call recurses past a and b and shows c.
                boolean showed = YmtPluginPrefrences.getInstance().getBool(entity.tag, true);
                if (!showed) {
                    showNextCover();
                    return;
                }
            }

            View view = createCoverView(entity, coverBuild.getGravity(), coverBuild.getPadding());

            if (coverBuild.isOnlyShowOnce() && !TextUtils.isEmpty(entity.tag)) {
                view.setTag(entity.tag);
            }
            root_view.removeAllViews();
            root_view.addView(view);
            // The task manager is told that a cover is showing only when it treats the build's
            // pageKey as a cover key; dismiss reports false in every case.
            if (PopupTaskManager.getInstance().isCoverPageKey(coverBuild.pageKey)) {
                PopupTaskManager.getInstance().onStatChanged(true);
            }
        }
    }

    /**
     * An entity that carries its own view is used unchanged, and gravity and padding are ignored.
     * Otherwise a full-width ImageView is built. Only a gravity of exactly Gravity.BOTTOM pins it
     * to the bottom with a bottom margin; any other value, including combined flags, pins it to
     * the top with a top margin.
     */
    private View createCoverView(CoverEntity entity, int gravity, int padding) {
        if (entity.mView != null) {
            return entity.mView;
        } else {
            ImageView view = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (gravity == Gravity.BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = padding;
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = padding;
            }
            view.setLayoutParams(params);
            // Image source order: a non-zero resource id wins, then mask_url is loaded through
            // ImageLoadManager; with neither, the view stays empty.
            if (entity.mId != 0) {
                view.setImageResource(entity.mId);
            } else if (!TextUtils.isEmpty(entity.mask_url)) {
                ImageLoadManager.loadImage(this.context, entity.mask_url, view);
            } else {
                Log.d(LOG_TAG, "cover image is null");
            }
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }
    }

    /**
     * Static because it is evaluated inside the super call; real metrics give the full height of
     * the current activity's display, system decorations included.
     */
    private static int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        BaseYMTApp.getApp().getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }


    /**
     * Returns early if already showing, so a second call neither restarts nor advances the pages.
     * After a dismiss the build is gone, so calling show again without setBuild opens the window
     * and closes it at once. Any exception is logged and swallowed.
     */
    public void show() {
        try {
            if (isShowing()) return;
            showAtLocation(BaseYMTApp.getApp().getCurrentActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
            showNextCover();
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/PopupCoverWindow");
        }
    }

    @Override
    public void dismiss() {
        try {
            PopupTaskManager.getInstance().onStatChanged(false);
            if (coverBuild != null) {
                if (coverBuild.coverList != null) {
                    // The build keeps the caller's list reference, so a list passed in is emptied
                    // here as well. A fixed-size or unmodifiable list is only dropped.
                    try {
                        coverBuild.coverList.clear();
                    } catch (UnsupportedOperationException e) {
                    }
                    coverBuild.coverList = null;
                }
            }
            // With the build gone, any later showNextCover takes the null-build branch and
            // dismisses again.
            coverBuild = null;
            root_view.removeAllViews();
            if (context != null) {
                super.dismiss();
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/ui/popup/PopupCoverWindow");
        }
    }

    public interface OnCoverShowEndListener {
        public void onCoverShowEnd(boolean stop, String key);
    }


    /**
     * Holds the pages, their placement and a cursor. getNext moves the cursor forward and nothing
     * resets it, so a build is used up by one pass; the list setters add or replace entries but
     * leave the cursor where it is.
     */
    public static class CoverBuild {
        private List<CoverEntity> coverList;
        private int gravity;
        private int padding;
        private int currentIndex;
        private boolean onlyShowOnce;
        private String pageKey;

        public CoverBuild() {
            this.coverList = new ArrayList<>();
            gravity = Gravity.TOP;
            padding = 0;
            currentIndex = 0;
            onlyShowOnce = false;
        }

        public CoverBuild(List<CoverEntity> coverList) {
            this.coverList = coverList;
            this.gravity = Gravity.TOP;
            padding = 0;
            currentIndex = 0;
            onlyShowOnce = false;
        }

        public CoverBuild(List<CoverEntity> coverList, int gravity, int padding) {
            this.coverList = coverList;
            this.gravity = gravity;
            this.padding = padding;
            currentIndex = 0;
            onlyShowOnce = false;
        }

        /**
         * Appends rather than replaces, and recreates the list if it was null.
         */
        public CoverBuild setCoverView(int imageId) {
            if (coverList == null) {
                coverList = new ArrayList<>();
            }
            coverList.add(new CoverEntity(imageId));
            return this;
        }

        public CoverBuild setCoverView(View coverView) {
            if (coverList == null) {
                coverList = new ArrayList<>();
            }
            coverList.add(new CoverEntity(coverView));
            return this;
        }

        /**
         * 引导图界面信息
         *
         * @param entity
         * @return
         */
        public CoverBuild setCoverEntity(CoverEntity entity) {
            if (coverList == null) {
                coverList = new ArrayList<>();
            }
            coverList.add(entity);
            return this;
        }

        /**
         * 多个引导图
         */
        public CoverBuild setCoverList(List<CoverEntity> coverList) {
            this.coverList = coverList;
            return this;
        }

        public CoverBuild setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CoverBuild setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public List<CoverEntity> getCoverList() {
            return coverList;
        }

        public int getPadding() {
            return padding;
        }

        public int getGravity() {
            return gravity;
        }

        public boolean isEmpty() {
            return coverList == null || coverList.isEmpty();
        }

        public int getSize() {
            return isEmpty() ? 0 : coverList.size();
        }

        //遍历引导图，显示完一张才显示下一张
        public CoverEntity getNext() {
            return coverList.get(currentIndex++);
        }

        public boolean hasNext() {
            return !isEmpty() && coverList.size() > currentIndex;
        }

        public boolean isOnlyShowOnce() {
            return onlyShowOnce;
        }

        public CoverBuild setOnlyShowOnce(boolean onlyShowOnce) {
            this.onlyShowOnce = onlyShowOnce;
            return this;
        }

        public CoverBuild setPageKey(String pageKey) {
            this.pageKey = pageKey;
            return this;
        }
    }
}
