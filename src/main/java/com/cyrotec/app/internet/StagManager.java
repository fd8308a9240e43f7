package com.cyrotec.app.internet;

import com.cyrotec.app.mass.YMTSupportApp;

/**
 * manager.StagManager, plus the stag of the page the app is on.
 */
public class StagManager extends com.cyrotec.app.manager.StagManager {

    /** The whole stag trail of the current page, "" when there is none. */
    public static String getCurrentStag() {
        return YMTSupportApp.getApp().getRequestTag();
    }
}
