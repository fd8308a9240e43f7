/*
 * Each test points the app at a MockWebServer from Host.server with canned replies and triggers a
 * config manager. It then waits for the request or the main-looper work this causes and reads the
 * values back from the managers and preferences. Host.config seeds the universal config through
 * one full update with new_updated_time 7 and version 1, so later updates in a test build on that.
 * stored reads the preferences where UpdateConfigDataManager records each sync's version and
 * server time.
 */
package com.cyrotec.app.plugin.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.manager.CategoryFetchManager;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.LoginTestConfManager;
import com.cyrotec.app.plugin.common.manager.PurchaseChannelManager;
import com.cyrotec.app.plugin.common.manager.SupplyPurchaseManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.manager.UpdateConfigDataManager;
import com.cyrotec.app.plugin.common.manager.UserIdentityCategoryManager;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.rxbus.RxEvents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

/** Configuration the app syncs from its server and reads back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {

    /**
     * Path of the universal config update request, the same one Host.config answers.
     */
    static final String DIFF = "/appop/opconf/conf_update/diff_union";

    /**
     * Gives -1 for a key never written.
     */
    static long stored(String key) {
        return UpdateConfigDataManager.getInstance().getConfigDataVersionSP().getLong(key, -1);
    }

    @Test
    public void universalConfigIsDownloadedStoredAndRead() throws Exception {
        // A full update reply carrying new_updated_time 77 and a client_config with the service
        // phone.
        MockWebServer server = Host.server(DIFF, "{\"status\":0,\"new_updated_time\":77,\"result\":"
                + "{\"client_config\":{\"service_phone\":\"4001112222\",\"memory_config\":1}}}");
        // The held version is cleared first, so asking for version 5 starts a download.
        UniversalConfigManager.resetConfigVersion();
        List<Object> updates = new ArrayList<>();
        // Subscribed before the update starts so its event cannot be missed, and unsubscribed once
        // it is seen because the bus outlives the test.
        Subscription seen = RxEvents.getInstance().asObservable(Object.class, UniversalConfigManager.UNIVERSAL_CONFIG_UPDATE).subscribe(updates::add);
        UniversalConfigManager.getInstance().universalConfigUpdate(5);
        RecordedRequest request = Host.take(server, DIFF);
        assertTrue(new JSONObject(request.getBody().readUtf8()).has("last_req_time"));
        Host.until(() -> updates.size() == 1);
        seen.unsubscribe();
        assertEquals("4001112222", UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config").getString("service_phone"));
        assertEquals("4001112222", ClientConfigManager.getYMT_TEL());
        // The version may be written after the event, so the test waits for it rather than reading
        // it once.
        Host.until(() -> stored(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION) == 5);
        assertEquals(77, stored(UpdateConfigDataManager.NEW_UPDATED_TIME));
        server.shutdown();
    }

    @Test
    public void updatesMergeAreSkippedOrKeptOnFailure() throws Exception {
        Host.config("{\"client_config\":{\"a\":1,\"b\":1},\"other\":{\"x\":1}}");
        MockWebServer server = Host.server(DIFF, "{\"status\":0,\"new_updated_time\":8,\"result\":{\"client_config\":{\"b\":2}}}");
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(2);
        // Seeding left new_updated_time 7, so this update for version 2 sends last_req_time 7, the
        // time of the previous sync.
        assertEquals(7, new JSONObject(Host.take(server, DIFF).getBody().readUtf8()).getLong("last_req_time"));
        // Merging works per section and key: a is kept at 1, b takes the new 2, and the other
        // section is untouched.
        JSONObject merged = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
        assertEquals(1, merged.getInt("a"));
        assertEquals(2, merged.getInt("b"));
        assertEquals(1, UniversalConfigManager.getInstance().getYmtConfigJsonObj("other").getInt("x"));

        // a version already held is not asked for
        UniversalConfigManager.getInstance().universalConfigUpdate(2);
        // takeRequest gives null when nothing arrives within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        server.shutdown();

        // a refused update keeps the config and still records the version
        server = Host.server(DIFF, "{\"status\":3,\"result\":{\"client_config\":{\"b\":9}}}");
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(4);
        // Status 3 is not applied, so b stays 2 while version 4 is still stored.
        assertEquals(2, UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config").getInt("b"));
        assertEquals(4, stored(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION));
        server.shutdown();
    }

    @Test
    public void aConfigThatIsNotAnObjectIsStoredWithTheUpdate() throws Exception {
        // tags is an array, not an object, so the update's ["x"] replaces ["a"] whole and
        // getYmtConfig returns its JSON text, while client_config still merges and takes b 2.
        Host.config("{\"client_config\":{\"a\":1},\"tags\":[\"a\"]}");
        MockWebServer server = Host.server(DIFF, "{\"status\":0,\"new_updated_time\":8,\"result\":{\"client_config\":{\"b\":2},\"tags\":[\"x\"]}}");
        UniversalConfigManager.checkUniversalConfigDir();
        UniversalConfigManager.getInstance().getUniversalConfigFromNet(2);
        assertEquals(2, UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config").getInt("b"));
        assertEquals("[\"x\"]", UniversalConfigManager.getInstance().getYmtConfig("tags"));
        server.shutdown();
    }

    @Test
    public void clientConfigFallsBackToDefaults() throws Exception {
        // An empty service_phone falls back to 4000000000 and a missing example text to an empty
        // string; video_record_display 2 gives false, and only 1, seeded next, gives true.
        Host.config("{\"client_config\":{\"service_phone\":\"\",\"splash_wait_check\":0,\"video_record_display\":2}}");
        assertEquals("4000000000", ClientConfigManager.getYMT_TEL());
        assertEquals(0, ClientConfigManager.getSplashCheckWait());
        assertFalse(ClientConfigManager.getVideoRecordSwitch());
        assertEquals("", ClientConfigManager.getExampleText());
        Host.config("{\"client_config\":{\"video_record_display\":1}}");
        assertTrue(ClientConfigManager.getVideoRecordSwitch());
    }

    @Test
    public void startupConfigIsSeededOncePerAppVersion() {
        // After version 1 is stored, seeding leaves the update library's BUILD_TIME as the stored
        // app version.
        AppPreferences.getInstance().setAppVersion(1);
        UpdateConfigDataManager.getInstance().copyStartupConfigData();
        assertEquals((long) com.cyrotec.app.lib.update.BuildConfig.BUILD_TIME, AppPreferences.getInstance().getAppVersion());
    }

    @Test
    public void loginTestConfIsStoredAndAnnounced() throws Exception {
        // No pages are given, so the router reloads its bundled table, which routes the
        // ocr_risk_user page opened from the activity built below.
        Host.routes();
        MockWebServer server = Host.server("/appop/opconf/conf_update/login_testconf", "{\"status\":0,\"video_upload_type\":2,"
                + "\"seller_tab_name\":4,\"seller_publish_guide\":1,\"supply_publish_simple\":1,\"ocr_risk_user\":\"YmtPluginActivity?risk=1\"}");
        YmtPluginActivity front = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        List<Object> announced = new ArrayList<>();
        Subscription seen = RxEvents.getInstance().asObservable(Object.class, LoginTestConfManager.RX_TEST_CONFIG).subscribe(announced::add);
        LoginTestConfManager.fetchLoginTestConf();
        Host.take(server, "/appop/opconf/conf_update/login_testconf");
        Host.until(() -> announced.size() == 1);
        seen.unsubscribe();
        assertEquals(2, YmtPluginPrefrences.getInstance().getInt("video_upload_type"));
        assertEquals(4, YmtPluginPrefrences.getInstance().getSellerTabName());
        // The page named by ocr_risk_user is started from the front activity, carrying risk=1 from
        // its query.
        assertEquals("1", shadowOf(front).getNextStartedActivity().getStringExtra("risk"));
        List<Boolean> simple = new ArrayList<>();
        // Polled with a fresh subscription on each pass until one emits true, the value for
        // supply_publish_simple 1.
        Host.until(() -> {
            LoginTestConfManager.getSupplyPublishConf().subscribe(simple::add);
            return simple.contains(true);
        });
        server.shutdown();
    }

    @Test
    public void userTagsAreFetchedKeptAndLookedUp() throws Exception {
        // Tags come in two lists: cert, found by group and type id, and dyn, found by name_short.
        MockWebServer server = Host.server("/uc/ucenter/index/appget_ymt_tags", "{\"status\":0,"
                + "\"cert\":[{\"group_id\":1,\"type_id\":2,\"name_short\":\"V\"}],\"dyn\":[{\"group_id\":7,\"type_id\":1,\"name_short\":\"hot\"}]}");
        // The results are read right after saveYmtTags returns, with no wait.
        YmtTagsConfigManager.getInstance().saveYmtTags(9);
        // Group 1 type 2 finds V, type 3 has no tag and gives null, and dyn name hot gives type id
        // 1.
        assertEquals("V", YmtTagsConfigManager.getInstance().getYmtTagByGroupIdAndTypeId(1, 2).name_short);
        assertNull(YmtTagsConfigManager.getInstance().getYmtTagByGroupIdAndTypeId(1, 3));
        assertEquals(1, YmtTagsConfigManager.getInstance().getDynamicTagByType("hot").type_id);
        assertEquals(9, stored(UpdateConfigDataManager.YMT_TAGS_VERSION));
        assertEquals(2, new JSONObject(AppPreferences.getInstance().getYmtTags()).getJSONArray("cert").getJSONObject(0).getInt("type_id"));
        server.shutdown();
    }

    @Test
    public void identitySupplyAndCategoryLookups() throws Exception {
        // One config seeds both lookup tables: identity sub type 3 named Wholesaler, one unit, and
        // packaging unit 5.
        Host.config("{\"user_identity_categories_config\":{\"data\":[{\"sub_types\":[{\"type_id\":3,\"name\":\"Wholesaler\"}]}]},"
                + "\"supply_purchase_config\":{\"units\":[{\"id\":1,\"name\":\"kg\"}],\"agri_res\":{\"packaging_units\":[5]}}}");
        assertEquals("Wholesaler", UserIdentityCategoryManager.getInstance().getUserIdCategorySubTypeName(3));
        // An unknown sub type id gives an empty string, not null.
        assertEquals("", UserIdentityCategoryManager.getInstance().getUserIdCategorySubTypeName(4));
        assertEquals(1, SupplyPurchaseManager.getInstance().ymtUnits().size());
        assertEquals(5, (int) SupplyPurchaseManager.getInstance().getAgriResPackagingUnits().get(0));

        MockWebServer server = Host.server("/cp/v1/class/list", "{\"status\":0,\"result\":[{\"id\":11,\"name\":\"Apple\"}]}");
        // The class id goes out as the class_id query parameter, and the returned product's upid
        // is 3, the queried id, which the reply itself does not carry.
        List<Product> level1 = CategoryFetchManager.queryFirstLevelCategoriesByClassId(3);
        assertEquals("3", Host.take(server, "/cp/v1/class/list").getRequestUrl().queryParameter("class_id"));
        assertEquals(1, level1.size());
        assertEquals(3, level1.get(0).getUpid());
        server.shutdown();
    }

    @Test
    public void purchaseChannelRedDotFollowsItsRecords() {
        PurchaseChannelManager channels = PurchaseChannelManager.getInstance();
        // Stored red-dot records are cleared first, so the count depends only on the data set
        // next.
        AppPreferences.getInstance().getBaseSharedPreferences().edit().remove(PurchaseChannelManager.KEY).commit();
        // veg has red_point 1 and fruit has none, giving one red dot.
        channels.setData("[{\"name\":\"veg\",\"tag\":1,\"red_point\":1,\"interval\":86400},{\"name\":\"fruit\",\"tag\":2}]");
        assertEquals(1, channels.getRedNumber());
        // A record under 1veg, the tag followed by the name, marks veg as seen now with interval
        // 86400, so after checkItemHandler the count drops to 0.
        AppPreferences.getInstance().getBaseSharedPreferences().edit().putString(PurchaseChannelManager.KEY,
                "{\"1veg\":{\"time\":" + System.currentTimeMillis() + ",\"interval\":86400}}").commit();
        channels.checkItemHandler();
        assertEquals(0, channels.getRedNumber());
        // Data that is not JSON leaves no red dots.
        channels.setData("not json");
        assertEquals(0, channels.getRedNumber());
    }
}
