/*
 * Keeps one lazily created PageConfigManager and binds it to RxEvents on first creation, so
 * "universal_config_update" JSON events reach onConfigUpdate.
 */
package com.cyrotec.app.plugin.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;

import org.json.JSONObject;

public class PageConfigManager {
    private static PageConfigManager instance ;


    public static PageConfigManager getInstance() {
        AppMethodBeat.i(1537);
        // Binding happens only on the creating call, so the instance is registered once.
        if (instance == null){
            instance = new PageConfigManager();
            RxEvents.getInstance().binding(instance);
        }
        AppMethodBeat.o(1537);
        return instance;
    }
    /**
     * The body is empty, so received configs are ignored unless a subclass overrides this
     * protected method.
     */
    @Receive(tag = "universal_config_update")
    protected void onConfigUpdate(JSONObject configJo){
        
    }
}
