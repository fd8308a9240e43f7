/*
 * Opens YmtPluginActivity through Robolectric with a chosen launch Intent and checks the base
 * screen's behaviour as the host would see it. The covered areas are the title bar and dialogs,
 * back handling, transition animations and Rx cleanup on stop. They also include the kill-self and
 * restart paths, push read reports and exit decisions under client_config. Several tests touch
 * process-wide state: YmtPluginApp's handler, YMTSupportApp's stored intent, the exit_note
 * preferences and the static MAX_KEEP_TIME. Each of these tests clears or restores that state so
 * later tests start clean.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.push.PushConstants;
import com.cyrotec.basestyle.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import rx.Observable;
import rx.Subscription;

/** The base screen YmtPluginActivity, opened by an Intent as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

    /**
     * Runs create, start and resume with the given Intent as the launch intent, so its extras are
     * present while the screen opens.
     */
    static YmtPluginActivity open(Intent intent) {
        return Robolectric.buildActivity(YmtPluginActivity.class, intent).setup().get();
    }

    /**
     * Builds an explicit Intent for the screen that carries no extras.
     */
    static YmtPluginActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), YmtPluginActivity.class));
    }

    @Test
    public void opensWithTitleBarAndDialogs() {
        YmtPluginActivity activity = open();
        // The title bar layout supplies the header, action and menu views that the getters are
        // compared against by identity.
        activity.setContentView(R.layout.view_title_bar);
        activity.setTitleText("Orders");
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.app_header_text)).getText().toString());
        assertSame(activity.findViewById(R.id.tv_title_bar_action), activity.getRightBtn());
        assertSame(activity.findViewById(R.id.iv_title_bar_menu), activity.getRightTopImage());

        // The latest dialog is the one just shown, so the same object is checked before and after
        // the dismiss.
        activity.showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        activity.dismissProgressDialog();
        assertFalse(progress.isShowing());

        // The hint text is looked for inside the dialog's own decor view, not in the activity.
        activity.showHintDialog("Saved");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(Host.shows(hint.getWindow().getDecorView(), "Saved"));

        // Clicking the title bar's back view finishes the screen.
        activity.findViewById(R.id.tv_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Records its tag each time back is offered and consumes back only while consume is true. Both
     * instances share one list, so the order of calls across fragments is visible.
     */
    public static class BackFragment extends YmtPluginFragment {
        boolean consume;
        List<String> asked;

        @Override
        public boolean notifyBack() {
            asked.add(getTag());
            return consume;
        }
    }

    @Test
    public void backGoesFirstToNotifyBackFragments() {
        YmtPluginActivity activity = open();
        List<String> asked = new ArrayList<>();
        BackFragment first = new BackFragment();
        BackFragment second = new BackFragment();
        first.asked = second.asked = asked;
        first.consume = true;
        // commitNow attaches both fragments, first before second, before the first back event
        // arrives.
        activity.getSupportFragmentManager().beginTransaction().add(first, "first").add(second, "second").commitNow();

        // Both the back key and onBackPressed(null) reach first. Because first consumes back,
        // second is never asked and the screen stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed(null);
        assertEquals("[first, first]", asked.toString());
        assertFalse(activity.isFinishing());

        // Once first declines, back moves on to second. Second also declines, so the list gains
        // first then second and the screen finishes.
        first.consume = false;
        activity.onBackPressed(null);
        assertEquals("[first, first, first, second]", asked.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAndFinishAnimationsComeFromStringExtras() {
        // The finish animation type is given as the string "4".
        YmtPluginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), YmtPluginActivity.class)
                .putExtra("finish_anim", "4"));
        // A start_anim of "3" on the outgoing Intent gives slide_in_right as the enter transition,
        // and the launch extra finish_anim "4" gives slide_out_bottom on finish.
        activity.startActivityForResult(new Intent("next").putExtra("start_anim", "3"), 1);
        assertEquals(com.cyrotec.app.R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        activity.finish();
        assertEquals(com.cyrotec.app.R.anim.slide_out_bottom, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // an integer extra is no animation type
        YmtPluginActivity plain = open(new Intent(RuntimeEnvironment.getApplication(), YmtPluginActivity.class)
                .putExtra("finish_anim", 2));
        plain.startActivityForResult(new Intent("next").putExtra("start_anim", 1), 1);
        plain.finish();
        // -1 is the shadow's value when no pending transition override was requested.
        assertEquals(-1, shadowOf(plain).getPendingTransitionEnterAnimationResourceId());
        assertEquals(-1, shadowOf(plain).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void rxSubscriptionsEndWhenTheScreenStops() {
        ActivityController<YmtPluginActivity> screen = Robolectric.buildActivity(YmtPluginActivity.class).setup();
        // An observable that never completes keeps the subscription live until something
        // unsubscribes it.
        Subscription request = Observable.never().subscribe();
        // rx() hands the subscription to the screen, which ends it by the time the screen has
        // stopped.
        screen.get().rx(request);
        assertFalse(request.isUnsubscribed());
        // The lifecycle runs in order, pause before stop. The assertion afterwards shows the
        // unsubscribe has happened by the time stop returns.
        screen.pause().stop();
        assertTrue(request.isUnsubscribed());
    }

    @Test
    public void killSelfBroadcastFinishesEveryOpenScreen() {
        YmtPluginActivity first = open();
        YmtPluginActivity second = open();
        // The broadcast goes through the local broadcast manager on the plug-in app context, and
        // both open screens finish, not only the front one.
        LocalBroadcastManager.getInstance(YmtPluginApp.getContext())
                .sendBroadcast(new Intent(YmtPluginActivity.COM_YMT360_APP_KILL_SELF));
        // Local broadcasts are delivered through the main looper, so idling it runs the receivers.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void killSelfAsksForRestartAndClosesScreens() {
        YmtPluginActivity activity = open();
        try {
            // Passing true also asks for a restart, which shows up below as a started
            // RestartService.
            YmtPluginActivity.killSelf(true);
            ShadowLooper.idleMainLooper();
        } finally {
            // the process kill is due 500 ms later; the test host stays alive
            YmtPluginApp.getHanler().removeCallbacksAndMessages(null);
        }
        assertTrue(activity.isFinishing());
        // The restart request is a service start recorded on the application, not an activity
        // start.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.cyrotec.app.mass.service.RestartService", service.getComponent().getClassName());
    }

    @Test
    public void pushOpenIsReportedRead() throws Exception {
        // The read report is taken from this mock server by its request path.
        MockWebServer server = Host.server();
        // The launch intent marks the screen as opened from a notification, with message id "42"
        // and adapter "trade".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YmtPluginActivity.class)
                .putExtra(PushConstants.EXTRA_MESSAGE_ID, "42").putExtra(PushConstants.EXTRA_ACTION, 3)
                .putExtra("intent_notification_adapter", "trade").putExtra("from_notification", true);
        open(intent);
        // The message id text "42" is sent as the number 42 under msg_id, and the adapter is sent
        // as given.
        JSONObject body = new JSONObject(Host.take(server, "/tps/read").getBody().readUtf8());
        assertEquals(42, body.getLong("msg_id"));
        assertEquals("trade", body.getString("adapter"));
        // The push intent itself is kept on the YMTSupportApp instance.
        assertEquals("42", YMTSupportApp.getApp().intent.getStringExtra(PushConstants.EXTRA_MESSAGE_ID));

        // an id that is no number goes as 0, an empty adapter not at all; a restart keeps no intent
        YMTSupportApp.getApp().intent = null;
        open(new Intent(intent).putExtra(PushConstants.EXTRA_MESSAGE_ID, "x1").putExtra("intent_notification_adapter", "")
                .putExtra("from_restart", true));
        body = new JSONObject(Host.take(server, "/tps/read").getBody().readUtf8());
        assertEquals(0, body.getLong("msg_id"));
        assertFalse(body.has("adapter"));
        assertEquals(null, YMTSupportApp.getApp().intent);
        server.shutdown();
    }

    /** Exits once under client_config and tells what happened: "home", "home+finish" or "kill". */
    public static String exit(String clientConfig) throws Exception {
        // The memory_config text is wrapped in a client_config object before the screen is opened
        // and exited.
        Host.config("{\"client_config\":" + clientConfig + "}");
        YmtPluginActivity activity = open();
        try {
            activity.exit();
            ShadowLooper.idleMainLooper();
        } finally {
            // Runs even if exit throws, so a kill that exit posted on the app handler never runs
            // in the test process.
            YmtPluginApp.getHanler().removeCallbacksAndMessages(null);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A started Intent in the HOME category means the exit sent the user to the launcher.
        boolean home = started != null && started.hasCategory(Intent.CATEGORY_HOME);
        // Maps the outcome to text: home alone; home plus finishing; finishing without home as
        // "kill"; an empty string when neither happened.
        return (home ? "home" : "") + (activity.isFinishing() ? home ? "+finish" : "kill" : "");
    }

    /**
     * The preferences file that holds EXIT_TIME, the stamp the keep window is measured from.
     */
    static SharedPreferences exitNote() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("exit_note", Context.MODE_PRIVATE);
    }

    @Test
    public void exitFollowsMemoryConfig() throws Exception {
        // With no memory_config the exit only goes home, and this first exit writes a positive
        // EXIT_TIME.
        assertEquals("home", exit("{}"));
        long first = exitNote().getLong(YmtPluginActivity.EXIT_TIME, 0);
        assertTrue(first > 0);
        // A memory_config of 1 also finishes the screen, 2 kills, and 3 behaves like having no
        // config.
        assertEquals("home+finish", exit("{\"memory_config\":1}"));
        assertEquals("kill", exit("{\"memory_config\":2}"));
        assertEquals("home", exit("{\"memory_config\":3}"));
        // Exits inside the window leave the stamp written by the first exit unchanged.
        assertEquals(first, exitNote().getLong(YmtPluginActivity.EXIT_TIME, 0));
    }

    @Test
    public void exitKillsPastTheKeepTime() throws Exception {
        // A stamp from 25 hours ago is old enough that mode 1 kills instead of finishing.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        exitNote().edit().putLong(YmtPluginActivity.EXIT_TIME, dayAgo).commit();
        assertEquals("kill", exit("{\"memory_config\":1}"));
        // The kill writes a new stamp with the current time, which opens a fresh window.
        assertTrue(exitNote().getLong(YmtPluginActivity.EXIT_TIME, 0) > dayAgo);
        // right after, the window starts again
        assertEquals("home+finish", exit("{\"memory_config\":1}"));

        // max_keep_time from the config changes the static MAX_KEEP_TIME, so the old value is
        // restored afterwards.
        long keep = YmtPluginActivity.MAX_KEEP_TIME;
        try {
            exitNote().edit().putLong(YmtPluginActivity.EXIT_TIME, System.currentTimeMillis() - 2000).commit();
            // A stamp 2000 ms old is beyond a keep time of 1000 ms, so mode 1 kills.
            assertEquals("kill", exit("{\"memory_config\":1,\"max_keep_time\":1000}"));
        } finally {
            YmtPluginActivity.MAX_KEEP_TIME = keep;
        }
    }
}
