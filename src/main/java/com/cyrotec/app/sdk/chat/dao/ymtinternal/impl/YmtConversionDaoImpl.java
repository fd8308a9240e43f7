package com.cyrotec.app.sdk.chat.dao.ymtinternal.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteConstraintException;
import com.cyrotec.app.push.dao.BaseConverionOp;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.dao.interfaces.IConversionDao;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the "conversion" table, plus the friend tables it keeps in step. Most methods
 * are synchronized on the one instance, so writes from different threads run one at a time.
 */
public class YmtConversionDaoImpl extends BaseConverionOp implements IConversionDao {
    /**
     * volatile is needed for the double-checked locking in getInstance, so a second thread never
     * sees a half-built instance.
     */
    private static volatile YmtConversionDaoImpl INSTANCE;
    private final YmtBaseChatSdkHolder mHolder;

    private YmtConversionDaoImpl(){
        mHolder = YmtBaseChatSdkHolder.getInstance();
    }

    public static YmtConversionDaoImpl getInstance(){
        if(INSTANCE == null){
            synchronized (YmtConversionDaoImpl.class){
                if(INSTANCE == null){
                    INSTANCE = new YmtConversionDaoImpl();
                }
            }
        }

        return INSTANCE;
    }


    @Override
    public synchronized long insertConversion(YmtConversation conversation) {
        try {
            ContentValues values = new ContentValues();
            values.put("dialog_id", conversation.getDialog_id());
            values.put("dialog_type", conversation.getDialog_type());
            values.put("customer_id", conversation.getPeer_uid());
            values.put("icon_url", conversation.getPeer_icon_url());
            values.put("summary", conversation.getSummary());
            values.put("peer_name", conversation.getPeer_name());
            values.put("location", conversation.getLocation());
            values.put("disturb", conversation.getIs_disturb());
            values.put("action_time", conversation.getAction_time());
            values.put("unread_msg_cnt", conversation.getNot_read_cnt());
            values.put("draft", conversation.getDraft());

            // An existing row is updated in place. set_top is only written on insert, so a re-save
            // leaves the pinned state already stored for that dialog.
            if (isExistDialog(conversation.getDialog_id())) {
                // Every other column in values overwrites the stored row, including unread_msg_cnt
                // and draft.
                database.update("conversion", values, "dialog_id=?", new String[]{conversation.getDialog_id()});
            } else {
                values.put("set_top", conversation.getSet_top());
                database.insert("conversion", null, values);
            }


        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
            resetDatabase();
        }
        return -1;
    }


    @Override
    public synchronized String queryDialogIdByCustomerId(long customUid, int type) {
        final String query = "select dialog_id from conversion where conversion.customer_id = ? and conversion.dialog_type = ?";

        Cursor cursor = database.rawQuery(query, new String[]{
                customUid + "",
                type + "",
        });

        if (cursor != null) {
            // Returns "" when there is no match or no cursor. If several rows match, only the
            // first row's dialog_id is returned.
            String dialogId = "";
            if (cursor.moveToFirst()) {
                dialogId = cursor.getString(cursor.getColumnIndex("dialog_id"));
            }
            cursor.close();
            return dialogId;
        }
        return "";
    }

    @Override
    public synchronized ArrayList<YmtConversation> queryConversions(int number, int start, int dialogType) {
        Cursor cursor = null;
        ArrayList<YmtConversation> results = new ArrayList<YmtConversation>();
        try {
            // normalize missing or negative top flags before sorting by them
            ContentValues values = new ContentValues();
            // In a "desc" order SQLite puts NULL after every 0. Without these updates, unpinned
            // rows with NULL or negative set_top would sink below older unpinned rows instead of
            // following action_time.
            values.put("set_top", 0);
            database.update("conversion", values, "set_top is NULL", null);
            database.update("conversion", values, "set_top < ?", new String[]{"0"});
            // "start,number" is SQLite's "offset,count" LIMIT form. For example, start=20 and
            // number=20 returns the 21st to 40th rows. Pinned rows come first, then newest
            // activity.
            cursor = database.query(
                    "conversion",
                    null, "dialog_type = ?",
                    new String[]{dialogType + ""}, null, null,
                    "set_top desc,action_time desc", start + "," + number);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    YmtConversation record = fillConversation(cursor);
                    results.add(record);
                }
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }

