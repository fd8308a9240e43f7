/*
 * Declares one method that takes a list of permission strings to start video playback.
 */
package com.cyrotec.app.plugin.common.interfaces;

import java.util.ArrayList;

public interface IAutoPlayVideoUI {

    public void autoStartPlayingVideo(
            ArrayList<String> contactRequiredPermissions);
}
