/*
 * Reads the install's distribution channel from the manifest meta-data in a single static lookup.
 */
package com.cyrotec.app.mass.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The distribution channel: the manifest's meta-data CHANNEL, or "" when it has none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns the default when the value is missing or is not a string,
            // so a numeric CHANNEL also gives "".
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