    @Override
    public synchronized boolean msgContains(List<YmtConversation> messages, YmtConversation msg) {
        // Matches on dialog_id only. msg must carry a non-null dialog id, because equals is called
        // on it.
        for (YmtConversation message : messages) {
            if (msg.getDialog_id().equals(message.getDialog_id())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public synchronized void updateConversionByDialogId(String lastMessageContent, long timeStamp, String groupDialogId) {
        try {
            ContentValues values = new ContentValues();
            values.put("summary", lastMessageContent);
            values.put("action_time", timeStamp);

            database.update("conversion", values, "dialog_id=?", new String[]{groupDialogId});
        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateConversionReadByDialogId(int unread, String groupId) {
        if(database == null || !database.isOpen()){
            return ;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("unread_msg_cnt", unread);
            database.update("conversion", values, "dialog_id=?", new String[]{groupId});
        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateConversionByCustomerId(String iconUrl, String remark, String description, String customerId) {
        try {
            ContentValues values = new ContentValues();
            values.put("icon_url", iconUrl);
            database.update("conversion", values, "customer_id=?", new String[]{customerId});

            // values still holds icon_url here. The friends row therefore gets icon_url, remark
            // and description. These two keys are added only after the conversion update, so that
            // table is never given them.
            values.put("remark", remark);
            values.put("description", description);
            database.update("friends", values, "customer_id=?", new String[]{customerId});

            // A fresh set is built for friend_fts so icon_url is not sent there. Note that table
            // is keyed on peer_uid, not customer_id.
            ContentValues cv = new ContentValues();
            cv.put("remark", remark);
            cv.put("description", description);
            database.update("friend_fts", cv, "peer_uid=?", new String[]{customerId});

        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateConversionByCustomerId(String summary, long timeStamp, int dialogType, long customerId) {
        try {
            ContentValues values = new ContentValues();
            values.put("summary", summary);
            values.put("action_time", timeStamp);
            database.update("conversion", values, "customer_id=? and dialog_type=?", new String[]{customerId + "", dialogType + ""});
        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        }
    }

    @Override
    public void updateConversionByCustomerId(String iconUrl, String remark, String displayName, String location, long peerId) {
        try {
            ContentValues values = new ContentValues();
            values.put("icon_url", iconUrl);
            values.put("peer_name", displayName);
            values.put("location", location);
            database.update("conversion", values, "customer_id=?", new String[]{String.valueOf(peerId)});

            // Unlike the overload above, friends and friend_fts only get remark here. Name,
            // location and icon go to the conversion row alone.
            ContentValues cvv = new ContentValues();
            cvv.put("remark", remark);
            database.update("friends", cvv, "customer_id=?", new String[]{String.valueOf(peerId)});

            ContentValues cv = new ContentValues();
            cv.put("remark", remark);
            database.update("friend_fts", cv, "peer_uid=?", new String[]{String.valueOf(peerId)});
        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateConversion(YmtMessage msg) {
        Cursor cursor = null;

        try {
            ContentValues values = new ContentValues();
            values.put("dialog_id", msg.getDialog_id());
            values.put("summary", msg.getContent());
            values.put("msg_type", msg.getMsg_type());
            values.put("action_time", msg.getAction_time());

            // The stored unread count is read first so the replace below carries it over. A dialog
            // with no row starts at 0.
            cursor = database.query("conversion", null, "dialog_id=?", new String[]{String.valueOf(msg.getDialog_id())}, null, null, null);

            int unreadCount = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_msg_cnt"));
            }
            values.put("unread_msg_cnt", unreadCount);
            // If this insert conflicts on a unique column, SQLite's REPLACE deletes the old row
            // and inserts a new one. Any column not put into values then takes its default, not
            // its old value. Only unread_msg_cnt is copied across.
            database.replace("conversion", null, values);
        } catch (SQLException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            if (mHolder.getAppProvider().isDebug()) e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public boolean queryDisturbByDialogId(String dialogId) {
        // Until the phone number is verified, every dialog reports as not muted, whatever is
        // stored.
        if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
            return false;
        }
        int isDisturb = 0;
        boolean bo = false;
        if(database != null && database.isOpen()){
            Cursor cursor = database.rawQuery("select disturb from conversion where conversion.dialog_id = ?",
                    new String[]{dialogId});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isDisturb = cursor.getInt(cursor.getColumnIndexOrThrow("disturb"));
                }
                cursor.close();
            }
            // Any non-zero disturb value counts as muted. A missing row counts as not muted.
            if (isDisturb != 0) {
                bo = true;
            }
        }

        return bo;
    }

    @Override
    public synchronized boolean queryAllDisturbByDialogIds(List<String> dids) {
        // Without phone verification this returns false, even though it otherwise defaults to
        // true.
        if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
            return false;
        }
        // True means every stored dialog in dids is muted. An empty list, or one whose ids have no
        // rows, also gives true.
        boolean bo = true;
        for (String dialogId : dids) {
            Cursor cursor = database.rawQuery("select disturb from conversion where conversion.dialog_id = ?",
                    new String[]{dialogId});
            if (cursor != null) {
                // dialogs without a stored row are skipped
                boolean hasRow = cursor.moveToFirst();
                int isDisturb = hasRow ? cursor.getInt(cursor.getColumnIndexOrThrow("disturb")) : 0;
                cursor.close();
                if (hasRow && isDisturb == 0) {
                    bo = false;
                    break;
                }
            }
        }
        return bo;
    }

    @Override
    public synchronized int queryUnreadCntByTypeExcludeDialogId(int dialogType, String dialogId) {
        if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
            return 0;
        }
        int unreadCnt = 0;
        // Counts unread only in dialogs of this type that are not muted, have unread_type 1, and
        // are not the given dialog. sum() over no matching rows still yields one row, holding
        // NULL, which is read through getInt.
        Cursor cursor = database.rawQuery("select sum(unread_msg_cnt) from conversion where conversion.dialog_type="
                        + dialogType
                        + " and conversion.disturb=0 and conversion.unread_type=1 and conversion.dialog_id != ?",
                new String[]{dialogId});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unreadCnt = cursor.getInt(0);
            }
            cursor.close();
        }

        return unreadCnt;
    }

    @Override
    public synchronized int queryUnreadCntByType(int dialogType) {
        try {
            if(database == null || !database.isOpen()){
                return 0;
            }
            if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
                return 0;
            }
            int unreadCnt = 0;
            // Same sum as queryUnreadCntByTypeExcludeDialogId, but over every dialog of the type.
            // Any exception, or an unverified phone, yields 0.
            Cursor cursor = database.rawQuery("select sum(unread_msg_cnt) from conversion where conversion.dialog_type="
                            + dialogType
                            + " and conversion.disturb=0 and conversion.unread_type=1",
                    new String[]{});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    unreadCnt = cursor.getInt(0);
                }
                cursor.close();
            }

            return unreadCnt;
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
        }
        return 0;
    }


    @Override
    public synchronized void deleteConversion(String dialogId) {
        // Deleting an id that has no row changes nothing.
        database.delete("conversion", "dialog_id = ?", new String[]{dialogId});
    }

    @Override
    public synchronized YmtConversation queryConversionByDialogId(String dialogId) {
        // Returns null for an empty id, a missing database, or no matching row.
        if (TextUtils.isEmpty(dialogId)) return null;
        if(database == null) return null;
        Cursor cursor = database.rawQuery("select * from conversion where conversion.dialog_id = ?",
                new String[]{dialogId});

        if (cursor != null) {
            YmtConversation conversation = null;
            if (cursor.moveToFirst()) {
                conversation = fillConversation(cursor);
            }
            cursor.close();
            return conversation;
        }
        return null;
    }

    @Override
    public synchronized void updateDraft(String dialogId, String draft) {
        if(database == null || !database.isOpen()){
            return ;
        }
        ContentValues values = new ContentValues();
        values.put("draft", draft);
        // Only a non-empty draft bumps action_time, which moves the dialog up in queryConversions.
        // Clearing a draft keeps the old position.
        if (!TextUtils.isEmpty(draft)) {
            values.put("action_time", System.currentTimeMillis());
        }

        database.update("conversion", values, "dialog_id = ?", new String[]{dialogId});
    }


    @Override
    public synchronized YmtConversation queryConversionByCustomerId(long customerId) {

        // Looks only at dialog_type 0 and returns the first match, or null.
        Cursor cursor = database.rawQuery("select * from conversion where conversion.customer_id = ? and conversion.dialog_type = 0",
                new String[]{customerId + ""});

        if (cursor != null) {
            YmtConversation conversation = null;
            if (cursor.moveToFirst()) {
                conversation = fillConversation(cursor);
            }
            cursor.close();
            return conversation;
        }
        return null;

    }

    @Override
    public synchronized long queryConversionCount() {
        long cnt = 0;
        // Counts only dialog_type 0 rows.
        Cursor cursor = database.rawQuery("select count(*) from conversion where conversion.dialog_type = 0", new String[]{});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cnt = cursor.getLong(0);
            }
            cursor.close();
        }
        return cnt;
    }

