package com.cyrotec.app.push.dao;

import com.tencent.wcdb.Cursor;
import com.cyrotec.app.push.entity.YmtConversation;

import java.util.ArrayList;

/**
 * Base of the conversation DAO: saves a list through the DAO's own insertConversion and reads a
 * dialog's stored unread count.
 */
public abstract class BaseConverionOp extends BaseMessageDBOp {

    public abstract long insertConversion(YmtConversation conversation);

    public void saveConversions(ArrayList<YmtConversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (YmtConversation conversation : conversations) {
            insertConversion(conversation);
        }
    }

    /**
     * 0 when the dialog has no row.
     */
    protected int getUnreadCountByDialogId(String dialogId) {
        int unread = 0;
        Cursor cursor = database.rawQuery("select unread_msg_cnt from conversion where dialog_id = ?", new String[]{dialogId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unread = cursor.getInt(0);
            }
            cursor.close();
        }
        return unread;
    }
}
