/*
 * Picks a notification-guide video URL from the client_config entry of the universal config,
 * matched to the device's UI version. findVideoGuide returns the cached targetUrl if it is set.
 * Otherwise it hands the notification_guide_videos object to parseVideoGuide, which picks an entry
 * and fills targetUrl and configText. Both are static state shared by all callers, so
 * getConfigText only has a value after findVideoGuide has found an entry.
 */
package com.cyrotec.app.plugin.common.util;

import android.text.TextUtils;

import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.OSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationGuideUtil {
    /**
     * Empty means not resolved yet; once set, findVideoGuide stops reading the config.
     */
    private static String targetUrl = "";
    private static String configText = "";

    public static String getConfigText() {
        return configText;
    }

    /**
     * Expects an object keyed by the first word of the UI version, each key mapping to an array of
     * objects with target_url, min_version_number and an optional config_text. It returns an empty
     * string whenever nothing matches.
     */
    private static String parseVideoGuide(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return "";
        }

        try {
            JSONObject jsonObjects = new JSONObject(configJson);

            String uiVersion = OSUtil.getInstance().getUIVersion();
            float number = parseUIVersionToNumber(uiVersion);
            if (!TextUtils.isEmpty(uiVersion)) {
                // Only the first space-separated word selects the array, while the second word
                // supplies the number compared below.
                String[] strings = uiVersion.split(" ");
                String s = strings[0];
                if (jsonObjects.has(s)) {
                    Object object = jsonObjects.get(s);
                    if (object instanceof JSONArray) {
                        JSONArray array = jsonObjects.getJSONArray(s);
                        JSONObject bestConfigObject = null;
                        double lastBestNumber = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject videoUrlObject = (JSONObject) array.get(i);
                            if (videoUrlObject == null || !videoUrlObject.has("target_url") || !videoUrlObject.has("min_version_number")) {
                                continue;
                            }
                            double currentNumber = videoUrlObject.getDouble("min_version_number");
                            // Keeps the highest min_version_number not above the device number, so
                            // a device at 12.0 with entries 10, 11 and 13 picks 11. On equal
                            // numbers the later entry wins because of the >= comparison.
                            if (number >= currentNumber && currentNumber >= lastBestNumber) {
                                bestConfigObject = videoUrlObject;
                                lastBestNumber = currentNumber;
                            }
                        }

                        if (bestConfigObject != null) {
                            targetUrl = bestConfigObject.getString("target_url");
                            configText = bestConfigObject.optString("config_text");
                        } else {
                            // No entry is low enough for this device, so nothing is cached and the
                            // next findVideoGuide call tries again.
                            return "";
                        }
                        // A missing or empty config_text falls back to built-in default text.
                        if (TextUtils.isEmpty(configText))
                            configText = "\u67e5\u770b\u901a\u77e5\u8bbe\u7f6e\u5c0f\u89c6\u9891\uff0c\u901a\u77e5\u8bbe\u7f6e\u66f4\u7b80\u5355\u5566";
                        return targetUrl;
                    }
                }
            }
        } catch (Throwable e) {
            LocalLog.log(e);
            return "";
        }
        return "";
    }

    public static String findVideoGuide() {
        String url = "";
        if (!TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        JSONObject jsonObject = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
        if (jsonObject != null) {
            if (jsonObject.has("notification_guide_videos")) {
                try {
                    jsonObject = jsonObject.getJSONObject("notification_guide_videos");
                    if (jsonObject != null) {
                        url = parseVideoGuide(jsonObject.toString());
                    }
                } catch (Throwable e) {
                    LocalLog.log(e);
                }
            }
        }
        return url;
    }

    /**
     * 从uiversion解析数字版本号
     *
     * @param uiVersion
     * @return
     */
    public static float parseUIVersionToNumber(String uiVersion) {
        float result = 0;
        if (!TextUtils.isEmpty(uiVersion)) {
            String[] split = uiVersion.split(" ");
            String versionTemp = "";
            if (split.length > 1) {
                versionTemp = split[1];
            }
            if (!TextUtils.isEmpty(versionTemp)) {
                int index = 0;
                for (int i = 0; i < versionTemp.length(); i++) {
                    if (Character.isDigit(versionTemp.charAt(i))) {
                        index = i;
                        break;
                    }
                }
                String numberVersion = versionTemp.substring(index);
                /*数字版本号最多保留一个小数点*/
                String[] numbers = numberVersion.split("\\.");
                if (numbers.length > 1)
                    numberVersion = numbers[0] + "." + numbers[1];
                LogUtil.debug("uiversion in number:" + numberVersion);
                result = Float.parseFloat(numberVersion);
            }
        }
        return result;
    }
}
