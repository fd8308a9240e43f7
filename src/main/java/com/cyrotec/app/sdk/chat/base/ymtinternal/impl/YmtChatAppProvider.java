/*
 * Adapts the chat SDK's IAppProvider to the host app by forwarding each call to a static app
 * accessor; it keeps no state.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.sdk.chat.base.proxy.IAppProvider;

public class YmtChatAppProvider implements IAppProvider {
    @Override
    public IStagPage getCurrentStagPage() {
        return YMTSupportApp.getApp().getCurrentStagPage();
    }

    @Override
    public boolean isDebug() {
        return YMTSupportApp.getApp().isDebug();
    }

    @Override
    public BaseYMTApp getApp() {
        return BaseYMTApp.getApp();
    }
}
