/*
 * Tests user-guide tips: fetch() registers the user_guide reply with Jobs, removes any stored
 * config, runs UserGuideManager.init and waits until PreloadPreferences holds the parsed config.
 * Screens are then built with Robolectric, and the shown tip is read from the latest PopupWindow
 * on the application's shadow. TIPS holds one guide, id 11, for GuideScreen with three tips, the
 * middle one naming a view the screen lacks. The tests cover the order in which tips are shown,
 * skipping, a tap that opens a page, the show limit, matching of screen names and the test_regex
 * filter.
 */
package com.cyrotec.app.mass.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.preload.manager.UserGuideManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide config fetched at the start (UserGuideManager.init) and its tips on the screens it
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {
    /**
     * The second tip names a view GuideScreen does not have, so the expected order is "First" and
     * then "Second".
     */
    private static final String TIPS = "{\"status\":0,\"data\":{\"guide_tip\":[{\"id\":11,\"page_id\":\"GuideScreen\",\"tips\":["
            + "{\"view\":\"back\",\"text\":\"First\",\"targe_url\":\"YmtPluginActivity?from=guide\"},{\"view\":\"no_such_view\",\"text\":\"Skipped\"},"
            + "{\"view\":\"back_tiny\",\"text\":\"Second\"}]}]}}";
    /**
     * Created fresh in setUp and closed in tearDown for each test.
     */
    private Jobs jobs;

    /** A screen with the two views that the tips name. */
    public static class GuideScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            for (int id : new int[]{R.id.back, R.id.back_tiny}) {
                TextView view = new TextView(this);
                view.setId(id);
                layout.addView(view);
            }
            setContentView(layout);
        }
    }

    /** Another screen. */
    public static class OtherScreen extends GuideScreen {
    }

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() throws Exception {
        jobs.close();
    }

    @Test
    public void guideIsStoredAndItsTipsShownOnItsScreen() throws Exception {
        fetch(TIPS);
        Robolectric.buildActivity(GuideScreen.class).setup();
        // The first tip appears once the screen is set up.
        assertEquals("First", shownTip());

        latestPopup().dismiss();
        // Dismissing the first tip shows the next one whose view exists; "Skipped" never appears.
        assertEquals("Second", shownTip());
        // The guide id is stored as guided once its tips have been shown.
        assertTrue(PreloadPreferences.getInstance().getUserGuideConfig().guided_ids.contains(11));

        // Shown show_times (1) times: not again.
        latestPopup().dismiss();
        Robolectric.buildActivity(GuideScreen.class).setup();
        Jobs.idle(100);
        // A new GuideScreen shows no new popup, so the latest popup is still the dismissed one.
        assertTrue(!latestPopup().isShowing());
    }

    @Test
    public void tapOnATipOpensItsPageAndEndsTheGuide() throws Exception {
        fetch(TIPS);
        Activity screen = Robolectric.buildActivity(GuideScreen.class).setup().get();
        assertEquals("First", shownTip());
        // Tapping the popup's content opens the tip's targe_url and ends the guide, so no further
        // tip is shown.
        latestPopup().getContentView().performClick();
        assertEquals("guide", shadowOf(screen).getNextStartedActivity().getStringExtra("from"));
        Jobs.idle(100);
        assertTrue(!latestPopup().isShowing());
    }

    @Test
    public void otherScreensAndOtherTestGroupsGetNoTips() throws Exception {
        fetch(TIPS);
        // OtherScreen has the same views as GuideScreen but gets no tip, so page_id is matched
        // against the screen class itself.
        Robolectric.buildActivity(OtherScreen.class).setup();
        Jobs.idle(100);
        assertNull(latestPopup());

        SmsVerifyApi.SmsVerifyResponse user = new SmsVerifyApi.SmsVerifyResponse();
        user.mobile = "13800000000";
        // Logs in a user whose mobile does not match the "139.*" test_regex added below; the
        // finally block resets the login info with an empty response.
        UserInfoManager.getInstance().updateLoginInfo(user);
        try {
            // Inserts test_regex at the top of the data object, before guide_tip.
            fetch(TIPS.replace("\"guide_tip\"", "\"test_regex\":\"139.*\",\"guide_tip\""));
            Robolectric.buildActivity(GuideScreen.class).setup();
            Jobs.idle(100);
            assertNull(latestPopup());
        } finally {
            UserInfoManager.getInstance().updateLoginInfo(new SmsVerifyApi.SmsVerifyResponse());
        }
    }

    private void fetch(String reply) throws Exception {
        jobs.replies.put("appop/opconf/conf_update/user_guide", reply);
        // Removing the stored config makes the wait below see only the config from this fetch;
        // commit writes it synchronously.
        PreloadPreferences.getInstance().getSharedPreferences().edit().remove("UserGuideConfig").commit();
        UserGuideManager.getInstance().init();
        jobs.request("appop/opconf/conf_update/user_guide");
        Jobs.waitFor("stored", () -> PreloadPreferences.getInstance().getUserGuideConfig() != null);
    }

    private static String shownTip() throws InterruptedException {
        Jobs.waitFor("tip", () -> latestPopup() != null && latestPopup().isShowing());
        // The popup's content view is a TextView holding the tip text.
        return ((TextView) latestPopup().getContentView()).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
