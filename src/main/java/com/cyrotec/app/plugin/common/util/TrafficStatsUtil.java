/*
 * Keeps running per-day traffic byte counts in a local database and later hands finished days to
 * the log manager. saveTraffic adds a transfer's size to the counter chosen by networkType, in one
 * row per day start, fCode and wifi flag. CheckAndCreateUpLog, run on a background thread when
 * called from the main thread, sends every row from before today as one JSON log entry and then
 * deletes those rows. Both methods use the shared dateFormat to find the day key.
 */
package com.cyrotec.app.plugin.common.util;

import android.os.Looper;

import com.google.gson.Gson;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.mass.YMTApp;
import com.cyrotec.app.plugin.common.db.TrafficStatsDaoImpl;
import com.cyrotec.app.plugin.common.entity.TrafficDataEntity;
import com.cyrotec.app.plugin.common.entity.TrafficDataList;
import com.cyrotec.app.util.ITrafficStatsUtil;
import com.cyrotec.app.log.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrafficStatsUtil implements ITrafficStatsUtil{

    public static final String TRAFFIC_STATS = "traffic_stats";
    /**
     * Holds day precision only, so formatting and then parsing the result truncates a time to
     * local midnight.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void saveTraffic(boolean isWifi, int networkType, int size) {
        try {
            long date = getTodayStartMillis();
            // A non-numeric fCode throws here and is swallowed below, so nothing is recorded.
            int fCode = Integer.valueOf(YMTApp.getApp().getAppInfo().getFCode());

            TrafficStatsDaoImpl trafficStatsDao = new TrafficStatsDaoImpl();
            // The day start, fCode and wifi flag together pick the single row that a transfer adds
            // to.
            TrafficDataEntity trafficDataEntity = trafficStatsDao.queryByTimeAndFCodeAndWifi(date, fCode, isWifi);
            if(trafficDataEntity == null){
                trafficDataEntity = new TrafficDataEntity();
                trafficDataEntity.f_code = fCode;
                trafficDataEntity.ts = date;
                trafficDataEntity.wifi = isWifi;

                // networkType picks one counter; for example type 2 with size 500 adds 500 to
                // video_down. Any value other than 1 to 4 changes no counter, but the row is still
                // inserted or updated.
                if(networkType == 1 ) {
                    trafficDataEntity.apk += size;
                }
                if(networkType == 4 ) {
                    trafficDataEntity.image_down += size;
                }
                if(networkType == 2 ) {
                    trafficDataEntity.video_down += size;
                }
                if(networkType == 3 ) {
                    trafficDataEntity.download += size;
                }
                trafficStatsDao.addTrafficData(trafficDataEntity);
            }else {
                if(networkType == 1 ) {
                    trafficDataEntity.apk += size;
                }
                if(networkType == 4 ) {
                    trafficDataEntity.image_down += size;
                }
                if(networkType == 2 ) {
                    trafficDataEntity.video_down += size;
                }
                if(networkType == 3 ) {
                    trafficDataEntity.download += size;
                }
                trafficStatsDao.update(trafficDataEntity);
            }
        }catch (Exception e){
            // reported by the exception-handler aspect
        }
    }

    public void CheckAndCreateUpLog(){
        try {
            // From the main thread the database work moves to a new thread; from any other thread
            // it runs inline.
            if(Looper.getMainLooper().equals(Looper.myLooper())){
                Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(o -> {
                    uploadPendingTraffic();
                }).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }else
                uploadPendingTraffic();
        }catch (Exception e){
            // reported by the exception-handler aspect
        }
    }

    final void uploadPendingTraffic(){
        try{
            // Locking on the class makes the query, log and delete run as one step across all
            // instances.
            synchronized (TrafficStatsUtil.class) {
                long endTime = getTodayStartMillis();
                TrafficStatsDaoImpl trafficStatsDao = new TrafficStatsDaoImpl();
                // Today's row is left in place so it can keep adding up.
                List<TrafficDataEntity> trafficDataList = trafficStatsDao.queryBeforeDate(endTime);
                LogUtil.debug(ListUtil.isEmpty(trafficDataList) + ">>empty");
                if (!ListUtil.isEmpty(trafficDataList)) {
                    TrafficDataList trafficDataListClass = new TrafficDataList();
                    trafficDataListClass.setData(trafficDataList);

                    LogEntity logEntity = new LogEntity(TRAFFIC_STATS, new Gson().toJson(trafficDataListClass));
                    BaseYMTApp.getApp().getLogManager().addLog(logEntity);

                    // Deleting comes after the log is added, so if addLog throws, the rows stay
                    // for the next call.
                    trafficStatsDao.deleteBeforeDate(endTime);
                }
            }
        }catch (Exception e){
            // reported by the exception-handler aspect
        }
    }

    /**
     * 今天0点的毫秒数
     */
    private long getTodayStartMillis() throws ParseException {
        // A time of 15:30 becomes a date-only string, which parses back to 00:00 of that day in
        // the default time zone.
        return dateFormat.parse(dateFormat.format(System.currentTimeMillis())).getTime();
    }

}
