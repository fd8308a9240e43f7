/*
 * Tests the app's handling of server replies under Robolectric: the login check that runs when a
 * plug-in screen comes back from the background, an "action" object inside a reply that can start
 * a screen and finish the current one, and Rx errors subscribed without an error handler. Each
 * test creates a Jobs instance, puts the expected reply body for a request path into jobs.replies,
 * triggers the request through app code, and polls with Jobs.waitFor until the effect appears.
 * tearDown closes jobs unconditionally, so every test must assign it first. Preferences, RxEvents
 * and the plug-in singleton live for the whole process, so returnFromBackground resets the
 * background flag before each use.
 */
package com.cyrotec.app.mass.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.preload.api.RtcApi;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.rxbus.RxEvents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * The login check after a return from the background; an action in a reply, an Rx error
 * without onError.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {
    /**
     * Path under which both login-check tests register their reply; the check is expected to
     * request exactly this path.
     */
    private static final String CHECK = "uc/ucenter/index/appupdate.json";
    private Jobs jobs;

    @After
    public void tearDown() throws Exception {
        // Closes the Jobs instance the test created, so the next test starts from a fresh one.
        jobs.close();
    }

    @Test
    public void validLoginCheckStoresTagAndDynamicsAndBroadcasts() throws Exception {
        jobs = new Jobs(true);
        // Status 2 with tags 7 and 8 and has_new counts 3 and 4; the assertions below expect the
        // first tag (7) and both counts to be stored.
        String reply = "{\"status\":2,\"user_tags\":[7,8],\"dynamic\":{\"has_new\":3,\"user_head\":\"h1\"},"
                + "\"dynamic_hot\":{\"has_new\":4,\"user_head\":\"h2\"}}";
        jobs.replies.put(CHECK, reply);
        List<String> broadcasts = new ArrayList<>();
        // Collects the JSON extra of every MSG_UPDATACHANGE broadcast; it is registered before the
        // return from the background so the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(BaseYMTApp.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra(YmtPluginApp.JSON));
            }
        }, new IntentFilter(YmtPluginApp.MSG_UPDATACHANGE));
        List<Object> channel = new ArrayList<>();
        // Records each event on the dynamic channel; exactly one is expected for one valid check.
        RxEvents.getInstance().asObservable(Object.class, YmtPluginApp.ACTION_GET_DYNAMIC_CHANNEL).subscribe(channel::add);

        returnFromBackground();
        Jobs.waitFor("update_change", () -> !broadcasts.isEmpty());

        // Both sides are parsed and printed again through JSONObject, so only the content is
        // compared, not the exact string formatting.
        assertEquals(new JSONObject(reply).toString(), new JSONObject(broadcasts.get(0)).toString());
        JSONObject user = userInfo();
        // user_tag takes the first element of user_tags, so 7 and not 8.
        assertEquals(7, user.getInt("user_tag"));
        assertEquals(3, new YmtPluginPrefrences().getFindDynamicNews());
        assertEquals(4, new YmtPluginPrefrences().getHotDynamicNews());
        assertEquals(1, channel.size());
    }

    @Test
    public void invalidLoginCheckOnlyClearsTheLoginFlag() throws Exception {
        jobs = new Jobs(true);
        // Status 1 marks the login as invalid; the tags and has_new value are present only to show
        // that they are ignored.
        jobs.replies.put(CHECK, "{\"status\":1,\"user_tags\":[5],\"dynamic\":{\"has_new\":9}}");
        // Seeds the values the test later expects to be left alone: no new finds, tag 4, login
        // valid.
        new YmtPluginPrefrences().saveFindDynamic(0, null);
        UserInfoManager.getInstance().setUserTag(4);
        UserInfoManager.getInstance().setLoginValid(true);

        returnFromBackground();
        // optBoolean defaults to true, so a missing key keeps the wait going instead of passing
        // early.
        Jobs.waitFor("login flag", () -> userInfo().optBoolean("login_valid", true) == false);
        assertEquals(4, userInfo().optInt("user_tag"));
        assertEquals(0, new YmtPluginPrefrences().getFindDynamicNews());
    }

    @Test
    public void replyActionJumpsAndClosesTheCurrentScreen() throws Exception {
        jobs = new Jobs();
        // setup() runs create, start and resume, so this is the current screen the reply action
        // may finish.
        Activity screen = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        // The jump target carries a query parameter that is expected to come back as the intent
        // extra "from", with close_current asking to finish the screen.
        jobs.replies.put("rtc/ali/close", "{\"status\":0,\"action\":{\"jump\":\"YmtPluginActivity?from=server\",\"close_current\":true}}");

        API.fetch(new RtcApi.LeaveChannelRequest("c1", 1, "m"), null, "");
        Jobs.waitFor("jump", () -> screen.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue as it returns it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("server", next.getStringExtra("from"));
    }

    @Test
    public void replyActionRules() throws Exception {
        jobs = new Jobs();
        Activity screen = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        // Jump only: a screen is started but the current one must stay open.
        jobs.replies.put("rtc/ali/close", "{\"status\":0,\"action\":{\"jump\":\"YmtPluginActivity\"}}");
        API.fetch(new RtcApi.LeaveChannelRequest("c1", 1, "m"), null, "");
        // peek leaves the intent queued; the next call removes it, so the final assertNull sees
        // only what the second reply starts.
        Jobs.waitFor("jump", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(screen.isFinishing());
        shadowOf(screen).getNextStartedActivity();

        // Close only: the screen finishes and nothing new is started.
        jobs.replies.put("rtc/ali/close", "{\"status\":0,\"action\":{\"close_current\":true}}");
        API.fetch(new RtcApi.LeaveChannelRequest("c1", 1, "m"), null, "");
        Jobs.waitFor("close", () -> screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void replyWithANullActionIsPassedOver() throws Exception {
        jobs = new Jobs();
        Activity screen = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        jobs.replies.put("rtc/ali/close", "{\"status\":0,\"action\":null}");
        API.fetch(new RtcApi.LeaveChannelRequest("c1", 1, "m"), null, "");
        jobs.request("rtc/ali/close");
        // Gives any action 300 ms to run before checking that the screen is still open.
        Jobs.idle(300);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rxErrorWithoutOnErrorIsReported() throws Exception {
        jobs = new Jobs();
        // Reports are appended to uplog/pending.log in the app's files dir; the file is read right
        // after each subscribe, so the report must be written before subscribe returns.
        File log = new File(BaseYMTApp.getApp().getFilesDir(), "uplog/pending.log");
        // Subscribing with onNext only sends the error to the app's global Rx error handling.
        Observable.error(new IllegalStateException("lost reply")).subscribe(o -> {
        });
        String logs = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(logs, logs.contains("\"type\":\"exception\"") && logs.contains("lost reply"));
        // Without the debuggable flag, reporting shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A failed reply is only printed; a debug build also shows it.
        Observable.error(new RxAPI.YmtResponseFailException("status 3")).subscribe(o -> {
        });
        // YmtResponseFailException is not written to the report log.
        assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("status 3"));

        Robolectric.buildActivity(YmtPluginActivity.class).setup();
        ApplicationInfo info = BaseYMTApp.getApp().getApplicationInfo();
        // Marks the app as debuggable for one error; the finally block clears the flag again so
        // later tests run as a release build.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            Observable.error(new IllegalStateException("debug only")).subscribe(o -> {
            });
            // The debug dialog is posted to the main looper, so the looper is run before checking
            // it.
            ShadowLooper.idleMainLooper();
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a plug-in screen, pauses and stops it, then starts it again so the app sees a return
     * from the background, then advances the main looper.
     */
    private static void returnFromBackground() {
        // The plug-in is one per process: a screen an earlier test left stopped must not make this first start a return.
        PreloadApp.initServices().backgrounded = false;
        ActivityController<YmtPluginActivity> screen = Robolectric.buildActivity(YmtPluginActivity.class).setup();
        // Stopping the only screen moves the app to the background; the following start is the
        // return that triggers the login check.
        screen.pause().stop();
        screen.start();
        // Logged out, the check waits 5 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /**
     * Reads the "user_info" JSON string from the "user_info" preferences, falling back to an empty
     * object so opt* defaults apply. Parse failures become an AssertionError, so waitFor lambdas
     * can call this without a throws clause.
     */
    private static JSONObject userInfo() {
        try {
            // getString returns "{}" when nothing is stored, so parsing never sees null.
            return new JSONObject(BaseYMTApp.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", "{}"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
