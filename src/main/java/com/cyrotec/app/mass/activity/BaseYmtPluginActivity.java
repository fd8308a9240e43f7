package com.cyrotec.app.mass.activity;

import com.cyrotec.app.activityBase.PageEventActivity;
import com.cyrotec.app.internet.api.API;

/**
 * Base of the plug-ins' screens; api sends requests with this screen as their stag.
 */
public class BaseYmtPluginActivity extends PageEventActivity {
    protected API api = new API(this);
}
