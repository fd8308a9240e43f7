/*
 * Keeps a local friends table and its full-text companion table friend_fts in step, and reads a
 * single remark or name back by customer id. Writes take either a batch of conversations or one
 * friend. Each one asks isExistDialog, and in the batch path also isExistDialogFts, whether a row
 * exists, then updates or inserts inside one transaction on the inherited database handle. On
 * failure the transaction ends without being marked successful, so it rolls back, and
 * resetDatabase is called. One shared instance comes from getInstance, and initInsertFriends and
 * both queries are synchronized on it.
 */
package com.cyrotec.app.sdk.chat.dao.ymtinternal.impl;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.codelog.Log;
import com.cyrotec.app.push.dao.BaseFriendDao;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtFriend;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.dao.interfaces.IFriendDao;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ExceptionUtil;

import java.util.ArrayList;

/**
 * @describe 本地数据库操作
 */
public class YmtFriendDaoImpl extends BaseFriendDao implements IFriendDao {

    /**
     * Read once when the single instance is built, and used only for the debug check in
     * initInsertFriends.
     */
    private YmtBaseChatSdkHolder mHolder = YmtBaseChatSdkHolder.getInstance();
    /**
     * volatile so that a thread seeing a non-null INSTANCE in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile YmtFriendDaoImpl INSTANCE;

    private YmtFriendDaoImpl() {
    }

    public static YmtFriendDaoImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtFriendDaoImpl.class) {
                // Second check under the lock stops two threads that both passed the first check
                // from each building an instance.
                if (INSTANCE == null) {
                    INSTANCE = new YmtFriendDaoImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized void initInsertFriends(ArrayList<YmtConversation> friends) {
        // A null list writes nothing and never opens a transaction.
        if (friends == null) {
            return;
        }
        try {
            // The whole list shares one transaction, so an exception on any entry discards the
            // entries already written before it as well.
            database.beginTransaction();
            for (YmtConversation friend : friends) {
                // Only entries with dialog type 0 are written and the rest are skipped silently;
                // customer_id_type is then always stored as 0, not taken from the entry.
                if(friend.getDialog_type() == 0) {
                    //////////////////////////friends表操作/////////////////////////////////////////////////////////////////////
                    ContentValues contentValues = new ContentValues();
                    // The peer uid is the key in both tables: customer_id here and peer_uid in
                    // friend_fts.
                    contentValues.put("customer_id", friend.getPeer_uid());
                    contentValues.put("customer_id_type", 0);
                    contentValues.put("peer_name", friend.getPeer_name());
                    contentValues.put("icon_url", friend.getPeer_icon_url());
                    contentValues.put("remark", friend.getRemark());
                    contentValues.put("description", friend.getDescription());

                    if (isExistDialog(friend.getPeer_uid())) {//已经存在则更新
                        // The (Object) cast lets the instanceof test and the cast compile whatever
                        // database is declared as. When database is an android SQLiteDatabase, every write goes
                        // through NBSSQLiteInstrumentation; otherwise database is called directly. Keep
                        // both branches identical in table, values and arguments.
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            // The long id is bound as text, e.g. 1024 becomes "1024", to match the
                            // customer_id=? placeholder.
                            database.update("friends", contentValues, "customer_id=?", new String[]{friend.getPeer_uid() + ""});
                        } else {
                            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database, "friends", contentValues, "customer_id=?", new String[]{friend.getPeer_uid() + ""});
                        }
                    } else {//插入
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.insert("friends", null, contentValues);
                        } else {
                            NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) database, "friends", null, contentValues);
                        }
                    }
                    //////////////////////////friend_fts操作/////////////////////////////////////////////////////////////////////
                    if(isExistDialogFts(friend.getPeer_uid()))//已经存在则更新fts
                    {
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            // Bind order must follow the placeholders: remark, peer_name,
                            // description, then peer_uid for the WHERE clause.
                            database.execSQL("UPDATE friend_fts SET remark = ?,peer_name=?,description = ? WHERE peer_uid=?",
                                    new String[]{friend.getRemark(),friend.getPeer_name(),friend.getDescription(),friend.getPeer_uid() + ""});
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "UPDATE friend_fts SET remark = ?,peer_name=?,description = ? WHERE peer_uid=?",
                                    new String[]{friend.getRemark(),friend.getPeer_name(),friend.getDescription(),friend.getPeer_uid() + ""});
                        }
                    }
                    else //不存在插入fts
                    {
                        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                            database.execSQL("INSERT INTO friend_fts(peer_uid,peer_name,remark,description) VALUES( ?,?,?,? )",
                                    new String[]{friend.getPeer_uid() + "", friend.getPeer_name(), friend.getRemark(), friend.getDescription()});
                        } else {
                            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "INSERT INTO friend_fts(peer_uid,peer_name,remark,description) VALUES( ?,?,?,? )",
                                    new String[]{friend.getPeer_uid() + "", friend.getPeer_name(), friend.getRemark(), friend.getDescription()});
                        }
                    }
                }
            }
            // Reached only when every entry was written without an exception; without it
            // endTransaction rolls the batch back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtFriendDaoImpl");
            if(mHolder.getAppProvider().isDebug()) {
                e.printStackTrace();
            }
            // The database is reset after logging, and the transaction is still ended in the
            // finally block below.
            resetDatabase();
        } finally {
            try {
                // Errors from endTransaction are logged and swallowed, so this method never throws
                // to its caller.
                if(database!=null) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtFriendDaoImpl");
                if(mHolder.getAppProvider().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void insertFriend(YmtFriend friend) {
        if (friend == null) {
            return;
        }
        // Nothing is written when database is null or not open, and the method returns without logging.
        if (database == null || !database.isOpen()) {
            return;
        }
        try {//friends 表的inser操作
            database.beginTransaction();
            //////////////////////////friends表操作/////////////////////////////////////////////////////////////////////
            ContentValues contentValues = new ContentValues();
            contentValues.put("customer_id", friend.getCustomer_id());
            // The id type comes from the friend here, while the batch path always stores 0.
            contentValues.put("customer_id_type", friend.getCustomer_id_type());
            contentValues.put("peer_name", friend.getPeer_name());
            contentValues.put("icon_url", friend.getIcon_url());
            contentValues.put("remark", friend.getRemark());
            contentValues.put("description", friend.getDescription());

            // Unlike the batch path, the fts step follows this friends check. An existing friend
            // gets an fts UPDATE, which changes no rows if friend_fts lacks that peer_uid. A new
            // friend gets an fts INSERT even when friend_fts already holds a row for that id.
            if (isExistDialog(friend.getCustomer_id())) {//已经存在则更新
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                    database.update("friends", contentValues, "customer_id=?", new String[]{friend.getCustomer_id() + ""});
                } else {
                    NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database, "friends", contentValues, "customer_id=?", new String[]{friend.getCustomer_id() + ""});
                }
                //////////////////////////friend_fts操作/////////////////////////////////////////////////////////////////////
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                    database.execSQL("UPDATE friend_fts SET remark = ?,peer_name=? ,description = ? WHERE peer_uid=?",
                            new String[]{friend.getRemark(), friend.getPeer_name(), friend.getDescription(), friend.getCustomer_id() + ""});
                } else {
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "UPDATE friend_fts SET remark = ?,peer_name=? ,description = ? WHERE peer_uid=?",
                            new String[]{friend.getRemark(), friend.getPeer_name(), friend.getDescription(), friend.getCustomer_id() + ""});
                }
            } else {//插入
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                    database.insert("friends", null, contentValues);
                } else {
                    NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) database, "friends", null, contentValues);
                }
                //////////////////////////friend_fts操作/////////////////////////////////////////////////////////////////////
                if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {//插入fts
                    database.execSQL("INSERT INTO friend_fts(peer_uid,peer_name,remark,description) VALUES( ?,?,?,? )",
                            new String[]{friend.getCustomer_id() + "", friend.getPeer_name(), friend.getRemark(), friend.getDescription()});
                } else {
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "INSERT INTO friend_fts(peer_uid,peer_name,remark,description) VALUES( ?,?,?,? )",
                            new String[]{friend.getCustomer_id() + "", friend.getPeer_name(), friend.getRemark(), friend.getDescription()});
                }
            }
            // Both writes for this friend commit together or are both rolled back by
            // endTransaction.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtFriendDaoImpl");
            // The debug flag is read from the app object here rather than from mHolder.
            if(BaseYMTApp.getApp().isDebug()) {
                e.printStackTrace();
            }
            // This path also sends the full stack trace to Log.error, which the batch path does
            // not do.
            Log.error("insertFriends catch", ExceptionUtil.getStackTrace(e),"com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtFriendDaoImpl");
            resetDatabase();
        } finally {
            try {
                if(database!=null) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                LocalLog.log(e,"com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtFriendDaoImpl");
                if(BaseYMTApp.getApp().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized String queryRemarkByCustomerId(long customer_id) {
        // Stays "" when no row matches or the cursor is null, so callers can tell no match only by
        // the empty string.
        String remark = "";
        Cursor cursor = database.query("friends", new String[]{"remark"}, "customer_id=?",
                new String[]{customer_id + ""}, null, null, null);
        if(cursor!=null) {
            // If several rows share the id, only the first returned row is read.
            if (cursor.moveToFirst()) {
                remark = cursor.getString(cursor.getColumnIndex("remark"));
            }
            // The cursor is closed only on this path; an exception from query or getString skips
            // it.
            cursor.close();
        }
        return remark;
    }

    @Override
    public synchronized String queryNameByCustomerId(long customer_id){
        // Same lookup as queryRemarkByCustomerId but reading peer_name, again defaulting to ""
        // when no row matches.
        String name = "";
        Cursor cursor = database.query("friends", new String[]{"peer_name"},"customer_id=?", new String[]{customer_id + ""}, null,null,null);
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("peer_name"));
            }
            cursor.close();
        }
        return name;
    }
    private boolean isExistDialogFts(long PeerUid) {
        Cursor cursor = null;
        int count = 0;

        // A null projection selects every column, but only the row count is used.
        cursor = database.query("friend_fts", null,
                "peer_uid= ?", new String[]{"" + PeerUid}, null, null, null);
        // The cursor is used without a null check, so a null result would throw into the caller's
        // catch block.
        count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    private boolean isExistDialog(long customer_id) {
        Cursor cursor = null;
        int count = 0;

        // Only one column is projected because only the count matters.
        cursor = database.query("friends", new String[]{"peer_name"},
                "customer_id= ?", new String[]{"" + customer_id}, null, null, null);
        count = cursor.getCount();
        cursor.close();

        // Any count above zero gives true, so duplicate customer_id rows still count as existing,
        // and the caller's update then rewrites all of them.
        return count > 0;
    }

}
