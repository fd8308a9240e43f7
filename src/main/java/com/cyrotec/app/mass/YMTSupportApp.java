package com.cyrotec.app.mass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.plugin.common.util.ActivityUtil;
import com.cyrotec.app.rxbus.RxEvents;

/**
 * Tracks the screens of the app: the current activity, the open ones (ActivityUtil), the
 * activity-changed listener, and the foreground / background events on the event bus.
 */
public class YMTSupportApp extends BaseYMTApp {
    public static final String APP_FOREGROUNDED_EVENT = "AppActivityManagerAppForegroundedEvent";
    public static final String APP_BACKGROUNDED_EVENT = "AppActivityManagerAppBackgroundedEvent";

    /**
     * The launch intent of a screen opened from a notification, kept for later routing.
     */
    public Intent intent;

    /**
     * One per process: the plug-in sets it at its first start only.
     */
    private static OnActivityChangedListener onActivityChangedListener;

    public interface OnActivityChangedListener {
        void onActivityChanged(Activity activity);
    }

    public static YMTSupportApp getApp() {
        return (YMTSupportApp) BaseYMTApp.getApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityUtil.getInstance().addActivity(activity);
                changeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    RxEvents.getInstance().post(APP_FOREGROUNDED_EVENT, APP_FOREGROUNDED_EVENT);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                changeActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    RxEvents.getInstance().post(APP_BACKGROUNDED_EVENT, APP_BACKGROUNDED_EVENT);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityUtil.getInstance().removeActivity(activity);
                if (activity == getCurrentActivity()) {
                    setCurrentActivity(null);
                }
            }
        });
    }

    private void changeActivity(Activity activity) {
        if (activity != getCurrentActivity()) {
            setCurrentActivity(activity);
            if (onActivityChangedListener != null) {
                onActivityChangedListener.onActivityChanged(activity);
            }
        }
    }

    public void setOnActivityChangedListener(OnActivityChangedListener listener) {
        onActivityChangedListener = listener;
    }

    /**
     * The current screen as a stag page, or null when it is none.
     */
    public IStagPage getCurrentStagPage() {
        return getCurrentActivity() instanceof IStagPage ? (IStagPage) getCurrentActivity() : null;
    }

    /**
     * The stag that requests sent now carry: the current page's.
     */
    public String getRequestTag() {
        IStagPage page = getCurrentStagPage();
        return page == null ? "" : page.getCurrentAllStag();
    }
}
