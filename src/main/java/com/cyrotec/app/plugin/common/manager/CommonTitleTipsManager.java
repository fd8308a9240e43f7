/*
 * Picks a tip configuration for the current screen and draws it into a tip view. loadCommonTips
 * turns an Activity, or a support Fragment with its parent chain, into a page key. It answers from
 * a cache when one is filled; otherwise it reads a JSON list of entries from the "client_config"
 * remote config or a saved preference, parses it off the main thread, and fills the cache on the
 * main thread. configCommonTipView binds one entry to a view: text, icon, close button,
 * click-through route and optional styles. dismissCommonTipView only hides the view.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.entity.CommonTipsConfigEntity;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonTitleTipsManager {
    /**
     * Written once under the class lock in getInstance; volatile so other threads see a fully
     * built instance.
     */
    private volatile static CommonTitleTipsManager instance;
    /**
     * Keyed by each entry's page_path and rebuilt only inside the main-thread subscriber. Once it
     * holds any entry, every later loadCommonTips call answers from it without reloading.
     */
    HashMap<String, CommonTipsConfigEntity> configsByPage = new HashMap<>();

    private CommonTitleTipsManager() {
    }

    /**
     * Double-checked locking: the inner null check stops two threads that both passed the outer
     * check from each building an instance.
     */
    public static CommonTitleTipsManager getInstance() {
        if (instance == null) {
            synchronized (CommonTitleTipsManager.class) {
                if (instance == null) {
                    instance = new CommonTitleTipsManager();
                }
            }
        }
        return instance;
    }


    /**
     * On a cache hit the callback always runs, with null if the page has no entry. During a fresh
     * load it runs only for entries matching the page, so it may never run at all. Calls made
     * before the first load finishes each start their own load.
     */
    public void loadCommonTips(Object object, final LoadCallBack back) {
        if (object == null) {
            return;
        }

        final String pagePath;
        // Objects that are neither an Activity nor a support Fragment are ignored with no
        // callback.
        if (object instanceof Activity) {
            pagePath = getActivityName((Activity) object);
        } else if (object instanceof Fragment) {
            pagePath = getFragmentPath((Fragment) object);
        } else {
            return;
        }

        LogUtil.debug(pagePath);

        // The key is empty only when no activity could be resolved, so nothing can match and the
        // load is skipped.
        if (TextUtils.isEmpty(pagePath)) {
            return;
        }

        // The cache is non-empty only after a load parsed at least one entry. An empty or failed
        // load leaves it empty, so the next call tries again.
        if (configsByPage != null && (configsByPage.size() != 0)) {
            CommonTipsConfigEntity configEntity = configsByPage.get(pagePath);
            if (back != null) {
                back.onLoad(configEntity);
            }
            return;
        }
        // The empty string only starts the chain; observeOn(io) moves the config reading and JSON
        // parsing below onto a background thread.
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(s -> {
                    // Remote config takes priority; a present config without page_tips_config is
                    // traced as an error before falling back.
                    JSONObject jsonObj = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
                    String json = null;
                    if (jsonObj != null) {
                        json = jsonObj.optString("page_tips_config");
                        if (TextUtils.isEmpty(json)) {
                            Trace.error("get_config_fail", "page_tips_config null");
                        }
                    }
                    // The saved preference is the fallback whenever the remote value is missing or
                    // empty.
                    if (TextUtils.isEmpty(json)) {
                        json = AppPreferences.getInstance().getString("titleTipsConfigs");
                    }

                    Type type = new TypeToken<ArrayList<CommonTipsConfigEntity>>() {
                    }.getType();
                    ArrayList<CommonTipsConfigEntity> configs = null;
                    Gson mGson = new Gson();
                    // Gson yields null for null or empty input, and a parse failure is logged and
                    // also leaves null, so the subscriber then changes nothing.
                    try {
                        configs = mGson.fromJson(json, type);
                    } catch (Exception e) {
                        LocalLog.log(e);
                    }
                    return configs;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configs -> {
                    if (configs != null) {
                        // The cache is cleared before being refilled. With duplicate page_path
                        // values the last entry wins in the map, but the callback fires once for
                        // every matching entry.
                        configsByPage.clear();
                        CommonTipsConfigEntity configEntity;
                        for (int i = 0; i < configs.size(); i++) {
                            configEntity = configs.get(i);
                            configsByPage.put(configEntity.page_path, configEntity);
                            if (back != null && pagePath.equals(configEntity.page_path)) {
                                if (back != null) {
                                    back.onLoad(configEntity);
                                }
                            }
                        }
                    }
                });
    }


    public interface LoadCallBack {
        void onLoad(CommonTipsConfigEntity configEntity);
    }

    /**
     * A null entity does nothing. A null view or empty content leaves the view's visibility
     * untouched rather than hiding it.
     */
    public static void configCommonTipView(View view, final CommonTipsConfigEntity entity) {
        if (entity == null) return;
        long start = System.currentTimeMillis();
        if (view != null && !TextUtils.isEmpty(entity.content)) {
            view.setVisibility(View.VISIBLE);
            // The content is inflated from the stub on first use; afterwards the stub is gone
            ViewStub contentStub = (ViewStub) view.findViewById(R.id.vs_content);
            // Either way the ids below are looked up under tipView, so the inflated layout and an
            // already-inflated view must both contain them.
            final View tipView = contentStub != null ? contentStub.inflate() : view;
            TextView contentView = (TextView) tipView.findViewById(R.id.tv_content);
            // Content is treated as HTML markup, not plain text.
            contentView.setText(Html.fromHtml(entity.content));
            ImageView iconView = (ImageView) tipView.findViewById(R.id.iv_icon);
            if (!TextUtils.isEmpty(entity.icon_url)) {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(entity.icon_url, iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
            ImageView closeView = (ImageView) tipView.findViewById(R.id.iv_close);
            if (entity.cancelable) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hashCode() here belongs to this anonymous listener, so the
                        // fast-double-click check is kept separately for each close button.
                        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                            return;
                        }
                        tipView.setVisibility(View.GONE);
                    }
                });
            } else {
                closeView.setVisibility(View.GONE);
            }
            // Returning here means tips without a target URL get no click route and never reach
            // applyStyles below.
            if (TextUtils.isEmpty(entity.target_url)) {
                return;
            }
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    // The URL is turned into an Intent by the app router and started from the tip
                    // view's own context.
                    Intent intent = YmtRouter.buildIntent(entity.target_url);
                    tipView.getContext().startActivity(intent);
                }
            });

            if (entity.styles != null) {
                applyStyles(tipView, entity);
            }
        }
        long end = System.currentTimeMillis();
        LogUtil.debug("commontips设置耗时:" + (end - start) + "ms");
    }

    public static void dismissCommonTipView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Each style is applied only when its field is non-empty. A value that fails to parse logs the
     * error and uses a fixed fallback; for example, a background of "abc" makes parseColor throw,
     * so 0xFFFFF7E4 is used.
     */
    private static void applyStyles(View view, CommonTipsConfigEntity entity) {
        if (!TextUtils.isEmpty(entity.styles.background_color)) {
            int color;
            try {
                color = Color.parseColor(entity.styles.background_color);
            } catch (Exception e) {
                LocalLog.log(e);
                color = 0xFFFFF7E4;
            }
            view.setBackgroundColor(color);
        }

        if (!TextUtils.isEmpty(entity.styles.top_border_width)) {
            int borderWidth;
            try {
                // The width is used directly as the border's pixel height: "2" gives a 2-pixel
                // line. "2.5" or "x" fails to parse, becomes 0, and hides the border.
                borderWidth = Integer.parseInt(entity.styles.top_border_width);
            } catch (NumberFormatException e) {
                LocalLog.log(e);
                borderWidth = 0;
            }
            ImageView borderView = (ImageView) view.findViewById(R.id.iv_top_border);
            if (borderWidth != 0) {
                borderView.setVisibility(View.VISIBLE);
                // The cast expects the border to sit in a LinearLayout. When it has no params yet,
                // new ones span the full width with the parsed height.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) borderView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderWidth);
                } else {
                    layoutParams.height = borderWidth;
                }
                borderView.setLayoutParams(layoutParams);
                int color;
                try {
                    // Any exception from parsing the colour, including a missing value, falls back
                    // to the fixed border colour.
                    color = Color.parseColor(entity.styles.top_border_color);
                } catch (Exception e) {
                    LocalLog.log(e);
                    color = 0xFFE2E2E2;
                }
                borderView.setImageDrawable(new ColorDrawable(color));
            } else {
                borderView.setVisibility(View.GONE);
            }
        }
        // The bottom border follows the same parse, size and colour rules as the top border, using
        // its own fields and view.
        if (!TextUtils.isEmpty(entity.styles.bottom_border_width)) {
            int borderWidth;
            try {
                borderWidth = Integer.parseInt(entity.styles.bottom_border_width);
            } catch (NumberFormatException e) {
                LocalLog.log(e);
                borderWidth = 0;
            }
            ImageView borderView = (ImageView) view.findViewById(R.id.iv_bottom_border);
            if (borderWidth != 0) {
                borderView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) borderView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderWidth);
                } else {
                    layoutParams.height = borderWidth;
                }
                borderView.setLayoutParams(layoutParams);
                int color;
                try {
                    color = Color.parseColor(entity.styles.bottom_border_color);
                } catch (Exception e) {
                    LocalLog.log(e);
                    color = 0xFFE2E2E2;
                }
                borderView.setImageDrawable(new ColorDrawable(color));
            } else {
                borderView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds keys such as "MainActivity$HomeFragment$ListFragment". A fragment without an activity
     * borrows the app's current activity; if there is none, the key starts with "$".
     */
    private static String getFragmentPath(Fragment fragment) {
        Activity activity;
        if (fragment.getActivity() == null) {
            activity = BaseYMTApp.getApp().getCurrentActivity();
        } else {
            activity = fragment.getActivity();
        }
        String activityName = activity == null ? "" : activity.getClass().getSimpleName();
        String fragmentPath = activityName + (fragment == null ? "" : "$" + buildFragmentPath("", fragment));
        return fragmentPath;
    }

    /**
     * Recurses up to the outermost parent fragment first, then appends each child on the way back.
     * For Outer holding Inner, the call for Inner returns "Outer" from its parent and then adds
     * "$Inner".
     */
    private static String buildFragmentPath(String path, Fragment fragment) {
        if (fragment == null) {
            return path;
        }
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            if (TextUtils.isEmpty(path)) {
                return path + fragment.getClass().getSimpleName();
            } else {
                return path + "$" + fragment.getClass().getSimpleName();
            }
        }
        path = buildFragmentPath(path, parentFragment);
        return path + "$" + fragment.getClass().getSimpleName();
    }

    /**
     * The key for an Activity is just its simple class name; a null activity falls back to the
     * app's current activity, and to "" when that is also null.
     */
    private static String getActivityName(Activity activity) {
        Activity activityRes;
        if (activity == null) {
            activityRes = BaseYMTApp.getApp().getCurrentActivity();
        } else {
            activityRes = activity;
        }
        String activityName = activityRes == null ? "" : activityRes.getClass().getSimpleName();
        return activityName;
    }
}
