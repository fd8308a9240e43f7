/*
 * Drives PluginWorkHelper's navigation calls from a set-up YmtPluginActivity and reads back,
 * through Robolectric's ShadowActivity, the Intents the host resolves and starts. Routes come from
 * Host.routes, which is shared between tests, so each test registers the chat, web or gallery
 * routes it needs before calling the helper, and the @After method resets them. Phone-book calls
 * start no screen. They post an Intent or a bare id on the process-wide RxEvents bus and return a
 * Subscription that waits for a result action, which the test posts itself.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.interfaces.SimpleEventCallback;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.view.UpLoadMediaView;
import com.cyrotec.app.rxbus.RxEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/** The navigation API (PluginWorkHelper) from a plug-in screen; the host resolves and starts the routes. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs after every test so that routes one test registers do not reach the next. Calling
     * Host.routes with no names is the same reset WebBridgesTest uses after adding the chat route.
     */
    @After
    public void bundledRoutes() throws Exception {
        Host.routes();
    }

    /**
     * setup() takes the screen through create, start and resume and returns its shadow. The jumps
     * below are read back from this shadow's queue of started activities.
     */
    static ShadowActivity front() {
        return shadowOf(Robolectric.buildActivity(YmtPluginActivity.class).setup().get());
    }

    @Test
    public void jumpsStartTheResolvedPages() throws Exception {
        ShadowActivity front = front();
        // In a full ymtpage URI the path after the host picks the screen class, and query
        // parameters become string extras, so supply_id=9 arrives as the string "9".
        PluginWorkHelper.jump("ymtpage://com.cyrotec.app.mass/YmtPluginActivity?supply_id=9");
        Intent page = front.getNextStartedActivity();
        assertEquals(YmtPluginActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("9", page.getStringExtra("supply_id"));

        // A bare page name with no scheme also resolves, and the second argument becomes the
        // request code, 7, on the for-result record.
        PluginWorkHelper.jumpForResult("YmtPluginActivity?a=1", 7);
        ShadowActivity.IntentForResult forResult = front.getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals("1", forResult.intent.getStringExtra("a"));

        // Empties the started queue so that the null check below sees only what the two bad jumps
        // start.
        front.clearNextStartedActivities();
        // Neither an empty string nor an unknown page name starts any screen.
        PluginWorkHelper.jump("");
        PluginWorkHelper.jump("no_such_page");
        assertNull(front.getNextStartedActivity());

        // Registers the chat and web page routes that the next calls resolve against.
        Host.routes("native_chat", "webpage");
        // The extras show the argument order: the first argument is the peer uid and the third is
        // the display name.
        Intent chat = PluginWorkHelper.resolveChattingIntent("u1", "2", "Farm", "logo.png", "card", "s1");
        assertEquals("u1", chat.getStringExtra("peer_uid"));
        assertEquals("Farm", chat.getStringExtra("peer_name"));
        // A web URL given with a title goes to the web page route, which receives the address in
        // the httpUrl extra.
        PluginWorkHelper.jump("https://example.com/a", "Help");
        assertEquals("https://example.com/a", front.getNextStartedActivity().getStringExtra("httpUrl"));
    }

    /**
     * Adapts a list into the helper's callback, so every answer the bus delivers is recorded in
     * arrival order.
     */
    static SimpleEventCallback<Boolean> into(final List<Boolean> answers) {
        return new SimpleEventCallback<Boolean>() {
            @Override
            public void onCallback(Boolean answer) {
                answers.add(answer);
            }
        };
    }

    @Test
    public void phoneBookRequestsGoOverTheEventBus() {
        List<Object> asked = new ArrayList<>();
        List<Boolean> answers = new ArrayList<>();
        // Subscribes for the host to all three request actions and collects each posted request in
        // order, so indexes 0, 1 and 2 below are the add, batch and check requests.
        Subscription host = RxEvents.getInstance().asObservable(Object.class, PluginWorkHelper.ACTION_ADD_PHONE_BOOK,
                PluginWorkHelper.ACTION_BATCH_ADD_USERS_PHONE_BOOK, PluginWorkHelper.ACTION_CHECK_IN_PHONE_BOOK).subscribe(asked::add);
        // The numeric customer id 42 is sent as the string "42". The returned subscription waits
        // for ACTION_ADD_PHONE_BOOK_RESULT.
        Subscription follow = PluginWorkHelper.addInPhoneBook(42, "Bob", into(answers), "card");
        Intent request = (Intent) asked.get(0);
        assertEquals("42", request.getStringExtra(PluginWorkHelper.CUSTOMER_ID));
        assertEquals("Bob", request.getStringExtra(PluginWorkHelper.USER_NAME));
        // The callback fires only when the result action is posted, so answers holds [true] only
        // after this post.
        RxEvents.getInstance().post(PluginWorkHelper.ACTION_ADD_PHONE_BOOK_RESULT, true);
        assertEquals(Arrays.asList(true), answers);
        // This subscription ends before the check result is posted, so the later false reaches
        // only the check callback.
        follow.unsubscribe();

        // Ids 1 and 2 are serialised as the JSON array text "[1,2]" under CUSTOMER_IDS.
        Subscription batch = PluginWorkHelper.batchAddUsersInPhoneBook(Arrays.asList(1L, 2L), "", "Co", into(answers), "list", "");
        assertEquals("[1,2]", ((Intent) asked.get(1)).getStringExtra(PluginWorkHelper.CUSTOMER_IDS));
        // Unlike the add and batch requests, the check request posts the bare id as a Long, not an
        // Intent.
        Subscription check = PluginWorkHelper.checkInPhoneBook(7, into(answers));
        assertEquals(7L, asked.get(2));
        RxEvents.getInstance().post(PluginWorkHelper.ACTION_CHECK_IN_PHONE_BOOK_RESULT, false);
        assertEquals(Arrays.asList(true, false), answers);

        // no callback or no ids: nothing is asked
        assertNull(PluginWorkHelper.checkInPhoneBook(7, null));
        assertNull(PluginWorkHelper.addInPhoneBook(8, "", null, ""));
        // The callback is present here, so the null result comes from the empty id list alone.
        assertNull(PluginWorkHelper.batchAddUsersInPhoneBook(Collections.<Long>emptyList(), "", "", into(answers), "", ""));
        // The count is three: the add, batch and check requests above. None of the null-returning
        // calls posted anything.
        assertEquals(3, asked.size());
        // Every subscription that was returned is ended, so no listener outlives the test on the
        // shared RxEvents instance.
        batch.unsubscribe();
        check.unsubscribe();
        host.unsubscribe();
    }

    @Test
    public void mediaPickStartsTheCaptureOrTheGallery() throws Exception {
        ShadowActivity front = front();
        // Granting camera and audio lets startMediaPick go straight to the capture screen without
        // asking for permissions first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Builder values become extras: the source, a maximum record time of 15 and the video flag
        // are read back under UpLoadMediaView's keys.
        PluginWorkHelper.startMediaPick(new UpLoadMediaView.Builder().setSource("shop").setMax_record_time(15).setHas_video(true));
        Intent capture = front.getNextStartedActivity();
        assertEquals("com.cyrotec.app.activity.MediaPickActivity", capture.getComponent().getClassName());
        assertEquals("shop", capture.getStringExtra(UpLoadMediaView.SOURCE));
        assertEquals(15, capture.getIntExtra(UpLoadMediaView.MAX_RECORD_TIME, 0));
        assertTrue(capture.getBooleanExtra(UpLoadMediaView.HAS_VIDEO, false));

        // Registers the gallery routes that a gallery-only pick resolves against.
        Host.routes("gallery", "gallery_v2");
        // With only_gallery set, the gallery is started for a result under
        // REQUEST_CODE_MEDIA_GALLERY, and the source goes out under the plain key "source".
        PluginWorkHelper.startMediaPick(new UpLoadMediaView.Builder().setOnly_gallery(true).setSource("shop"));
        ShadowActivity.IntentForResult gallery = front.getNextStartedActivityForResult();
        assertEquals(PluginWorkHelper.REQUEST_CODE_MEDIA_GALLERY, gallery.requestCode);
        assertEquals("shop", gallery.intent.getStringExtra("source"));
        // goGallery sends its first argument as limit_size and uses its third argument as the
        // request code, here 5.
        PluginWorkHelper.goGallery("9", true, 5);
        gallery = front.getNextStartedActivityForResult();
        assertEquals(5, gallery.requestCode);
        assertEquals("9", gallery.intent.getStringExtra("limit_size"));
    }

    @Test
    public void captureWithoutPermissionAsksFirst() {
        ShadowActivity front = front();
        // With camera and audio denied, the recorder starts the system permission request instead
        // of the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PluginWorkHelper.startVideoRecorder();
        // Runs the pending main-looper work before the started Intent is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent ask = front.getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // No second screen is started: the permission request is the only Intent.
        assertNull(front.getNextStartedActivity());
    }
}