    @Override
    public synchronized void updateLocalDialogId(String oldDialogId, String newDialogId) {
        // If either id is empty, nothing is changed.
        if(TextUtils.isEmpty(oldDialogId) || TextUtils.isEmpty(newDialogId)) return ;
        ContentValues values = new ContentValues();
        values.put("dialog_id", newDialogId);
        try{
            database.update("conversion", values, "dialog_id = ?", new String[]{oldDialogId});
        }catch (SQLiteConstraintException e){ //如果原来已存在新的dialogId,则删除原来的dialog
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            database.delete("conversion", "dialog_id = ?", new String[]{oldDialogId});
        }
    }


    // fills in an unread count for conversations whose own count is zero
    @Override
    public synchronized ArrayList<YmtConversation> updateConversationsUnread(ArrayList<YmtConversation> conversations) {
        // The list is changed in place and the same instance is returned. A non-zero count already
        // on a conversation is never overwritten.
        for (YmtConversation conversation : conversations) {
            int unread = getUnreadCountByDialogId(conversation.getDialog_id());
            if (conversation.getNot_read_cnt() ==0 && unread != 0) {
                conversation.setNot_read_cnt(unread);
            }
        }

        return conversations;
    }

    @Override
    public synchronized void updateConversionTop(String dialogId, int setTop) {
        if(database == null || !database.isOpen()){
            return ;
        }
        ContentValues values = new ContentValues();
        values.put("set_top", setTop);
        database.update("conversion", values, "dialog_id = ?", new String[]{dialogId});
    }

