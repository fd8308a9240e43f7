/*
 * Stores and reads chat messages in a local SQL database through one lazily created shared
 * instance. Each message goes into the `message` table; when its msg_type is 1, its content,
 * msg_id, dialog_id and action_time are also copied into `message_content`. Callers insert
 * messages, page through a dialog newest-first, and collect msg_ids of unread messages. They also
 * rewrite a message's status, type, content, ids or meta in place. Several updates and deletes
 * touch both tables, matched by msg_id or dialog_id. All access goes through the inherited
 * `database` handle, and most public methods are synchronized on the instance.
 */
package com.cyrotec.app.sdk.chat.dao.ymtinternal.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.cyrotec.app.push.dao.BaseMessageOp;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.dao.interfaces.IMessageDao;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;

/**
 * Implements the message DAO on top of BaseMessageOp, which supplies the `database` field and the
 * `resetDatabase` call used below.
 */
public class YmtMessageImpl extends BaseMessageOp implements IMessageDao {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile YmtMessageImpl INSTANCE;

    private final YmtBaseChatSdkHolder mHolder;

    /**
     * The first null check skips locking once the instance exists; the second check, inside the
     * lock, stops two racing threads from both constructing one.
     */
    public static YmtMessageImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtMessageImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtMessageImpl();
                }
            }
        }
        return INSTANCE;
    }

    private YmtMessageImpl() {
        // The holder is captured once here and is read only in insertMessage, to decide whether to
        // print stack traces.
        mHolder = YmtBaseChatSdkHolder.getInstance();
    }

    @Override
    public synchronized long insertMessage(YmtMessage msg) {
        // Stays -1 when an SQLException is thrown before the insert returns; otherwise it holds
        // whatever the insert reported.
        long row = -1;
        ContentValues cv;
        try {
            cv = new ContentValues();
            cv.put("dialog_id", msg.getDialog_id());
            cv.put("dialog_native_id", msg.getDialog_native_id());
            cv.put("customer_id", msg.getCustomer_id());
            cv.put("msg_id", msg.getMsgId());
            cv.put("content", msg.getContent());
            cv.put("msg_type", msg.getMsg_type());
            cv.put("action_time", msg.getAction_time());
            cv.put("msg_meta", msg.getMeta());
            // The boolean is stored as 1 or 0; fillMessages reads any nonzero value back as true.
            cv.put("is_mine", msg.isIs_mine() ? 1 : 0);
            cv.put("status", msg.getStatus());
            row = database.insert("message", null, cv);
            //消息内容
            if (msg.getMsg_type() == 1) {
                // Only messages with msg_type 1 get a message_content row. The id and time are
                // bound as strings built by concatenation, so msgId 42 becomes "42".
                database.execSQL("INSERT INTO message_content(content,msg_id,dialog_id,action_time) VALUES( ?," +
                                "?,?,? )",
                        new String[]{msg.getContent(), "" + msg.getMsgId(),
                                msg.getDialog_id(), "" + (msg.getAction_time())});
            }
        } catch (SQLException e) {
            // Any SQLException from either insert is logged and resetDatabase is called. The trace
            // is printed only when the app provider reports debug, and the method then returns
            // row.
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtMessageImpl");
            resetDatabase();
            if (mHolder.getAppProvider().isDebug())
                e.printStackTrace();
        }

        return row;
    }

    @Override
    public synchronized ArrayList<YmtMessage> queryMessagesByDialogId(String dialogId, int limit, int offset) {
        // A missing or closed database yields an empty list instead of an exception.
        if (database == null || !database.isOpen()) {
            return new ArrayList<>();
        }

        ArrayList<YmtMessage> mList = new ArrayList<>();
        // The limit string is "offset,limit". With offset 20 and limit 10 it is "20,10", so SQLite
        // skips 20 rows and returns up to 10. Rows with status 2 are left out, and the newest
        // action_time comes first.
        Cursor c = database.query("message", null, "status <> 2 and dialog_id = ?", new String[]{dialogId}, null,
                null, "action_time desc", offset + "," + limit);
        if (c != null) {
            while (c.moveToNext()) {
                // Each row is mapped through fillMessages, which needs every column; that is why
                // the projection above is null. The cursor is closed after the loop.
                mList.add(fillMessages(c));
            }
            c.close();
        }
        return mList;
    }

    @Override
    public synchronized ArrayList<Long> queryUnreadMsgByDialogId(String dialogId) {
        if (database == null || !database.isOpen()) {
            return new ArrayList<>();
        }
        ArrayList<Long> mList = new ArrayList<>();
        // Counts a message as unread only when its status is exactly 100 and it was not sent by
        // the local user (is_mine 0).
        Cursor c = database.query("message", new String[]{"msg_id"}, "status = 100 and is_mine=0 and dialog_id = ?", new String[]{dialogId}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                mList.add(c.getLong(0));
            }
            c.close();
        }
        return mList;
    }
    @Override
    public synchronized ArrayList<Long> queryUnreadMsgByDialogId(String dialogId, String connectId) {
        if (database == null || !database.isOpen()) {
            return new ArrayList<>();
        }
        ArrayList<Long> mList = new ArrayList<>();
        // The second bound argument is compared with msg_type. A connectId of "5" therefore keeps
        // only unread messages whose msg_type is 5.
        Cursor c = database.query("message", new String[]{"msg_id"}, "status = 100 and is_mine=0 and dialog_id = ? and msg_type = ?" , new String[]{dialogId,connectId}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                mList.add(c.getLong(0));
            }
            c.close();
        }
        return mList;
    }

    @Override
    public synchronized ArrayList<Long> queryUnreadMsgWithoutVoiceMsgByDialogId(String dialogId) {
        if (database == null || !database.isOpen()) {
            return new ArrayList<>();
        }
        ArrayList<Long> mList = new ArrayList<>();
        // Unlike the unread queries above, any status except 101 qualifies here, and rows with
        // msg_type 3 are excluded.
        Cursor c = database.query("message", new String[]{"msg_id"}, "msg_type <> 3 and status <> 101 and is_mine=0 and dialog_id = ?", new String[]{dialogId}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                mList.add(c.getLong(0));
            }
            c.close();
        }
        return mList;
    }


    @Override
    public synchronized void setStatus(YmtMessage msg, int state) {
        if (msg == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", state);
        // Rows are matched by action_time, not msg_id. Every stored message with the same
        // timestamp, in any dialog, receives the new status.
        database.update("message", cv, "action_time = ?", new String[]{"" + msg.getAction_time()});
    }

    @Override
    public void updateMsgStatusByMsgId(long[] msgids, int state) {
        // A null or empty array returns before a transaction is opened.
        if (null == msgids || 0 == msgids.length) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", state);
        // All updates share one transaction. If any update throws, endTransaction runs without
        // setTransactionSuccessful and none of them are kept.
        database.beginTransaction();
        try {
            for (long msgid : msgids) {
                database.update("message", cv, "msg_id = ?", new String[]{"" + msgid});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateMsgRefused(YmtMessage ymtMessage) {
        ContentValues cv = new ContentValues();
        // Both status and msg_type become 23, and the caller's action_time and content overwrite
        // the stored ones. Only the `message` row with that msg_id is changed.
        cv.put("status", 23);
        cv.put("msg_type", 23);
        database.beginTransaction();
        try {
            cv.put("action_time", ymtMessage.getAction_time());
            cv.put("content", ymtMessage.getContent());
            database.update("message", cv, "msg_id = ?", new String[]{"" + ymtMessage.getMsgId()});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public synchronized void updateMsgRollback(ArrayList<YmtMessage> ymtMessages) {
        if (ymtMessages == null || ymtMessages.size() == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", 101);
        cv.put("msg_type", 15);
        database.beginTransaction();
        try {
            for (YmtMessage msg : ymtMessages) {
                cv.put("action_time", msg.getAction_time());
                cv.put("content", msg.getContent());
                database.update("message", cv, "msg_id = ?", new String[]{"" + msg.getMsgId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // A fresh ContentValues keeps status and msg_type out of the `message_content` update.
        cv = new ContentValues();
        database.beginTransaction();
        try {
            for (YmtMessage msg : ymtMessages) {
                cv.put("action_time", msg.getAction_time());
                cv.put("content", msg.getContent());
                database.update("message_content", cv, "msg_id = ?", new String[]{"" + msg.getMsgId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public synchronized void updateMsgStatusByMessages(ArrayList<YmtMessage> messages, int state) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", state);
        database.beginTransaction();
        try {
            for (YmtMessage message : messages) {
                database.update("message", cv, "msg_id = ?", new String[]{"" + message.getMsgId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateStatus(long[] data, int state) {
        if (data == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", state);
        database.beginTransaction();
        try {
            for (long msgid : data) {
                database.update("message", cv, "msg_id = ?", new String[]{"" + msgid});
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtMessageImpl");
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateMsgNativeDialogIdByMessages(ArrayList<YmtMessage> messages, long dialog_native_id) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        // Returns quietly when the database is missing or closed, before any transaction is
        // started.
        if (database == null || !database.isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("dialog_native_id", dialog_native_id);
        database.beginTransaction();
        try {
            for (YmtMessage message : messages) {
                database.update("message", cv, "msg_id = ?", new String[]{"" + message.getMsgId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public synchronized void updateMessageByMsg(long msgId, int status, int newmsgId, long time) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("msg_id", newmsgId);
        cv.put("action_time", time);
        try {
            database.update("message", cv, "msg_id = ?", new String[]{"" + msgId});
        } catch (SQLiteException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtMessageImpl");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateMessageByMsgId(long msgId, int status, int newmsgId, long time, String dialog_id) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", newmsgId);
        cv.put("action_time", time);
        cv.put("dialog_id", dialog_id);
        try {
            // `message_content` is updated first, while the values hold only msg_id, action_time
            // and dialog_id. status is added afterwards, just for the `message` table. Both
            // updates match on the old msgId.
            database.update("message_content", cv, "msg_id = ?", new String[]{"" + msgId});
            cv.put("status", status);
            database.update("message", cv, "msg_id = ?", new String[]{"" + msgId});
        } catch (SQLiteException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtMessageImpl");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateMsgMetaByMsgId(String meta, long msgId) {
        ContentValues cv = new ContentValues();
        cv.put("msg_meta", meta);
        // Only the meta text changes; all other columns keep their values.
        database.update("message", cv, "msg_id = ?", new String[]{"" + msgId});
    }

    @Override
    public synchronized void delMessages(int dialogID) {
        // Removes every row of the dialog from both tables; the int id is compared as its decimal
        // string.
        database.delete("message", "dialog_id = ?", new String[]{"" + dialogID});
        database.delete("message_content", "dialog_id = ?", new String[]{"" + dialogID});
    }

    @Override
    public synchronized void delMessageByMsgId(int msgId) {
        database.delete("message", "msg_id = ?", new String[]{"" + msgId});
        database.delete("message_content", "msg_id = ?", new String[]{"" + msgId});
    }

    @Override
    public synchronized void updateMessageWithDraw(String newContent, int msg_type, int isNeedReEdit, int msgId) {
        ContentValues cv = new ContentValues();
        cv.put("content", newContent);
        cv.put("msg_type", msg_type);
        cv.put("status", isNeedReEdit);
        database.update("message", cv, "msg_id = ?", new String[]{"" + msgId});
        database.delete("message_content", "msg_id = ?", new String[]{"" + msgId});
    }

    @Override
    public synchronized ArrayList<YmtMessage> queryMessagesByTargetMsgId(long targetMsgId, String dialogId) {
        ArrayList<YmtMessage> mList = new ArrayList<>();
        // Returns every message of the dialog whose msg_id is at least targetMsgId, except status
        // 2, newest action_time first and with no row limit.
        Cursor c = database.query("message", null, "status <> 2 and dialog_id = ? and msg_id >= " + targetMsgId,
                new String[]{dialogId}, null,
                null, "action_time desc", null);
        if (c != null) {
            while (c.moveToNext()) {
                mList.add(fillMessages(c));
            }
            c.close();
        }
        return mList;
    }

    @Override
    public synchronized void setAllMyMsgRead(String dialog_id) {
        if (TextUtils.isEmpty(dialog_id)) {
            return;
        }
        if (database == null || !database.isOpen()) {
            return;
        }
        //获取当前最新的留言msgId
        Cursor dialogCursor = database.query("message", new String[]{"msg_id"}, "dialog_id= ? AND " +
                "is_mine = 0", new String[]{dialog_id}, null, null, "msg_id desc", "1");
        // Stays 0 when the dialog has no received message, and then the update below matches only
        // msg_ids below 0.
        int maxSeq = 0;
        if (dialogCursor.moveToFirst()) {
            maxSeq = dialogCursor.getInt(0);
        }
        dialogCursor.close();
            /*
             * 为我已读消息
             * */
        ContentValues cv = new ContentValues();
        cv.put("status", 101);
        // Example: if the newest received msg_id is 500, every own message in the dialog with
        // msg_id 499 or lower gets status 101.
        database.update("message", cv, "dialog_id = ? AND is_mine=1 AND msg_id < ?", new String[]{dialog_id, "" + maxSeq});
    }

    @Override
    public synchronized String queryDialogIdByMsgId(long msgId) {
        if (database == null || !database.isOpen()) {
            // Returns an empty string when the database is unavailable or no row has this msg_id.
            return "";
        }
        //获取dialogId
        String dialog_id = "";
        Cursor dialogCursor = database.query("message", new String[]{"dialog_id"}, "msg_id= ?", new String[]{"" + msgId},
                null, null, null, null);
        if (dialogCursor.moveToFirst()) {
            dialog_id = dialogCursor.getString(0);
        }
        dialogCursor.close();

        return dialog_id;
    }


    /**
     * Needs a cursor over full rows, because getColumnIndexOrThrow throws when a named column is
     * absent. The `_id` column becomes the native message id.
     */
    private YmtMessage fillMessages(Cursor cursor) {
        YmtMessage mMessage = new YmtMessage();
        mMessage.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("msg_id")));
        mMessage.setNative_Msgid(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        mMessage.setDialog_id(cursor.getString(cursor.getColumnIndexOrThrow("dialog_id")));
        mMessage.setDialog_native_id(cursor.getInt(cursor.getColumnIndexOrThrow("dialog_native_id")));
        mMessage.setCustomer_id(cursor.getLong(cursor.getColumnIndexOrThrow("customer_id")));
        mMessage.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        mMessage.setMsg_type(cursor.getInt(cursor.getColumnIndexOrThrow("msg_type")));
        mMessage.setAction_time(cursor.getLong(cursor.getColumnIndexOrThrow("action_time")));
        mMessage.setMeta(cursor.getString(cursor.getColumnIndexOrThrow("msg_meta")));
        // Any nonzero stored value reads back as true, matching the 1/0 written by insertMessage.
        mMessage.setIs_mine((cursor.getInt(cursor.getColumnIndexOrThrow("is_mine")) == 0) ? false : true);
        mMessage.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        return mMessage;
    }
}
