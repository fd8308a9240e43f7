/*
 * Writes, deletes and reads rows of the sys_tips table through the database inherited from
 * BaseMessageDBOp. insertSysTips flattens each ChatCommonTips into one row per ChatSysTipsEntity.
 * The two delete methods remove rows by dialog or by key plus log id. parseSysTips turns a cursor
 * row back into an entity for subclasses that query the table. The public methods are synchronized
 * on the instance, so their calls through one DAO object do not interleave.
 */
package com.cyrotec.app.push.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.ChatSysTipsEntity;

import java.util.List;

/**
 * Base of the system-tips DAO over the sys_tips table.
 */
public class SysTipsDao extends BaseMessageDBOp {

    /**
     * Each tip is stored under its ChatCommonTips' dialog id.
     */
    public synchronized void insertSysTips(List<ChatCommonTips> data) {
        // A null list is a no-op, and no transaction is opened.
        if (data == null) {
            return;
        }
        // The whole batch is one transaction: if anything throws before setTransactionSuccessful,
        // endTransaction in the finally block rolls back every row of the batch.
        database.beginTransaction();
        try {
            for (ChatCommonTips tips : data) {
                // A group with a null msg list adds no rows but does not stop the other groups.
                if (tips.getMsg() == null) {
                    continue;
                }
                for (ChatSysTipsEntity entity : tips.getMsg()) {
                    ContentValues values = new ContentValues();
                    // dialog_id comes from the enclosing group, so the entity's own dialog_id is
                    // not stored.
                    values.put("dialog_id", tips.getDialog_id());
                    values.put("msg_id", entity.getMessage_id());
                    values.put("tips_key", entity.getKey());
                    values.put("log_id", entity.getLog_id());
                    values.put("type", entity.getType());
                    values.put("content", entity.getContent());
                    database.insert("sys_tips", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void deleteSysTips(String dialog_id) {
        database.delete("sys_tips", "dialog_id = ?", new String[]{dialog_id});
    }

    public synchronized void deleteSysTipsByKeys(String key, String logId) {
        database.delete("sys_tips", "tips_key = ? and log_id = ?", new String[]{key, logId});
    }

    /**
     * Reads the current row of a sys_tips cursor over all columns.
     */
    protected ChatSysTipsEntity parseSysTips(Cursor cursor) {
        ChatSysTipsEntity entity = new ChatSysTipsEntity();
        // getColumnIndexOrThrow throws if a column is absent, so the query behind the cursor must
        // select all six columns.
        entity.setDialog_id(cursor.getString(cursor.getColumnIndexOrThrow("dialog_id")));
        entity.setMessage_id(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
        entity.setKey(cursor.getString(cursor.getColumnIndexOrThrow("tips_key")));
        entity.setLog_id(cursor.getString(cursor.getColumnIndexOrThrow("log_id")));
        entity.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        return entity;
    }
}
