/*
 * Runs SQLite full-text searches over chat messages and friend records through the inherited
 * database field. It returns lists of entities whose display text is a snippet with the matched
 * terms wrapped in colored font tags. Each query method does the same steps in order: it returns
 * an empty list if the database is missing or closed, strips parentheses from the search text,
 * runs a MATCH query with bound arguments, logs the elapsed time, and maps every cursor row before
 * the cursor is closed. The message searches share fillSnippet for column mapping, while the
 * friend searches build UserFtsEntity inline. All query methods are synchronized on the one
 * instance returned by getInstance, so concurrent searches run one after another.
 */
package com.cyrotec.app.sdk.chat.dao.ymtinternal.impl;

import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.push.dao.BaseMessageDBOp;
import com.cyrotec.app.sdk.chat.base.logger.ILogger;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.dao.entity.FtsSnippetEntity;
import com.cyrotec.app.sdk.chat.dao.entity.UserFtsEntity;
import com.cyrotec.app.sdk.chat.dao.interfaces.ISearchDao;
import com.cyrotec.app.util.JsonHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class YmtSearchDaoImpl extends BaseMessageDBOp implements ISearchDao {
    private static final String TAG = YmtSearchDaoImpl.class.getSimpleName();
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed instance.
     */
    private static volatile YmtSearchDaoImpl INSTANCE = null;

    private YmtBaseChatSdkHolder mHolder;
    private ILogger mLogger;

    /**
     * The constructor is private so that getInstance is the only way in. It resolves the holder
     * and the tagged logger once, and every method except ftsFriendDesc reuses them.
     */
    private YmtSearchDaoImpl() {
        super();
        mHolder = YmtBaseChatSdkHolder.getInstance();
        mLogger = mHolder.getLoggerFactory().getLogger(TAG);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static YmtSearchDaoImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtSearchDaoImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtSearchDaoImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized ArrayList<FtsSnippetEntity> ftsMessageContent(String match) {
        ArrayList<FtsSnippetEntity> ftsSnippetEntities = new ArrayList<>();

        // Returning an empty list rather than null lets callers iterate the result without
        // checking for null.
        if (database == null || !database.isOpen()) return ftsSnippetEntities;

        // Parentheses group terms in FTS query syntax, so an unbalanced one, as in "tea(", could
        // make the MATCH expression malformed. Stripping them turns "(tea)" into "tea".
        match = removeBrackets(match);
        long t = System.currentTimeMillis();
        // The join on dialog_id adds the conversation's name, icon and action time to each
        // matching message. The column order here must stay in step with the fixed indexes 0 to 5
        // that fillSnippet reads.
        String sql = "SELECT conversion.dialog_id,peer_name,icon_url,snippet(message_content, '<font color=#00ac8b>', '</font>', '...'),msg_id,conversion.action_time FROM conversion join message_content on conversion.dialog_id=message_content.dialog_id WHERE content MATCH ?";

        Cursor cursor = database.rawQuery(sql, new String[]{match});
        mLogger.d("ftsMessageContent query use:" + (System.currentTimeMillis() - t) + "ms");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ftsSnippetEntities.add(fillSnippet(cursor));
                }
            } finally {
                // Closing the cursor in finally releases it even if mapping a row throws.
                cursor.close();
            }
        }
        return ftsSnippetEntities;
    }


    @Override
    public synchronized ArrayList<FtsSnippetEntity> ftsMessageContent(String dialog_id, String match) {
        ArrayList<FtsSnippetEntity> ftsSnippetEntities = new ArrayList<>();

        if (database == null || !database.isOpen()) return ftsSnippetEntities;

        match = removeBrackets(match);
        long t = System.currentTimeMillis();
        // This is the same query narrowed to one dialog. The bind array must list dialog_id first
        // and match second, in the order the placeholders appear.
        String sql = "SELECT conversion.dialog_id,peer_name,icon_url,snippet(message_content, '<font color=#00ac8b>', '</font>', '...'),msg_id,conversion.action_time FROM conversion join message_content on conversion.dialog_id=message_content.dialog_id WHERE message_content.dialog_id=? AND content MATCH ?";

        Cursor cursor = database.rawQuery(sql, new String[]{dialog_id, match});
        mLogger.d("ftsMessageContent2 sql :" + sql);
        mLogger.d("ftsMessageContent2 query use:" + (System.currentTimeMillis() - t) + "ms");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ftsSnippetEntities.add(fillSnippet(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return ftsSnippetEntities;
    }

    @Override
    public synchronized ArrayList<UserFtsEntity> ftsFriendRemark(String match) {
        ArrayList<UserFtsEntity> ftsSnippetEntities = new ArrayList<>();

        if (database == null || !database.isOpen()) return ftsSnippetEntities;

        match = removeBrackets(match);
        long t = System.currentTimeMillis();
        // The first pass matches only the remark column, so the snippet in column 1 highlights the
        // remark text.
        String sql = "SELECT friends.icon_url,snippet(friend_fts, '<font color=#00ac8b>', '</font>', '...'),peer_uid FROM friends join friend_fts on friends.customer_id=friend_fts.peer_uid WHERE friend_fts.remark MATCH ?";

        Cursor cursor = database.rawQuery(sql, new String[]{match});
        mLogger.d("sql:" + sql);
        mLogger.d("ftsFriendRemark query use:" + (System.currentTimeMillis() - t) + "ms");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UserFtsEntity ufe = new UserFtsEntity();
                    ufe.avatar = cursor.getString(0);
                    ufe.name = cursor.getString(1);
                    ufe.customer_id = cursor.getLong(2);
                    ufe.type = 2;
                    LogUtil.debug(JsonHelper.toJson(ufe));
                    ftsSnippetEntities.add(ufe);
                }
            } finally {
                cursor.close();
            }
        }

        //name
        ArrayList<UserFtsEntity> ftsSnippetEntities2 = new ArrayList<>();
        // The second pass runs the same join but matches peer_name, reusing the already cleaned
        // match string. The time logged after it is measured from the same start, so it covers
        // both queries.
        cursor = database.rawQuery("SELECT friends.icon_url,snippet(friend_fts, '<font color=#00ac8b>', '</font>', '...'),peer_uid FROM friends join friend_fts on friends.customer_id=friend_fts.peer_uid WHERE friend_fts.peer_name MATCH ?", new String[]{match});
        mLogger.d("sql:" + sql);
        mLogger.d("ftsFriendRemark query use:" + (System.currentTimeMillis() - t) + "ms");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UserFtsEntity ufe = new UserFtsEntity();
                    ufe.avatar = cursor.getString(0);
                    ufe.name = cursor.getString(1);
                    ufe.customer_id = cursor.getLong(2);
                    ufe.type = 2;
                    mLogger.d(JsonHelper.toJson(ufe));
                    ftsSnippetEntities2.add(ufe);
                }
            } finally {
                cursor.close();
            }
        }

        //去重
        for (Iterator<UserFtsEntity> iterator2 = ftsSnippetEntities2.iterator(); iterator2.hasNext(); ) {
            UserFtsEntity ufe1 = iterator2.next();
            for (UserFtsEntity ufe2 : ftsSnippetEntities) {
                if (ufe2.customer_id == ufe1.customer_id) {
                    ufe2.name = ufe1.name;
                    iterator2.remove();
                    break;
                }
            }
        }

        // Remark matches come first in the result, followed by friends found only by name.
        ftsSnippetEntities.addAll(ftsSnippetEntities2);

        return ftsSnippetEntities;
    }

    @Override
    public synchronized ArrayList<UserFtsEntity> ftsFriendDesc(String match) {
        if (database == null || !database.isOpen()) return new ArrayList<>();

        match = removeBrackets(match);
        ArrayList<UserFtsEntity> ftsSnippetEntities = new ArrayList<>();
        long t = System.currentTimeMillis();
        // Unlike the remark and name searches, the snippet here is built from the description
        // column, and the plain peer_name from friends is read as the name.
        String sql = "SELECT friends.icon_url,friends.peer_name,snippet(friend_fts, '<font color=#00ac8b>', '</font>', '...'),peer_uid FROM friends join friend_fts on friends.customer_id=friend_fts.peer_uid WHERE friend_fts.description MATCH ?";

        Cursor cursor = database.rawQuery(sql, new String[]{match});
        mHolder.getLoggerFactory().getLogger(TAG).d("ftsFriendDesc sql:" + sql);
        mHolder.getLoggerFactory().getLogger(TAG).d("ftsFriendDesc query use:" + (System.currentTimeMillis() - t) + "ms");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UserFtsEntity ufe = new UserFtsEntity();
                    ufe.avatar = cursor.getString(0);
                    ufe.name = cursor.getString(1);
                    String otherDesc = cursor.getString(2);
                    // A null or empty snippet leaves description unset. Otherwise it is stored
                    // after a fixed Chinese label prefix.
                    if (!TextUtils.isEmpty(otherDesc)) {
                        ufe.description = "其他备注：" + otherDesc;
                    }
                    ufe.customer_id = cursor.getLong(3);
                    ufe.type = 2;
                    LogUtil.debug(JsonHelper.toJson(ufe));
                    ftsSnippetEntities.add(ufe);
                }
            } finally {
                cursor.close();
            }
        }

        return ftsSnippetEntities;
    }

    /**
     * Null or empty input becomes "", so the query still runs with an empty MATCH string. Every
     * "(" and ")" in the input is removed, not just those at the ends.
     */
    private String removeBrackets(String match) {
        if (TextUtils.isEmpty(match))
            return "";
        else
            return match.replace(")", "").replace("(", "");
    }

    /**
     * Reads the columns by position, in the SELECT order shared by both message searches. msg_id
     * is read as an int and action_time as a long.
     */
    private FtsSnippetEntity fillSnippet(Cursor cursor) {
        FtsSnippetEntity entity = new FtsSnippetEntity();
        entity.dialog_id = cursor.getString(0);
        entity.dialog_name = cursor.getString(1);
        entity.avatar = cursor.getString(2);
        entity.snippet = cursor.getString(3);
        entity.msg_id = cursor.getInt(4);
        entity.action_time = cursor.getLong(5);
        return entity;
    }
}
