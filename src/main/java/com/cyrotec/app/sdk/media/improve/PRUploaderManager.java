/*
 * Static entry point for the draft-upload feature: every method forwards to the PRUploaderHolder
 * singleton. Storage and query calls go to its database helper for Draft records, and upload calls
 * go to its uploader. Uploader inputs are first turned into Draft objects by Convert.toDraft, so
 * both storage and upload work on Draft alone.
 */
package com.cyrotec.app.sdk.media.improve;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Uploader;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Convert;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;

import java.util.List;

import rx.Observable;

public class PRUploaderManager {

    /**
     * 初始化
     */
    public static void init() {
        // Initialisation here only fetches the holder's database helper and discards it; no other
        // setup happens in this class.
        PRUploaderHolder.getInstance().getDbHelper();
    }

    public static void upload(Uploader uploader) {
        upload(Convert.toDraft(uploader));
    }

    public static void upload(Draft draft) {
        PRUploaderHolder.getInstance().getUploader().uploader(draft);
    }

    public static Draft query(int id) {
        return PRUploaderHolder.getInstance().getDbHelper().query(id);
    }

    public static List<Draft> queryAll() {
        return PRUploaderHolder.getInstance().getDbHelper().queryAll();
    }

    public static int delete(int id) {
        return PRUploaderHolder.getInstance().getDbHelper().delete(id);
    }

    public static void deleteAll(List<Integer> ids) {
        PRUploaderHolder.getInstance().getDbHelper().deleteAll(ids);
    }

    public static long insert(Uploader uploader) {
        // There is no separate insert path: the converted draft goes through update and thus
        // insertOrUpdate, whose long result is returned.
        return update(Convert.toDraft(uploader));
    }

    public static long update(Draft draft) {
        return PRUploaderHolder.getInstance().getDbHelper().insertOrUpdate(draft);
    }

    public static boolean isPublishing() {
        return PRUploaderHolder.getInstance().getUploader().isPublishing();
    }

    public static Observable<List<Draft>> queryPublishingDraft() {
        return PRUploaderHolder.getInstance().getDbHelper().queryPublishingDraft();
    }

    public static int updateRemainCount(int id) {
        return PRUploaderHolder.getInstance().getDbHelper().updateRemainCount(id);
    }
}
