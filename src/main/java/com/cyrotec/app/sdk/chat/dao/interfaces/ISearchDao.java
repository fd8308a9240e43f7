/*
 * Full-text search contract: message content across all dialogs or within one dialog, and users by
 * friend remark or description, each returning entities ready for display.
 */
package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.sdk.chat.dao.entity.FtsSnippetEntity;
import com.cyrotec.app.sdk.chat.dao.entity.UserFtsEntity;

import java.util.ArrayList;

public interface ISearchDao {
    ArrayList<FtsSnippetEntity> ftsMessageContent(String search_key);

    ArrayList<FtsSnippetEntity> ftsMessageContent(String dialog_id, String searchKey);

    ArrayList<UserFtsEntity> ftsFriendRemark(String search_key);

    ArrayList<UserFtsEntity> ftsFriendDesc(String search_key);


}
