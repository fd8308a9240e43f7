/*
 * Seeds the app's data directory with what an older install left, then starts the host and checks
 * what its startup did. It checks that the plug-in and its services are wired to the same
 * application object. It checks that the universal config file was turned into boolean
 * matrix_trigger preferences. It checks that a changed version code reset the stored page and
 * config versions.
 */
package com.cyrotec.app.mass.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.mass.preload.database.dao.FileObverserDao;
import com.cyrotec.app.mass.preload.database.interfaces.IFileObverserDao;
import com.cyrotec.app.mass.preload.manager.ApiResponseHandler;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.util.ImplFactory;
import com.cyrotec.app.zpath.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * The plug-in starts once per process, so this class has a sandbox (a process) of its own, and
 * its application is created lazily: the test first leaves on disk what an older app version left
 * (its version code, page versions and the universal config), then lets Robolectric start the host.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "com.cyrotec.app.mass.preload.start")
public class PluginStartTest {

    @Test
    public void hostStartStartsPlugin() throws Exception {
        // The test expects Robolectric to use this directory as the app's data directory, so files
        // written here are what the app reads once it starts.
        File data = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.LIBRARY_PACKAGE_NAME + "-dataDir").toFile();
        // Version code 5 stands for an older install, which the host must see as changed.
        write(new File(data, "shared_prefs/" + BuildConfig.LIBRARY_PACKAGE_NAME + ".xml"),
                "<map><int name=\"key_last_main_fcode\" value=\"5\" /></map>");
        // Nonzero versions that the version change is expected to reset to 0.
        write(new File(data, "shared_prefs/DATA_VERSION.xml"),
                "<map><long name=\"buyer_main_page_struct_version\" value=\"9\" /><long name=\"universal_config_version\" value=\"4\" /></map>");
        // The config file is named by the MD5 of its key; in its values 1 turns a flag on, while 0
        // and 2 leave it off.
        write(new File(data, "app_protected/app_config/universal_config_first/" + MD5.encode("matrix_trigger".getBytes())),
                "{\"init\":1,\"evilMethod\":0,\"io\":1,\"sqlite\":2}");

        // The writes have to come first, since this call is what creates the lazy application and
        // starts the host.
        RuntimeEnvironment.getApplication();

        PreloadApp app = PreloadApp.initServices();
        assertSame(PluginManager.getInstance().getPlugin(BuildConfig.LIBRARY_PACKAGE_NAME).application, app);
        assertSame(app, YmtPluginApp.getInstance());
        assertTrue(ReflectionHelpers.getField(APIManager.getInstance(), "responseHandler") instanceof ApiResponseHandler);
        assertTrue(ImplFactory.getImpl(IFileObverserDao.class) instanceof FileObverserDao);

        SharedPreferences matrix = AppPreferences.getInstance().getPreferences();
        assertTrue(matrix.getBoolean("matrix_trigger_init", false));
        assertTrue(matrix.getBoolean("matrix_trigger_io", false));
        // Defaults of true mean these pass only if false was actually written; trace, absent from
        // the config, is expected to be written false too.
        assertFalse(matrix.getBoolean("matrix_trigger_evilMethod", true));
        assertFalse(matrix.getBoolean("matrix_trigger_sqlite", true));
        assertFalse(matrix.getBoolean("matrix_trigger_trace", true));

        // The version changed from 5: the versions are zeroed and the new code kept, so the next
        // start doesn't reset again.
        SharedPreferences versions = UpdateConfigDataManager.getInstance().getPreferences();
        // A default of -1 tells a reset to 0 apart from a missing key.
        assertEquals(0, versions.getLong("buyer_main_page_struct_version", -1));
        assertEquals(0, versions.getLong("universal_config_version", -1));
        assertEquals(BaseYMTApp.getApp().getAppInfo().getVersionCode(), PreloadPreferences.getInstance().getLastMainFcode());
    }

    /**
     * Creates any missing parent directories, then writes the text as UTF-8.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
