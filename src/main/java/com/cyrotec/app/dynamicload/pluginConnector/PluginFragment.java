package com.cyrotec.app.dynamicload.pluginConnector;

import android.app.Activity;

import com.cyrotec.app.activityBase.PageEventFragment;
import com.cyrotec.app.internet.api.API;

/**
 * Base fragment of plug-in pages, shown in a host activity. api sends requests with this page as
 * their stag.
 */
public class PluginFragment extends PageEventFragment {
    protected API api = new API(this);

    public Activity getHostActivity() {
        return getActivity();
    }

    public Activity getAttachActivity() {
        return getHostActivity();
    }
}
