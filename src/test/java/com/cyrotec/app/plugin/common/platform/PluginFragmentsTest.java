/*
 * Checks YmtPluginFragment and YmtHoldedFragment hosted in a YmtPluginActivity. It covers access
 * to the activity, delivery of a result to the fragment that started a screen, the destroy hook,
 * and the debug-build check that screens and held fragments carry @PageName. It also checks that
 * OcrFlowBaseActivity closes on its success broadcast. The debuggable flag lives on the shared
 * ApplicationInfo, so the @After method clears it again.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.Fragment;

import com.cyrotec.app.plugin.common.OcrFlowBaseActivity;
import com.cyrotec.app.plugin.common.YmtHoldedFragment;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.stat.annotation.PageName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The base fragments in a YmtPluginActivity, and the OCR flow screen. */
@RunWith(RobolectricTestRunner.class)
public class PluginFragmentsTest {

    /**
     * Records the request code together with the picked extra, and counts onActivityDestroy calls.
     */
    public static class Page extends YmtPluginFragment {
        int destroyed;
        String result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = requestCode + " " + data.getStringExtra("picked");
        }

        @Override
        public void onActivityDestroy() {
            destroyed++;
        }
    }

    public static class Held extends YmtHoldedFragment {
    }

    @PageName("named")
    public static class NamedHeld extends YmtHoldedFragment {
    }

    @PageName("screen")
    public static class NamedScreen extends YmtPluginActivity {
    }

    /**
     * Sets or clears FLAG_DEBUGGABLE on the application's info, which makes the screen and
     * fragment checks below treat the build as debug or not.
     */
    static void debug(boolean on) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @After
    public void release() {
        debug(false);
    }

    static void add(YmtPluginActivity activity, Fragment fragment) {
        // Adds the fragment without a container, tagged with its simple class name. Idling
        // afterwards lets work the fragment posted, such as a toast, run before the caller checks.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitNow();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fragmentsLiveInAPluginScreen() {
        ActivityController<YmtPluginActivity> controller = Robolectric.buildActivity(YmtPluginActivity.class).setup();
        YmtPluginActivity activity = controller.get();
        Page page = new Page();
        Held held = new Held();
        add(activity, page);
        add(activity, held);
        assertEquals(activity, page.getPluginActivity());
        assertEquals(activity, held.getContext());
        // The base notifyBack does not consume back.
        assertFalse(page.notifyBack());
        // Taking the controller through a full teardown calls onActivityDestroy exactly once.
        controller.pause().stop().destroy();
        assertEquals(1, page.destroyed);
    }

    @Test
    public void aFragmentGetsTheResultOfTheScreenItStarted() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        Page page = new Page();
        add(activity, page);
        Intent pick = new Intent("pick");
        // Because the fragment started the screen, the activity routes the result back to it with
        // request code 7.
        page.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked", "a.jpg"));
        assertEquals("7 a.jpg", page.result);
    }

    @Test
    public void debugBuildsWarnOfPagesWithoutName() {
        // In a debug build, opening a screen class without @PageName throws, and the message names
        // the class.
        debug(true);
        try {
            Robolectric.buildActivity(YmtPluginActivity.class).setup();
            ShadowLooper.idleMainLooper();
            fail("a screen without @PageName runs in a debug build");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("YmtPluginActivity"));
        }
        // NamedScreen carries @PageName, so it opens. The toast log is reset so that only the
        // fragment checks below are seen.
        YmtPluginActivity activity = Robolectric.buildActivity(NamedScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        // A held fragment that carries @PageName raises no toast.
        add(activity, new NamedHeld());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A held fragment without @PageName shows a toast that starts with its simple class name.
        add(activity, new Held());
        assertEquals("Held 未标记PageName!!!", ShadowToast.getTextOfLatestToast());

        // With debug off, the same unnamed screen and fragment raise nothing.
        debug(false);
        ShadowToast.reset();
        add(Robolectric.buildActivity(YmtPluginActivity.class).setup().get(), new Held());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ocrFlowClosesOnResult() {
        OcrFlowBaseActivity step = Robolectric.buildActivity(OcrFlowBaseActivity.class).setup().get();
        // A broadcast with an unrelated action leaves the step open; only OCR_FLOW_SUCCESS
        // finishes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("other"));
        ShadowLooper.idleMainLooper();
        assertFalse(step.isFinishing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(OcrFlowBaseActivity.OCR_FLOW_SUCCESS));
        ShadowLooper.idleMainLooper();
        assertTrue(step.isFinishing());
    }
}
