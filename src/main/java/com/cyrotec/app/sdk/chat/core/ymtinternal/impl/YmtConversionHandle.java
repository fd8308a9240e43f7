/*
 * Links the chat SDK's conversation calls to the message server and the local database. Both
 * dialog loads send an InitDialogV2Request and write the returned conversations through the
 * conversation and friend DAOs in one fixed order. They then advance the stored page for that
 * dialog type and record the message sequence in SequenceManager and in preferences.
 * initDialogAndSequence does this asynchronously and posts an RxEvents event, while
 * loadMoreDialogAndSequence blocks and returns the list. Delete and set-top calls are synchronous
 * and report only through their return values.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.impl;

import android.text.TextUtils;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.core.interfaces.IConversionHandle;
import com.cyrotec.app.sdk.chat.core.ymtinternal.api.ConversionApi;
import com.cyrotec.app.sdk.chat.core.ymtinternal.manager.SequenceManager;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息服务器会话相关接口
 */
public class YmtConversionHandle implements IConversionHandle {

    /**
     * Volatile so a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile YmtConversionHandle INSTANCE;

    private YmtConversionHandle() {
    }

    public static YmtConversionHandle getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtConversionHandle.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new YmtConversionHandle();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Both singletons are looked up once, when this handle is constructed.
     */
    final YmtBaseChatSdkHolder mHolder = YmtBaseChatSdkHolder.getInstance();
    final YmtChatDbManager mDbManager = YmtChatDbManager.getInstance();

    /**
     * Starts the first page of dialogs for a type; with no verified phone number nothing is
     * requested, stored or posted.
     */
    @Override
    public void initDialogAndSequence(final int dialogType) {
        if (!mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
            return;
        }
        // Always asks for page 0 whatever page is stored, so a success resets the stored page to
        // 1.
        final ConversionApi.InitDialogV2Request request = new ConversionApi.InitDialogV2Request(dialogType, 0);
        API.sendRequest(request, new APICallback<ConversionApi.InitDialogResponse>() {
            @Override
            public void completedResponse(IAPIRequest iapiRequest, final ConversionApi.InitDialogResponse initDialogResponse) {
                // On null, error status or an empty result it returns silently, so page, sequence
                // and subscribers are left untouched.
                if (initDialogResponse == null || initDialogResponse.isStatusError()) {
                    return;
                }
                final ArrayList<YmtConversation> result = initDialogResponse.getResult();
                if (result == null || result.size() == 0) {
                    return;
                }
                // 数据库写入放在io线程，完成后在主线程更新分页和序号并通知
                Observable.fromCallable(() -> {
                    // The list returned by the unread update, not the raw server result, is what
                    // gets saved and posted.
                    ArrayList<YmtConversation> list = mDbManager.getConversionDao().updateConversationsUnread(result);
                    mDbManager.getConversionDao().saveConversions(list);
                    mDbManager.getConversionDao().updateConversionsAllTop(list);
                    mDbManager.getFriendDao().initInsertFriends(list);
                    return list;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // Runs on the main thread only after the database writes finish;
                            // ++request.page turns 0 into 1, so the next load-more asks for page
                            // 1.
                            mHolder.getPreferencesProvider().setDialogPage(dialogType, ++request.page);
                            SequenceManager.getInstance().getAndSet(initDialogResponse.getMsg_sequence());
                            mHolder.getPreferencesProvider().setMessageSequence(initDialogResponse.getMsg_sequence());
                            // Event name carries the type, e.g. "conversion_init_2" for dialogType
                            // 2, and delivers the written list.
                            RxEvents.getInstance().post("conversion_init_" + dialogType, o);
                        });
            }
        }, mHolder.getAppProvider().getCurrentStagPage());
    }

