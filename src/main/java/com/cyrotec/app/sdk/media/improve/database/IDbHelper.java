/*
 * Storage contract for Draft records keyed by an int id, covering whole-record insert-or-update,
 * single-field updates, and an Observable-returning query alongside the synchronous ones.
 */
package com.cyrotec.app.sdk.media.improve.database;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;

import java.util.List;

import rx.Observable;

/**
 * 接口，约束数据库的基本行为
 */
public interface IDbHelper {

    /**
     * 查
     */
    Draft query(int id);

    /**
     * 查所有
     */
    List<Draft> queryAll();

    /**
     * 删
     */
    int delete(int id);

    void deleteAll(List<Integer> ids);

    /**
     * 插入或更新
     */
    long insertOrUpdate(Draft draft);

    /**
     * 更新对应字段
     *
     * @param tag 对应字段
     * @param ext 新值
     */
    int update(int id, String tag, String ext);

    int updateStatus(int id);

    int updateStatus(int id, boolean isBegin);

    int updateVideo(int id, String compressPath);

    /**
     * Stores a thumbnail path together with its width and height in one call.
     */
    int updateThumb(int id, String thumbPath, int width, int height);

    Observable<List<Draft>> queryPublishingDraft();

    int updateRemainCount(int id);
}
