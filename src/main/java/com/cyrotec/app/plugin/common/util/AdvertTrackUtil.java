/*
 * Records advert tracking events and uploads them to the server by two routes. The queue route
 * (cacheTrackData, addTrackDataDb) adds events on a new thread to the static pendingTracks list,
 * which is uploaded in one synchronous request when it holds ten or more events or when
 * flushTrackData is called, and cleared only after a successful reply. The direct route
 * (postTrackData, addTrackData) sends one event asynchronously and, if the upload fails or returns
 * a non-zero status, stores it locally through AdvertLogDaoImpl. Both places that touch
 * pendingTracks do so while synchronized on the list itself.
 */
package com.cyrotec.app.plugin.common.util;

import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.mass.apiEntity.AdTrackData;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.mass.util.IAdvertTrackUtil;
import com.cyrotec.app.plugin.common.api.AdTrackDataExt;
import com.cyrotec.app.plugin.common.api.SplashClientApi;
import com.cyrotec.app.plugin.common.db.AdvertLogDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Util for tracking ATD
 *
 */
public class AdvertTrackUtil implements IAdvertTrackUtil {
    public static final Object object = new Object();
    /**
     * Queue size at which queueTrackData uploads right away; below it, events wait for
     * flushTrackData or a later add.
     */
    private static final int FLUSH_THRESHOLD = 10;//达到10条时，直接flush
    /**
     * Once the list holds this many events, new queued events are dropped; the list only grows
     * this far while uploads keep failing.
     */
    private static final int MAX_CACHE_SIZE = 100;//总缓存的广告条数上限，超过则丢弃
    static List<AdTrackData> pendingTracks = new ArrayList<>();//缓存

    /**
     * 创建TrackData
     * 
     * @param ad_id:
     *            广告id
     * @param type:
     *            行为类型
     * @param attr:
     *            除以上两项之外的数据
     * @return AdTrackData对象
     */
    public AdTrackData createDefaultTrackData(int ad_id, int type, String attr) {
        return createTrackData(ad_id, type, attr, 0);
    }

    public AdTrackData createTrackData(int ad_id, int type, String attr, long duration) {
        AdTrackDataExt adTrackData = new AdTrackDataExt();
        adTrackData.ad_id = ad_id;
        adTrackData.type = type;
        adTrackData.attr = attr;
        // ts is the creation time in milliseconds; the default variant passes a duration of 0.
        adTrackData.ts = System.currentTimeMillis();
        adTrackData.duration = duration;
        return adTrackData;
    }

    @Override
    public void cacheTrackData(int ad_id, int type, final String attr) {
        AdTrackData adTrackData = createDefaultTrackData(ad_id,type,attr);
        queueTrackData(adTrackData);
    }

    public void addTrackDataDb(int ad_id, int type, final String attr,long duration) {
        final AdTrackData adTrackData = createTrackData(ad_id,type,attr,duration);
        queueTrackData(adTrackData);
    }

    public void queueTrackData(final AdTrackData data) {
        //切换到子线程操作
        Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                synchronized (pendingTracks) {
                    //若缓存超过最大值，则丢弃
                    if (pendingTracks.size() < MAX_CACHE_SIZE) {
                        pendingTracks.add(data);
                    }
                    //缓存达到阈值，直接flush
                    if (pendingTracks.size() >= FLUSH_THRESHOLD) {
                        flushPendingTracks();
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe();//切换回主线程
    }

    @Override
    public void flushTrackData() {
        //切换到子线程操作
        Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                synchronized (pendingTracks) {
                    flushPendingTracks();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe();//切换回主线程

    }

    /**
     * Callers must hold the pendingTracks lock, because this reads and clears the shared list; the
     * request runs synchronously on the calling worker thread.
     */
    final void flushPendingTracks() {
        if (pendingTracks == null || pendingTracks.size() == 0) {

            return;
        }
        // The whole pending list goes into one request; a null response, an unsuccessful response
        // or an error status leaves every event in place for the next flush.
        DataResponse response = API.fetchDataSync(new SplashClientApi.AdTrackRequest(pendingTracks), "");
        if (response != null && response.success && response.responseData != null) {//请求成功
            SplashClientApi.AdTrackResponse adTrackResponse = (SplashClientApi.AdTrackResponse) response.responseData;
            if (adTrackResponse != null && !adTrackResponse.isStatusError()) {
                pendingTracks.clear();
            }
        }
    }

    public void sendTrackData(final AdTrackData adTrackData) {
        final List<AdTrackData> list = new ArrayList<>();
        list.add(adTrackData);
        SplashClientApi.AdTrackRequest request = new SplashClientApi.AdTrackRequest(list);
        API.fetch(request, new APICallback<SplashClientApi.AdTrackResponse>(){
            @Override
            public void completedResponse(IAPIRequest request, SplashClientApi.AdTrackResponse response) {
                // Status 0 counts as accepted; any other status, like a transport failure below,
                // saves the event through AdvertLogDaoImpl on a new thread so the database write
                // stays off the main thread.
                if (response != null && response.getStatus()==0) {
                    list.clear();
                } else {
                    //上报失败，存入本地
                    Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            new AdvertLogDaoImpl().addTrackData(adTrackData);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe();
                    list.clear();
                }
            }
            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        new AdvertLogDaoImpl().addTrackData(adTrackData);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe();
                // After the event is queued for saving, the inherited failure handling still runs.
                super.failedResponse(statusCode, content, headers);
            }
        },"");
    }


    @Override
    public void postTrackData(int ad_id, int type, final String attr) {
        AdTrackData adTrackData =  createDefaultTrackData(ad_id,type,attr);
        sendTrackData(adTrackData);
    }


    public void addTrackData(int ad_id,int type,String attr,long duration){
        AdTrackData adTrackData =  createTrackData(ad_id,type,attr,duration);
        sendTrackData(adTrackData);
    }

}
