/*
 * Holds five serializable integer active-time settings, each 0 unless set.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class YaTrackConfigEntity implements Serializable {
    public int circle_active_time;
    public int main_banner_active_time;
    public int main_horizontal_active_time;
    public int supply_hall_active_time;
    public int supply_recommend_active_time;
}
