/*
 * Checks how the chat SDK's config providers decide whether init_dialog is sent. With the defaults
 * ChatTestBase installs, the request goes out for a signed-in user but not after logout. A config
 * setting only the phone-number provider lets a signed-out user load dialogs. After a null
 * provider, the holder reports no verified phone.
 */
package com.cyrotec.app.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkConfig;
import com.cyrotec.app.sdk.chat.base.YmtBaseChatSdkManager;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.core.YmtChatCoreManager;
import com.cyrotec.app.sdk.chat.core.interfaces.IConversionHandle;

import org.junit.Test;

public class ChatSdkSetupTest extends ChatTestBase {
    private final IConversionHandle handle = YmtChatCoreManager.getInstance().getConversionHandle();

    @Test
    public void defaultProvidersAskTheHostWhetherTheUserIsSignedIn() throws Exception {
        reply("{\"status\":1}");
        handle.initDialogAndSequence(3);
        assertEquals("/pub/v10/appim/init_dialog", request().getString("path"));
        UserInfoManager.getInstance().logout();
        // Signed out with the default providers, no second request goes out, so requestCount (Weex
        // updates left out) stays 1.
        handle.initDialogAndSequence(3);
        assertEquals(1, requestCount());
    }

    @Test
    public void aConfigReplacesOnlyTheProvidersItSetsAndANullOneFallsBackToTheDefaults() throws Exception {
        UserInfoManager.getInstance().logout();
        YmtBaseChatSdkManager.getInstance().initialize(YmtBaseChatSdkConfig.newBuilder().setPhoneNumProvider(() -> true).build());
        reply("{\"status\":0,\"result\":[{\"dialog_id\":\"c-4\",\"dialog_type\":4}]}");
        handle.initDialogAndSequence(4);
        // The reply's one dialog of type 4 moves init_dialog_page_4 from 0 to 1; await idles the
        // main looper until that value is stored.
        await(() -> YmtPluginApp.getPluginPrefrs().getSharedPreferences().getInt("init_dialog_page_4", 0) == 1);

        YmtBaseChatSdkManager.getInstance().initialize(YmtBaseChatSdkConfig.newBuilder().setPhoneNumProvider(null).build());
        assertFalse(YmtBaseChatSdkHolder.getInstance().getPhoneNumProvider().hasPhoneNumberVerified());
    }
}
