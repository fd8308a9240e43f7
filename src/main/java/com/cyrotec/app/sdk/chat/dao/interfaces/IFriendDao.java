/*
 * Contract for the friend store: looking up a remark or name by customer id, and adding friends
 * singly or seeded from a list of conversations.
 */
package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtFriend;

import java.util.ArrayList;

public interface IFriendDao {
    String queryRemarkByCustomerId(long customerId);

    void initInsertFriends(ArrayList<YmtConversation> conversations);

    String queryNameByCustomerId(long sender_id);

    void insertFriend(YmtFriend ymtFriend);

}