    @Override
    public synchronized void updateConversionsAllTop(List<YmtConversation> conversations) {
        try {
            // All set_top changes commit together. An exception before setTransactionSuccessful
            // rolls every one of them back.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            // One ContentValues object is reused. Each loop overwrites its only key, set_top, so
            // no value leaks from the previous dialog.
            for (YmtConversation conversation : conversations) {
                values.put("set_top", conversation.getSet_top());
                database.update("conversion", values, "dialog_id=?", new String[]{conversation.getDialog_id()});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtConversionDaoImpl");
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public synchronized void updateConversionDisturb(String dialogId, int disturb) {
        if(database == null || !database.isOpen()){
            return ;
        }
        ContentValues values = new ContentValues();
        values.put("disturb", disturb);
        database.update("conversion", values, "dialog_id = ?", new String[]{dialogId});
    }

    @Override
    public int queryUnreadByDisturb(int dialogType) {
        if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
            return 0;
        }
        int count = 0;
        Cursor cursor = database.rawQuery("select sum(unread_msg_cnt) from conversion where conversion.dialog_type="
                        + dialogType
                        + " and conversion.disturb=1",
                new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * True when any row has this dialog_id. Only peer_name is selected, just to test for presence.
     */
    private boolean isExistDialog(String dialogId) {
        Cursor cursor = database.query("conversion", new String[]{"peer_name"}, "dialog_id= ?",
                new String[]{dialogId}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return (count > 0);
    }

    /**
     * Expects a cursor over full conversion rows (select * or a null projection).
     * getColumnIndexOrThrow throws IllegalArgumentException if any named column is missing.
     */
    private YmtConversation fillConversation(Cursor cursor) {
        YmtConversation conversation = new YmtConversation();
        int index = cursor.getColumnIndexOrThrow("_id");
        conversation.setNative_id(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("dialog_id");
        conversation.setDialog_id(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("dialog_type");
        conversation.setDialog_type(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("customer_id");
        conversation.setPeer_uid(cursor.getLong(index));

        index = cursor.getColumnIndexOrThrow("peer_name");
        conversation.setPeer_name(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("icon_url");
        conversation.setPeer_icon_url(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("summary");
        conversation.setSummary(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("action_time");
        conversation.setAction_time(cursor.getLong(index));

        index = cursor.getColumnIndexOrThrow("unread_msg_cnt");
        conversation.setNot_read_cnt(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("draft");
        conversation.setDraft(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("set_top");
        conversation.setSet_top(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("location");
        conversation.setLocation(cursor.getString(index));

        index = cursor.getColumnIndexOrThrow("disturb");
        conversation.setIs_disturb(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("official_account");
        conversation.setOfficial_account(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("msg_time_sequence");
        conversation.setMsg_time_sequence(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("msg_time_sequence");
        conversation.setMarket_account(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("unread_type");
        conversation.setUnread_type(cursor.getInt(index));

        index = cursor.getColumnIndexOrThrow("ring");
        conversation.setRing(cursor.getInt(index));
        return conversation;
    }
}
