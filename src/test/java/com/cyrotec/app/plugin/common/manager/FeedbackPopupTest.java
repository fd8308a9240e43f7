/*
 * Checks that the feedback manager floats a circle over a screen that the client config names,
 * that tapping the circle starts the configured target screen, and that the circle hides on a
 * screen the config does not name. The config is served once from a local mock server and fetched
 * through UniversalConfigManager. The router is then reloaded, and the singleton feedback manager
 * is reset so that its next onStart reads the new config. The fetch has to finish before onStart
 * runs, because onStart is where the manager decides whether to show the circle.
 */
package com.cyrotec.app.plugin.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.router.YmtRouter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The floating feedback circle on the screens the client config names (package access: its views). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPopupTest {

    /**
     * An empty activity whose simple class name matches the "FeedbackActivity" key in the served
     * movable_view_config, so this screen gets the circle.
     */
    public static class FeedbackActivity extends Activity {
    }

    @Test
    public void circleShowsOnConfiguredScreensAndOpensItsTarget() throws Exception {
        MockWebServer server = new MockWebServer();
        // The served answer has status 0. Its movable_view_config maps FeedbackActivity to the
        // circle text "Help" and to the target "YmtPluginActivity", which the tap assertion later
        // expects as the started component.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"new_updated_time\":7,\"result\":{\"client_config\":"
                + "{\"movable_view_config\":{\"FeedbackActivity\":{\"text\":\"Help\",\"target_url\":\"YmtPluginActivity\"}}}}}"));
        server.start();
        // API calls go to the mock server's port. This has to be set before the fetch below, or
        // the request would go elsewhere.
        APIManager.getInstance().setDomain("127.0.0.1:" + server.getPort());
        UniversalConfigManager.resetConfigVersion();
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(1);
        server.shutdown();

        YmtRouter.reloadConfig();
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FeedbackViewManager feedback = FeedbackViewManager.getInstance();
        // as in a new process: no circle up, the config not read yet
        feedback.close();
        // The manager is a singleton that other tests may already have filled. Nulling tabConfigs
        // makes this onStart read the freshly fetched config.
        ReflectionHelpers.setField(feedback, "tabConfigs", null);
        feedback.onStart(activity);
        assertTrue(feedback.movableView.isShowing());
        assertEquals("Help", feedback.circleTextView.getText().toString());

        // A down and an up at the same point (5, 5) inside the root view form a tap. The assertion
        // then requires the next started activity to be YmtPluginActivity, the target_url from the
        // config.
        feedback.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        feedback.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(YmtPluginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // YmtPluginActivity is not a key in movable_view_config, so onStart on it must dismiss the
        // popup and set the root view to GONE.
        feedback.onStart(Robolectric.buildActivity(YmtPluginActivity.class).setup().get());
        assertFalse(feedback.movableView.isShowing());
        assertEquals(View.GONE, feedback.rootView.getVisibility());
    }
}
