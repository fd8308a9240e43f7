/*
 * Wraps a TrafficData record with a day timestamp: the copy constructor takes the traffic
 * counters, wifi flag and f_code from the source but sets time and ts from the current day instead
 * of the source's time.
 */
package com.cyrotec.app.plugin.common.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TrafficDataEntity extends TrafficData {
    //流量产生的日期转换成long 类型的时间戳
    public long ts;

    SimpleDateFormat date_format_first = new SimpleDateFormat("yyyy-MM-dd");

    public TrafficDataEntity(TrafficData trafficData) {
        this.image_down = trafficData.image_down;
        this.apk = trafficData.apk;
        this.video_down = trafficData.video_down;
        this.download = trafficData.download;
        this.wifi = trafficData.wifi;
        this.f_code = trafficData.f_code;
        try {
            // Formatting and then parsing drops the time of day, so ts is midnight of the current
            // day in the default time zone.
            time = date_format_first.format(System.currentTimeMillis());
            ts = date_format_first.parse(time).getTime();
        } catch (ParseException e) {
            ts = 0L;
            time = "";
        }
    }


    public TrafficDataEntity() {
    }
}
