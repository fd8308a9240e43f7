/*
 * Supplies the host application object, its debug flag and the current stag page.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.stag.IStagPage;

public interface IAppProvider {

    BaseYMTApp getApp();

    boolean isDebug();

    IStagPage getCurrentStagPage();
}
