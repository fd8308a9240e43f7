/*
 * Checks that PluginActivityTest.exit returns "kill" while AppUpdateManager's pluginUpdateComplete
 * flag is set and "home+finish" for the same config once it is cleared.
 */
package com.cyrotec.app.lib.update.manager;

import static org.junit.Assert.assertEquals;

import com.cyrotec.app.plugin.common.platform.PluginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished plug-in update makes the back-exit kill the process (package access: the update flag). */
@RunWith(RobolectricTestRunner.class)
public class ExitPlatformTest {

    @Test
    public void exitKillsOnceAPluginUpdateIsDone() throws Exception {
        AppUpdateManager.getInstance().pluginUpdateComplete = true;
        try {
            assertEquals("kill", PluginActivityTest.exit("{\"memory_config\":1}"));
        } finally {
            // The finally clears the shared singleton flag even if the assertion fails, so later
            // tests see it unset.
            AppUpdateManager.getInstance().pluginUpdateComplete = false;
        }
        assertEquals("home+finish", PluginActivityTest.exit("{\"memory_config\":1}"));
    }
}
