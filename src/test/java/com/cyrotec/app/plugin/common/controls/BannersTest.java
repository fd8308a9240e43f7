/*
 * Drives a Banner and an AdvertFrameLayout inside a Robolectric activity against the
 * ad/advertising reply registered before each test, then checks what the code sent for
 * ad/advertising and ya/track. Each test builds its view, then polls with Net.until for state that
 * appears asynchronously, such as the pager adapter or a queued track entry, before it taps or
 * flushes. Static state that a test changes, the ad init time and the client config, is put back
 * in a finally block so later tests do not inherit it.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.entity.ClientConfigEntity;
import com.cyrotec.app.plugin.common.entity.YaTrackConfigEntity;
import com.cyrotec.app.plugin.common.entity.YaTrackEntity;
import com.cyrotec.app.plugin.common.manager.AdvertDataManager;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.view.AdvertFrameLayout;
import com.cyrotec.app.plugin.common.view.Banner;
import com.cyrotec.app.stat.AdvertTrackUtil;
import com.cyrotec.basestyle.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import androidx.viewpager.widget.ViewPager;

/** W5: banners and their ad exposure tracking. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    /**
     * Holds the registered replies; take returns what was sent for a path, and the instance is
     * closed after every test.
     */
    private Net net;
    private YmtPluginActivity activity;

    @Before
    public void start() throws Exception {
        // Two ads, 7 and 8, both with track 2; only ad 7 carries a url, and the tap test expects
        // ad 7 to be the one opened and tracked.
        net = new Net().reply("ad/advertising", "", "{\"status\":0,\"data\":{\"show_ad_ids\":[7,8],\"avai_ads\":[7,8],"
                + "\"ad_materials\":{\"7\":{\"ad_id\":7,\"track\":2,\"attr\":\"a7\",\"ad_title\":\"Melons\",\"url\":\"YmtPluginActivity\"},"
                + "\"8\":{\"ad_id\":8,\"track\":2,\"attr\":\"a8\",\"ad_title\":\"Rice\"}}}}");
        // setup() creates, starts and resumes the activity, so views can be attached and laid out
        // right away.
        activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        net.close();
    }

    /**
     * A down and an up at the same point 20 ms apart form a click; idling the main looper then
     * runs the click work that the view posts.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bannerShowsTheSlotsAdsAndATapOpensOneAndIsTracked() throws Exception {
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        // Slot 31 at height 300; the request taken next must name that slot.
        banner.show(31, 300);
        String ask = net.take("ad/advertising");
        assertTrue(ask.contains("\"ad_pos_id\":31"));
        ViewPager pager = banner.findViewById(R.id.vp_nav_topic);
        // Pages exist only after the reply is applied and the pager is laid out, so both are
        // polled for before counting.
        assertTrue(Net.until(() -> pager.getAdapter() != null && pager.getWidth() > 0));
        // For two ads the test expects four pages, a start on page 1 and one dot per ad.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.ll_dots)).getChildCount());

        Net.later();
        // Taps the middle of the current page, which the later asserts treat as ad 7.
        tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        // the tap's track entry is queued on its own thread: flush once it is there
        List<?> pending = ReflectionHelpers.getStaticField(com.cyrotec.app.plugin.common.util.AdvertTrackUtil.class, "pendingTracks");
        // A flush before the entry lands would send nothing for the tap.
        assertTrue(Net.until(() -> !pending.isEmpty()));
        AdvertTrackUtil.getInstance().flushTrackData();
        String sent = net.take("ya/track");
        // Type 2 with ad 7's attr shows that the click was tracked for the tapped ad.
        assertTrue(sent, sent.contains("\"ad_id\":7,\"type\":2,\"attr\":\"a7\""));
    }

    @Test
    public void aSlotsAdsStillShowWhenTheMonthOldCacheIsCleared() throws Exception {
        // Sets the saved init time a minute past CLEAR_CACHE_LONG, the age the test name calls
        // month old, so the slot loads after the cache is cleared.
        YmtPluginPrefrences.getInstance().saveAdInitTime(System.currentTimeMillis() - AdvertDataManager.CLEAR_CACHE_LONG - 60000);
        try {
            Banner banner = new Banner(activity);
            activity.setContentView(banner);
            banner.show(31, 300);
            net.take("ad/advertising");
            ViewPager pager = banner.findViewById(R.id.vp_nav_topic);
            assertTrue(Net.until(() -> pager.getAdapter() != null && pager.getWidth() > 0));
            Net.later();
            tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
            assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Written back in finally so the aged time never reaches other tests.
            YmtPluginPrefrences.getInstance().saveAdInitTime(0);
        }
    }

    @Test
    public void aHeightWithNoDimenStillShowsTheSlotsAds() throws Exception {
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        // Uses 320 instead of 300, a height that the test name says has no dimen; the same slot
        // request and four pages are still expected.
        banner.show(31, 320);
        assertTrue(net.take("ad/advertising").contains("\"ad_pos_id\":31"));
        ViewPager pager = banner.findViewById(R.id.vp_nav_topic);
        assertTrue(Net.until(() -> pager.getAdapter() != null));
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void advertReportsAnImpressionOnceAfterItsTypesMinimumVisibleTime() throws Exception {
        // Sets an active time of 150 for the main banner type, well below the 400 ms that the ad
        // first stays visible.
        ClientConfigEntity config = new Gson().fromJson("{\"ya_track_config_entity\":{\"main_banner_active_time\":150}}", ClientConfigEntity.class);
        // The config is injected into the static field by reflection and cleared again in finally.
        ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", config);
        try {
            AdvertFrameLayout ad = new AdvertFrameLayout(activity);
            YaTrackEntity entity = new Gson().fromJson("{\"ad_id\":9,\"track\":2,\"attr\":\"a9\"}", YaTrackEntity.class);
            ad.setData(entity, AdvertFrameLayout.MAIN_BANNER);
            activity.setContentView(ad, new ViewGroup.LayoutParams(200, 100));
            // The host shows the window (Robolectric leaves its windows out of this event).
            activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
            // 400 ms of visibility passes the 150 ms minimum, so hiding the view afterwards should
            // mark the entity tracked.
            Net.idleFor(400);
            ad.setVisibility(View.GONE);
            assertTrue(Net.until(() -> entity.isTracked));
            // A second 300 ms showing also passes the minimum, yet the final count allows no
            // second impression because the entity is already tracked.
            ad.setVisibility(View.VISIBLE);
            Net.idleFor(300);
            ad.setVisibility(View.GONE);
            Net.idleFor(200);
            activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        } finally {
            ReflectionHelpers.setStaticField(ClientConfigManager.class, "clientConfigEntity", null);
        }
        AdvertTrackUtil.getInstance().flushTrackData();
        String sent = net.take("ya/track");
        // Splitting on the type 1 text and subtracting one counts its occurrences: a single entry
        // gives two pieces, hence 1.
        assertEquals(sent, 1, sent.split("\"ad_id\":9,\"type\":1").length - 1);
    }
}
