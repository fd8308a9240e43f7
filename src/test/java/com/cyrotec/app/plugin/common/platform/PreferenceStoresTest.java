/*
 * Writes and reads through the plug-in's preference stores. YmtPluginPrefrences covers typed
 * values, a per-user encrypted web cookie, dynamic heads, ad data and complaint reasons.
 * CommonPopUpLimitPrefrences covers per-guide counters, and PreloadPreferences covers its own
 * file. RxPrefrences exposes values as Observables, and its watch streams deliver changes
 * asynchronously, so those tests poll with Host.until. Login state set through Host.login decides
 * the cookie key and is reset to 0 after each test.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;
import com.cyrotec.app.mass.preload.PreloadPreferences;
import com.cyrotec.app.plugin.common.CommonPopUpLimitPrefrences;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.util.RxPrefrences;
import com.cyrotec.app.util.SecurityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.observers.TestSubscriber;

/** The plug-in's preference stores. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {

    /**
     * Signs out after every test, since the cookie key depends on the logged-in user id.
     */
    @After
    public void signOut() {
        Host.login(0);
    }

    @Test
    public void pluginPreferencesKeepValuesAndTheCookieEncrypted() {
        YmtPluginPrefrences prefs = YmtPluginApp.getPluginPrefrs();
        prefs.save("b3_int", 7);
        prefs.save("b3_long", 8L);
        prefs.save("b3_bool", true);
        prefs.save("b3_text", "x");
        assertEquals(7, prefs.getInt("b3_int"));
        assertEquals(8L, prefs.getLong("b3_long"));
        assertTrue(prefs.getBool("b3_bool"));
        assertEquals("x", prefs.getString("b3_text"));

        // the cookie as login keeps it and the web view reads it
        Host.login(42);
        // A new instance is used to show the cookie was written to the store, not kept in the
        // object.
        new YmtPluginPrefrences().saveCookie("sid=abc");
        // The key is WEBVIEW_COOKIE followed by the user id, 42 here.
        String kept = new YmtPluginPrefrences().getSharedPreferences().getString(YmtPluginPrefrences.WEBVIEW_COOKIE + 42, null);
        // The stored value is not the plain text, but it decrypts back to it through SecurityUtil.
        assertNotEquals("sid=abc", kept);
        assertEquals("sid=abc", SecurityUtil.decrypt(kept));
        assertEquals("sid=abc", new YmtPluginPrefrences().getCookie());
        Host.login(43);
        // User 43 has nothing under its key, so getCookie returns an empty string, not null.
        assertEquals("", new YmtPluginPrefrences().getCookie());
    }

    @Test
    public void dynamicHeadsAdsAndComplaintReasons() {
        YmtPluginPrefrences prefs = new YmtPluginPrefrences();
        // The later count, 4, replaces 3. The head from the first save is still stored although
        // the second save passed null.
        prefs.saveFindDynamic(3, "head.png");
        prefs.saveFindDynamic(4, null);
        assertEquals(4, prefs.getFindDynamicNews());
        assertTrue(prefs.getSharedPreferences().getAll().containsValue("head.png"));
        // zeroFindDynamic clears both the count and the stored head.
        prefs.zeroFindDynamic();
        assertEquals(0, prefs.getFindDynamicNews());
        assertFalse(prefs.getSharedPreferences().getAll().containsValue("head.png"));

        // Ad data is keyed by a number: a key never saved gives null, and a saved empty map comes
        // back as an empty map.
        assertNull(prefs.getAdData(5));
        prefs.saveAdData(5, new java.util.HashMap<>());
        assertEquals(0, prefs.getAdData(5).size());
        assertNull(prefs.getAdData(6));
        prefs.clearAdData();
        assertNull(prefs.getAdData(5));

        CommonComplainReasonEntity chat = new CommonComplainReasonEntity();
        chat.setType("chat");
        CommonComplainReasonEntity supply = new CommonComplainReasonEntity();
        supply.setType("supply");
        // Reasons are filtered by their type. The entity without a type matches neither query.
        prefs.setComplainReasons(new ArrayList<>(Arrays.asList(chat, supply, new CommonComplainReasonEntity())));
        assertEquals(1, prefs.getCommonComplainReasons("chat").size());
        assertEquals(0, prefs.getCommonComplainReasons("other").size());
    }

    @Test
    public void popUpLimitsCountAndStampEachGuide() {
        // The singleton's counts carry over between tests, so the check is made relative to the
        // count read first.
        CommonPopUpLimitPrefrences limits = CommonPopUpLimitPrefrences.getInstance();
        int before = limits.getCount("b3_guide");
        long now = System.currentTimeMillis();
        limits.doPopUp("b3_guide");
        limits.doPopUp("b3_guide");
        assertEquals(before + 2, limits.getCount("b3_guide"));
        // The stamp is no earlier than the time read before the two calls.
        assertTrue(limits.getLastPopUpTime("b3_guide") >= now);
        // A key never popped up starts at 0 for both the count and the time.
        assertEquals(0, limits.getCount("b3_other"));
        assertEquals(0, limits.getLastPopUpTime("b3_other"));
    }

    @Test
    public void preloadPreferencesHaveTheirOwnFile() {
        PreloadPreferences prefs = PreloadPreferences.getInstance();
        SharedPreferences file = prefs.getSharedPreferences();
        // With both keys removed, the defaults apply: the file observer reads as open and the
        // check flag as set.
        file.edit().remove(PreloadPreferences.KEY_CHECK_PLUGIN_DIR_FLAG).remove(PreloadPreferences.KEY_FILE_OBVERSER_OPEN).commit();
        assertTrue(prefs.isFileObverserOpen());
        prefs.setFileObverserOpen(false);
        assertFalse(prefs.isFileObverserOpen());
        // The flag reads true once and is then consumed.
        assertTrue(prefs.consumePluginDirCheckFlag());
        assertFalse(prefs.consumePluginDirCheckFlag());
        prefs.setUserGuideConfig(null);
        prefs.setLastMainFcode(12);
        assertEquals(12, prefs.getLastMainFcode());
        // The main fcode is kept only in the preload file, not in the plug-in preferences.
        assertEquals(0, YmtPluginApp.getPluginPrefrs().getInt(PreloadPreferences.KEY_LAST_MAIN_FCODE));
    }

    @Test
    public void rxPreferencesStreamValues() throws Exception {
        RxPrefrences rx = RxPrefrences.create("b3_rx");
        TestSubscriber<Integer> watched = new TestSubscriber<>();
        rx.watchInt("count").subscribe(watched);
        // The cast to Object selects the general put, and watchInt still delivers 5.
        rx.put("count", (Object) 5);
        Host.until(() -> watched.getOnNextEvents().size() > 0);
        assertEquals(Arrays.asList(5), watched.getOnNextEvents());
        assertEquals(5, (int) rx.getInt("count").toBlocking().first());
        // A missing int key reads as -1.
        assertEquals(-1, (int) rx.getInt("missing").toBlocking().first());

        List<String> list = Arrays.asList("a", "b");
        TestSubscriber<Object> done = new TestSubscriber<>();
        rx.watch("list", Object.class).subscribe(done);
        // A list is stored as JSON text, so the string getter returns ["a","b"].
        rx.put("list", list);
        Host.until(() -> done.getOnNextEvents().size() > 0);
        assertEquals(Arrays.asList((Object) list), done.getOnNextEvents());
        assertEquals("[\"a\",\"b\"]", rx.getString("list").toBlocking().first());
    }

    @Test
    public void rxPreferencesGiveStoredNumbersAndPlainText() throws Exception {
        RxPrefrences rx = RxPrefrences.create("b3_rx_plain");
        // Written directly as an int rather than through put; get with Integer.class returns it
        // unchanged.
        rx.sharedPreferences().edit().putInt("count", 5).commit();
        assertEquals(Integer.valueOf(5), rx.get("count", Integer.class).toBlocking().first());

        TestSubscriber<String> watched = new TestSubscriber<>();
        rx.watchString("note").subscribe(watched);
        // A plain string containing a space, not JSON, reaches the watcher unchanged and without
        // an error.
        rx.sharedPreferences().edit().putString("note", "good day").commit();
        Host.until(() -> !watched.getOnNextEvents().isEmpty() || !watched.getOnErrorEvents().isEmpty());
        watched.assertNoErrors();
        assertEquals(Arrays.asList("good day"), watched.getOnNextEvents());
    }
}
