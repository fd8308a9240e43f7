/*
 * Reads and updates rows of the sys_tips table through the inherited database field, as one lazily
 * created instance per process. querySysTips maps each row for a dialog with the inherited
 * parseSysTips, and updateSysTips fills in the msg_id of a dialog's tips. Both methods are
 * synchronized on that instance.
 */
package com.cyrotec.app.sdk.chat.dao.ymtinternal.impl;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.cyrotec.app.push.dao.SysTipsDao;
import com.cyrotec.app.push.entity.ChatSysTipsEntity;
import com.cyrotec.app.sdk.chat.dao.interfaces.ISysTipsDao;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;

public class YmtSysTipsImpl extends SysTipsDao implements ISysTipsDao {

    private static volatile YmtSysTipsImpl INSTANCE = null;

    private YmtSysTipsImpl() {
        super();
    }

    public static YmtSysTipsImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtSysTipsImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtSysTipsImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized void updateSysTips(String dialog_id, int msg_id) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg_id);

        // Only rows of this dialog whose msg_id is still 0 are changed. Any exception is logged
        // and swallowed, so the caller gets no sign that the update failed.
        try {
            // conflict algorithm 5: replace
            database.updateWithOnConflict("sys_tips", values, "dialog_id=? and msg_id =0", new String[]{dialog_id}, 5);
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/dao/ymtinternal/impl/YmtSysTipsImpl");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized ArrayList<ChatSysTipsEntity> querySysTips(String dialog_id) {
        ArrayList<ChatSysTipsEntity> list = new ArrayList<>();
        // Returns an empty list when the database is missing or closed.
        if (database == null || !database.isOpen()) return list;
        String sql = "select * from sys_tips where sys_tips.dialog_id = ?";
        // Selecting every column leaves parseSysTips to read the row layout as the table defines
        // it.
        Cursor cursor = database.rawQuery(sql, new String[]{dialog_id});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatSysTipsEntity tips = parseSysTips(cursor);
                list.add(tips);
            }
            cursor.close();
        }
        return list;
    }
}
