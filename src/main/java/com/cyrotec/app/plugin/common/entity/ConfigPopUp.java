/*
 * Couples a CommonPopupEntity with a list of scenes, each of them a page id and a day count.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;

public class ConfigPopUp {
    public CommonPopupEntity popup;
    public ArrayList<ConfigPopUpScene> showList;

    public static class ConfigPopUpScene {
        public int count_day;
        public String page_id;
    }
}
