/*
 * Holds traffic records ready to send: setData replaces data with fresh plain TrafficData copies
 * of the given entities, keeping time but leaving ts out; an empty input gives an empty list.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;
import java.util.List;

public class TrafficDataList {
    public List<TrafficData> data;

    public void setData(List<TrafficDataEntity> trafficDatas) {
        this.data = new ArrayList<>();
        for (TrafficData trafficData : trafficDatas) {
            TrafficData trafficData1 = new TrafficData();
            trafficData1.image_down = trafficData.image_down;
            trafficData1.apk = trafficData.apk;
            trafficData1.video_down = trafficData.video_down;
            trafficData1.download = trafficData.download;
            trafficData1.wifi = trafficData.wifi;
            trafficData1.f_code = trafficData.f_code;
            trafficData1.time = trafficData.time;
            data.add(trafficData1);
        }
    }
}