    /**
     * Reads a page of stored dialogs on the caller's thread and fills each remark with a separate
     * friend lookup by peer uid; note the DAO takes limit before offset.
     */
    @Override
    public ArrayList<YmtConversation> queryDialogsFromDbSync(int offset, int limit, int dialogType) {
        ArrayList<YmtConversation> query = mDbManager.getConversionDao().queryConversions(limit, offset, dialogType);
        for (YmtConversation conversation : query) {
            conversation.setRemark(YmtChatDbManager.getInstance().getFriendDao().queryRemarkByCustomerId(conversation.getPeer_uid()));
        }
        return query;
    }

    /**
     * Requests the page stored for this dialog type, e.g. stored 3 asks for page 3 and then stores
     * 4.
     */
    @Override
    public ArrayList<YmtConversation> loadMoreDialogAndSequence(int page, int size, int dialogType) {
        int paging = mHolder.getPreferencesProvider().getDialogPage(dialogType);
        ConversionApi.InitDialogV2Request dialogRequest = new ConversionApi.InitDialogV2Request(dialogType, paging);
        ConversionApi.InitDialogResponse response = API.sendRequest(dialogRequest, mHolder.getAppProvider().getCurrentStagPage());
        // Failures return an empty list before the page is advanced, so a retry asks for the same
        // page.
        if (response == null || response.isStatusError()) {
            return new ArrayList<>();
        }
        ArrayList<YmtConversation> conversations = response.getResult();
        if (conversations == null || conversations.size() == 0) {
            return new ArrayList<>();
        }

        // The page is advanced before the database writes, with the same increment as the initial
        // load.
        mHolder.getPreferencesProvider().setDialogPage(dialogType, ++dialogRequest.page);
        ArrayList<YmtConversation> dialogResult = updateConversionsAndInsertDb(conversations);
        SequenceManager.getInstance().getAndSet(response.getMsg_sequence());
        mHolder.getPreferencesProvider().setMessageSequence(response.getMsg_sequence());

        return dialogResult;
    }

    /**
     * 删除会话
     *
     * @param dialogId conversion id
     * @param type     dialog type
     */
    @Override
    public boolean delConversionSync(String dialogId, int type) {
        // An empty id returns false without any request being sent.
        if (TextUtils.isEmpty(dialogId)) {
            return false;
        }
        ConversionApi.DelDialogRequest delDialogRequest = new ConversionApi.DelDialogRequest(dialogId, type);
        ConversionApi.DelDialogResponse response = API.sendRequest(delDialogRequest, mHolder.getAppProvider().getCurrentStagPage());
        // True only for a non-null, non-error response; the local database is not changed here.
        return response != null && !response.isStatusError();
    }

    /**
     * Returns -1 for an empty id, status_open of -1, or any failed response.
     */
    @Override
    public int setTopConversionSync(String dialogId, int status_open) {
        if (TextUtils.isEmpty(dialogId) || status_open == -1) {
            return -1;
        }
        ConversionApi.SetTopRequest setTopEntityAPIRequest = new ConversionApi.SetTopRequest(dialogId, status_open);
        ConversionApi.SetTopResponse response = API.sendRequest(setTopEntityAPIRequest, mHolder.getAppProvider().getCurrentStagPage());
        // A non-zero status returns the server's set_time as an int, e.g. 1500 gives 1500; status
        // 0 returns 0 on success.
        if (status_open != 0) {
            return response == null || response.isStatusError() || response.result == null ? -1 : (int) response.result.set_time;
        } else {
            return response == null || response.isStatusError() ? -1 : 0;
        }
    }

    /**
     * Same write order as the asynchronous path in initDialogAndSequence, but it runs on the
     * caller's thread.
     */
    private ArrayList<YmtConversation> updateConversionsAndInsertDb(ArrayList<YmtConversation> resultConversions) {
        ArrayList<YmtConversation> list = mDbManager.getConversionDao().updateConversationsUnread(resultConversions);
        mDbManager.getConversionDao().saveConversions(list);
        mDbManager.getConversionDao().updateConversionsAllTop(list);
        mDbManager.getFriendDao().initInsertFriends(list);
        return list;
    }
}
