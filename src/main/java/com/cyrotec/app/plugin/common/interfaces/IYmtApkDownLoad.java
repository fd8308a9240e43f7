/*
 * Declares one completion callback that receives a map of download details keyed by string.
 */
package com.cyrotec.app.plugin.common.interfaces;

import java.util.Map;

public interface IYmtApkDownLoad {
     void complete(Map<String, Object> download_info);
}
