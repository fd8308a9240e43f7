/*
 * Shows or hides a floating, draggable feedback circle each time an activity starts. The choice
 * depends on whether the activity's simple class name is a key in a config map from
 * `ClientConfigManager`. `showFeedback` inflates the view on first use, wraps it in a
 * `MovableView`, places it at the position stored in `AppPreferences` and sets the click handler.
 * After 10 seconds without a show or a drag, `hideRunnable` makes the circle translucent, and
 * `onMove` restarts that timer. A click either jumps to the configured URL or opens the
 * customer-service chat.
 */
package com.cyrotec.app.plugin.common.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.MovableView;
import com.cyrotec.app.push.PushConstants;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.Serializable;
import java.util.Map;

public class FeedbackViewManager implements MovableView.OnMoveListener {

    /**
     * Per-activity settings: `text` is the label drawn in the circle, and a non-empty `target_url`
     * replaces the chat as the click action.
     */
    public class TabViewConfig implements Serializable {
        @Nullable protected String text;
        @Nullable protected String target_url;
    }

    private static FeedbackViewManager instance = new FeedbackViewManager();

    public static FeedbackViewManager getInstance() {
        return instance;
    }

    @Nullable MovableView movableView;

    @Nullable
    private Map<String, TabViewConfig> tabConfigs;

    public void onStart(Activity activity) {
        // The map is keyed by simple class name, so an activity class named `MainActivity` looks
        // up the key "MainActivity".
        String key = activity.getClass().getSimpleName();

        // The config is fetched only while the field is null. A null result is retried on the next
        // `onStart`. Once a map is held, it is kept for the life of the singleton.
        if (tabConfigs == null) {
            tabConfigs = ClientConfigManager.getMovableViewConfig();
        }

        if (tabConfigs == null) {
            hideFeedback();
            return;
        }

        // Activities missing from the map get the circle hidden.
        if (tabConfigs.containsKey(key)) {
            showFeedback(tabConfigs.get(key));
        } else {
            hideFeedback();
        }
    }

    public void onStop() {
        hideFeedback();
    }

    public void close() {
        if (movableView != null) {
            movableView.dismiss();
        }
    }

    /**
     * `rootView`, `feedRootLayout` and `circleTextView` stay null until the first successful
     * `showFeedback` sets them together.
     */
    @Nullable ViewGroup rootView;
    private LinearLayout feedRootLayout;
    TextView circleTextView;
    // Switches the circle to its translucent background after a period without interaction.
    private Runnable hideRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void run() {
            circleTextView.setBackgroundResource(R.drawable.drawable_circle_feedback_translate);

        }
    };

    private void showFeedback(final TabViewConfig config) {
        try {
            if (rootView == null) {
                // If inflation fails, the error is logged and `rootView` stays null, so the next
                // call tries again.
                try {
                    rootView = (ViewGroup) View.inflate(YmtPluginApp.getInstance(), R.layout.view_movable_feedback, null);
                } catch (Throwable e) {
                    LocalLog.log(e);
                    return;
                }

                feedRootLayout = (LinearLayout) rootView.findViewById(R.id.ll_movable_feed_root);
                // The detached layout is kept in a field and is no longer part of the inflated
                // hierarchy.
                rootView.removeView(feedRootLayout);

                movableView = MovableView.make(YmtPluginApp.getInstance(), rootView);
                movableView.setOnMoveListener(FeedbackViewManager.this);
                circleTextView = (TextView) rootView.findViewById(R.id.tv_movable_feed_circle);
            }

            // The listener is replaced on every show, so a click acts on the config of the
            // activity that was last started.
            movableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `hashCode()` here belongs to the anonymous listener, and together with the
                    // view it is the key for ignoring rapid repeat taps.
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }

                    LocalLog.log(v);
                    handleConfigClick(config);
                }
            });

            circleTextView.setText(config.text );
            rootView.setVisibility(View.VISIBLE);
            // The opaque background comes back, and any pending fade is removed before posting a
            // new one, so only one fade waits at a time.
            circleTextView.setBackgroundResource(R.drawable.drawable_circle_feedback);
            rootView.removeCallbacks(hideRunnable);
            rootView.postDelayed(hideRunnable, 10000);

            // The stored position is applied only when the view is not already showing. It is
            // placed with left and vertical-center gravity.
            if (movableView != null && !movableView.isShowing()) {
                AppPreferences pref = AppPreferences.getInstance();
                movableView.setLocation(pref.getMovableViewX(), pref.getMovableViewY(), Gravity.LEFT | Gravity.CENTER_VERTICAL);
                int x = AppPreferences.getInstance().getMovableViewX();
                int y = AppPreferences.getInstance().getMovableViewY();
                movableView.updateLocation(x, y);
                movableView.show();
            }
        } catch (Throwable e) {
            LocalLog.log(e);
        }
    }

    private void hideFeedback() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }

        if (movableView != null && movableView.isShowing()) {
            movableView.dismiss();
        }
    }

    final void handleConfigClick(TabViewConfig config) {
        // When `target_url` is empty, the circle goes back to opaque and the chat opens from the
        // app's current activity. The fade timer is not restarted on this path.
        if (!TextUtils.isEmpty(config.target_url)) {
            PluginWorkHelper.jump(config.target_url);
        } else {
            try {
                circleTextView.setBackgroundResource(R.drawable.drawable_circle_feedback);
                Activity activity = BaseYMTApp.getApp().getCurrentActivity();
                activity.startActivity(PluginWorkHelper.resolveChattingIntent(PushConstants.CUSTOMER_SERVICE_ID + "", "0", "青禾客服", "", "feed_back_circle", ""));
            } catch (Throwable e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMove() {
        circleTextView.setBackgroundResource(R.drawable.drawable_circle_feedback);
        rootView.removeCallbacks(hideRunnable);
        rootView.postDelayed(hideRunnable, 10000);
    }
}
