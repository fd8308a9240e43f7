/*
 * A lazily created singleton. Its install id is kept by CodeManager under the name "gim", created
 * on the first read and reused after that.
 */
package com.cyrotec.app.mass.manager;

public class DeviceInfoManager {
    private static DeviceInfoManager instance;

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * The id of this install of the app.
     */
    public String getGim() {
        return CodeManager.installValue("gim");
    }
}
