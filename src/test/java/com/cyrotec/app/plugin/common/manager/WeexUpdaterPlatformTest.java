package com.cyrotec.app.plugin.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrotec.app.plugin.common.entity.WeexConfigEntity;
import com.cyrotec.app.plugin.common.platform.Host;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.zpath.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import rx.Subscription;

/** Weex page configuration and bundle pre-download (package access: the updater's busy flags). */
@RunWith(RobolectricTestRunner.class)
public class WeexUpdaterPlatformTest {

    @Test
    public void weexConfigIsUpdatedAndBundlesPreloaded() throws Exception {
        // an earlier test's start may have left an update whose answer went with that test's main looper
        WeexUpdater.getInstance().updating = false;
        WeexUpdater.getInstance().pendingUpdate = false;
        MockWebServer server = Host.server("/dist/weex/update", "{\"status\":0,\"pages\":[{\"name\":\"shop\",\"ver\":3,\"preload\":\"1\","
                + "\"url\":\"http://127.0.0.1:PORT/bundles/shop.js\"}]}", "/bundles/shop.js", "// shop bundle");
        List<Object> updated = new ArrayList<>();
        Subscription seen = RxEvents.getInstance().asObservable(Object.class, "weex_config_updated").subscribe(updated::add);
        WeexUpdater.getInstance().updateWeexConfig(null);
        Host.take(server, "/dist/weex/update");
        Host.take(server, "/bundles/shop.js");
        File bundle = new File(WeexUpdater.WEEX_FILE_CACHE_DIR, MD5.encode("shop3".getBytes()));
        Host.until(bundle::exists);
        seen.unsubscribe();
        // (a start's own update may announce its list too)
        assertTrue(updated.stream().anyMatch(pages -> ((List<?>) pages).size() == 1));
        assertEquals(3, WeexUpdater.getInstance().getConfig("shop").ver);
        Host.until(() -> WeexMMKV.getInstance().loadPageConfigs().size() == 1);
        WeexConfigEntity kept = WeexMMKV.getInstance().loadPageConfigs().get(0);
        assertEquals("shop", kept.name);

        // (the bundle is fetched once the update is done) the versions held go to the server; an expired page is dropped with its bundle
        server.shutdown();
        server = Host.server("/dist/weex/update", "{\"status\":0,\"pages\":[{\"name\":\"shop\",\"ver\":3,\"expired\":\"1\"}]}");
        WeexUpdater.getInstance().updateWeexConfig(null);
        JSONObject asked = new JSONObject(Host.take(server, "/dist/weex/update").getBody().readUtf8());
        assertEquals("shop", asked.getJSONArray("pages").getJSONObject(0).getString("name"));
        Host.until(() -> !bundle.exists());
        assertNull(WeexUpdater.getInstance().getConfig("shop"));
        server.shutdown();
    }

    @Test
    public void aBundleIsWrittenInsideTheCacheFolder() {
        WeexConfigEntity page = new WeexConfigEntity();
        page.name = "list";
        page.ver = 2;
        WeexUpdater.getInstance().writeCacheFile(page, "// list bundle");
        assertTrue(new File(WeexUpdater.WEEX_FILE_CACHE_DIR, MD5.encode("list2".getBytes())).isFile());
    }
}
