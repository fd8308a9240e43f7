package com.cyrotec.app.plugin.common.entity;

/**
 * Public fields only; TrafficDataEntity and TrafficDataList copy them one by one.
 */
public class TrafficData {
    //图片下载流量
    public int image_down;
    //apk下载流量
    public int apk;
    //视频下载流量
    public int video_down;
    //其他下载流量
    public int download;
    //是否开启wifi,true是开启，false是未开启
    public boolean wifi;
    //分类
    public int f_code;
    //流量产生的日期
    public String time;

}
