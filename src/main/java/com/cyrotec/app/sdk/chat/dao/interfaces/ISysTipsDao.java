/*
 * Contract for system tips attached to dialogs: bulk insert of ChatCommonTips, reading them back
 * as ChatSysTipsEntity per dialog, and removal either by dialog or by a key and log id pair.
 */
package com.cyrotec.app.sdk.chat.dao.interfaces;

import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.ChatSysTipsEntity;

import java.util.ArrayList;
import java.util.List;

public interface ISysTipsDao {
    void updateSysTips(String dialog_id, int message_id);

    void insertSysTips(List<ChatCommonTips> data);

    void deleteSysTips(String dialog_id);

    ArrayList<ChatSysTipsEntity> querySysTips(String dialog_id);

    void deleteSysTipsByKeys(String key, String logId);
}
