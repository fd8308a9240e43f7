/*
 * Implements the chat SDK's message operations as one lazily created instance: paging stored
 * messages, fetching new and older messages from the server, marking messages read or delivered
 * both locally and remotely, caching tips per dialog, remembering the last deleted message per
 * dialog, and raising notifications for pushed conversations. Most methods hand database work to
 * onIo and continue on the main thread with its result, often by starting an API.fetch whose
 * callback goes back to onIo to store the answer. Shared state is the per-dialog tips cache, the
 * deleted-message map mirrored in preferences, and the id of the dialog on screen, which onPushMsg
 * reads to skip notifying it.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.ChatSysTipsEntity;
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.core.interfaces.IMessageHandle;
import com.cyrotec.app.sdk.chat.core.listener.FetchNewMessageCallBack;
import com.cyrotec.app.sdk.chat.core.listener.LoadHistoryMsgCallback;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;
import com.cyrotec.app.sdk.chat.core.ymtinternal.api.NativeChatApi;
import com.cyrotec.app.sdk.chat.core.ymtinternal.constants.YmtChatCoreConstants;
import com.cyrotec.app.sdk.chat.core.ymtinternal.manager.MessageSenderManager;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.sdk.chat.dao.interfaces.IMessageDao;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 消息相关操作: the message side of the chat SDK, over the local DAOs and NativeChatApi. Database
 * work runs on the io scheduler, callbacks come on the main thread.
 */
public class YmtMessageHandle implements IMessageHandle {
    /**
     * Status codes written to the message DAO and sent to the server; ackMessageStatus picks
     * STATUS_READ for unread 0 and STATUS_UNREAD for any other count.
     */
    private static final int STATUS_UNREAD = 100;
    private static final int STATUS_READ = 101;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile YmtMessageHandle INSTANCE;

    /**
     * Both singletons are looked up once, when the handle is built, and every later call uses
     * these references.
     */
    final YmtBaseChatSdkHolder mHolder = YmtBaseChatSdkHolder.getInstance();
    final YmtChatDbManager mDbManager = YmtChatDbManager.getInstance();

    /**
     * Dialog id to that dialog's tips grouped by message id; reloadSysTips fills it and getSysTips
     * reads it, both synchronizing on the map itself.
     */
    private final HashMap<String, HashMap<Integer, ArrayList<ChatSysTipsEntity>>> sysTips = new HashMap<>();
    /**
     * Dialog id to the id of its last deleted message, mirrored as JSON in preferences; it is read
     * and replaced only inside this object's synchronized methods.
     */
    private HashMap<String, String> deleteMessages = new HashMap<>();
    /**
     * Dialog currently open, empty or null when none; volatile because setChattingDialogId writes
     * it on the caller's thread while onPushMsg reads it before moving to io.
     */
    private volatile String chattingDialogId;

    private YmtMessageHandle() {
    }

    public static YmtMessageHandle getInstance() {
        // The unlocked check skips the monitor once the instance exists; the second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (YmtMessageHandle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtMessageHandle();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs work on the io scheduler and passes its return value to onMain on the Android main
     * thread; the subscription is not kept, so the work cannot be cancelled once started.
     */
    private static <T> void onIo(Callable<T> work, Action1<T> onMain) {
        Observable.fromCallable(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onMain);
    }

    /**
     * Both send paths go straight to MessageSenderManager with the same arguments; this class adds
     * nothing to them.
     */
    @Override
    public void sentMsg(YmtMessage message, String serviceSource, String objectId, SendMessageCallBack callBack) {
        MessageSenderManager.getInstance().sentMsg(message, serviceSource, objectId, callBack);
    }

    @Override
    public void sentMsgOnNet(YmtMessage message, String serviceSource, String objectId, SendMessageCallBack callBack) {
        MessageSenderManager.getInstance().sentMsgOnNet(message, serviceSource, objectId, callBack);
    }

    /**
     * One page of stored messages older than msgId (from the newest when msgId is 0), oldest first.
     */
    @Override
    public void loadMsgLimit(final String dialogId, final long msgId, int action, final int size, int dialog_type, int msg_filter_type, final LoadHistoryMsgCallback callback) {
        // The offset is the number of stored messages from msgId to the newest, so the page starts
        // just past msgId; e.g. with 40 such messages and size 20, rows 40 to 59 are read.
        onIo(() -> {
            IMessageDao dao = mDbManager.getMessageDao();
            int offset = msgId > 0 ? dao.queryMessagesByTargetMsgId(msgId, dialogId).size() : 0;
            return dao.queryMessagesByDialogId(dialogId, size, offset);
        }, list -> {
            // hasMore is true only when the page came back full, e.g. size 20 and 20 rows; 19 rows
            // ends paging.
            boolean hasMore = list.size() == size;
            reorderMessages(list);
            callback.onLoaded(list, hasMore);
        });
    }

    /**
     * The stored messages from targetMsgId to the newest, oldest first.
     */
    @Override
    public void loadUntilTargetMsgId(final long targetMsgId, final String dialogId, final LoadHistoryMsgCallback callback) {
        onIo(() -> {
            IMessageDao dao = mDbManager.getMessageDao();
            ArrayList<YmtMessage> list = dao.queryMessagesByTargetMsgId(targetMsgId, dialogId);
            // A second query asks for one row just past the returned list; if it finds one, older
            // messages remain and that becomes hasMore. E.g. 15 messages from the target to the
            // newest gives offset 15 and limit 1.
            return new Pair<>(list, !dao.queryMessagesByDialogId(dialogId, 1, list.size()).isEmpty());
        }, result -> {
            reorderMessages(result.first);
            callback.onLoaded(result.first, result.second);
        });
    }

    /**
     * Asks the server for the dialog's messages from msg_id on and stores those not stored yet.
     */
    @Override
    public void fetchHistoryMsg(final String dialog_id, long action_time, int action, final long msg_id, final FetchNewMessageCallBack callback) {
        // The peer uid of the stored conversation is looked up on io first because the request
        // needs it, 0 when the dialog has no stored conversation; action_time and action are not
        // part of the request.
        onIo(() -> {
            YmtConversation conversation = mDbManager.getConversionDao().queryConversionByDialogId(dialog_id);
            return conversation == null ? 0L : conversation.getPeer_uid();
        }, peerUid -> API.fetch(new NativeChatApi.InitMsgRequest(dialog_id, peerUid, 0, msg_id),
                new APICallback<NativeChatApi.InitMsgResponse>() {
                    @Override
                    public void completedResponse(IAPIRequest request, final NativeChatApi.InitMsgResponse response) {
                        // A status error and a missing result both end in onFetchErr, so
                        // onFetchSuccess is reached only with a non-null list.
                        if (response.isStatusError() || response.getResult() == null) {
                            callback.onFetchErr();
                            return;
                        }
                        // Storing goes back to io; onFetchSuccess then gets the whole server list
                        // on the main thread, including messages that were already stored.
                        onIo(() -> storeMessages(dialog_id, response.getResult()), callback::onFetchSuccess);
                    }

                    @Override
                    public void failedResponse(int statusCode, String content, Header[] headers) {
                        callback.onFetchErr();
                    }
                }, mHolder.getAppProvider().getCurrentStagPage()));
    }

    /**
     * Fills a missing dialog id from the request and inserts only messages whose msgId the DAO
     * does not yet map to a dialog, so fetching the same range twice adds no duplicate rows;
     * returns the list it was given.
     */
    private ArrayList<YmtMessage> storeMessages(String dialogId, ArrayList<YmtMessage> messages) {
        IMessageDao dao = mDbManager.getMessageDao();
        for (YmtMessage message : messages) {
            if (TextUtils.isEmpty(message.getDialog_id())) {
                message.setDialog_id(dialogId);
            }
            if (TextUtils.isEmpty(dao.queryDialogIdByMsgId(message.getMsgId()))) {
                dao.insertMessage(message);
            }
        }
        return messages;
    }

    @Override
    public void reorderMessages(List<YmtMessage> messages) {
        // Long.compare avoids the overflow that subtracting two times could cause, and messages
        // with equal action_time keep their order because Collections.sort is stable.
        Collections.sort(messages, (a, b) -> Long.compare(a.getAction_time(), b.getAction_time()));
    }

    @Override
    public void reorderMessagesDesc(List<YmtMessage> messages) {
        // Same comparison with the operands swapped, so the newest comes first.
        Collections.sort(messages, (a, b) -> Long.compare(b.getAction_time(), a.getAction_time()));
    }

    @Override
    public void fetchNewMessages(FetchNewMessageCallBack callback) {
        // The public overloads all end in the private fetchNewMessages; with a null dialog id
        // every dialog's new messages reach the callback.
        fetchNewMessages(null, YmtChatCoreConstants.OPEN, callback);
    }

    /**
     * True when the dialog got new messages.
     */
    @Override
    public boolean fetchNewMessagesSync(String dialog_id) {
        // Runs the request and processNewMessages on the calling thread, with no onIo hop. Every
        // dialog's messages are processed, but only those of dialog_id decide the answer, and a
        // null dialog_id counts all; a null response or status error counts as none.
        NativeChatApi.NewMessageAllResponse response = API.sendRequest(new NativeChatApi.NewMessageAllRequest(YmtChatCoreConstants.OPEN),
                mHolder.getAppProvider().getCurrentStagPage());
        if (response == null || response.isStatusError()) {
            return false;
        }
        return !processNewMessages(response, dialog_id).isEmpty();
    }

    @Override
    public void fetchNewMessages(String dialog_id, FetchNewMessageCallBack callback) {
        fetchNewMessages(dialog_id, YmtChatCoreConstants.OPEN, callback);
    }

    @Override
    public void fetchNewMessagesRx(Intent intent) {
        // A missing or empty invokedBy extra falls back to OPEN; with no callback only the
        // processing and unread side effects happen.
        String invokedBy = intent.getStringExtra("invokedBy");
        fetchNewMessages(null, TextUtils.isEmpty(invokedBy) ? YmtChatCoreConstants.OPEN : invokedBy, null);
    }

    /**
     * Fetches all new messages, stores them and hands those of dialogId (all when null) to the
     * callback, which may be null.
     */
    private void fetchNewMessages(final String dialogId, String invokedBy, final FetchNewMessageCallBack callback) {
        API.fetch(new NativeChatApi.NewMessageAllRequest(invokedBy), new APICallback<NativeChatApi.NewMessageAllResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, final NativeChatApi.NewMessageAllResponse response) {
                // A status error goes through failedResponse so both error paths end in the same
                // callback handling.
                if (response.isStatusError()) {
                    failedResponse(0, "", null);
                    return;
                }
                // processNewMessages does the database work on io; the filtered list is delivered
                // on the main thread and dropped when no callback was given.
                onIo(() -> processNewMessages(response, dialogId), list -> {
                    if (callback != null) {
                        callback.onFetchSuccess(list);
                    }
                });
            }

            @Override
            public void failedResponse(int statusCode, String content, Header[] headers) {
                if (callback != null) {
                    callback.onFetchErr();
                }
            }
        }, mHolder.getAppProvider().getCurrentStagPage());
    }

    /**
     * Hands the whole result to the push provider first, then collects the messages of dialogId,
     * or of every conversation when it is null, skipping conversations without a message list;
     * e.g. dialogs A with 3 messages and B with 2 and dialogId "A" return A's 3. Tips, step5 and
     * the unread recount follow whether or not anything arrived.
     */
    private ArrayList<YmtMessage> processNewMessages(NativeChatApi.NewMessageAllResponse response, String dialogId) {
        ArrayList<YmtMessage> messages = new ArrayList<>();
        if (response.getResult() != null) {
            mHolder.getPushProvider().processMessages(response.getResult());
            for (YmtConversionWithNewMsg conversion : response.getResult()) {
                if (conversion.getMessages() != null && (dialogId == null || dialogId.equals(conversion.getDialog_id()))) {
                    messages.addAll(conversion.getMessages());
                }
            }
        }
        if (response.getTips() != null) {
            mHolder.getPushProvider().processCommonTips(response.getTips());
        }
        mHolder.getPushProvider().step5();
        getUnreadIntRx(null);
        return messages;
    }

    @Override
    public void evaluateCustomerService(long targetId) {
        // Posted synchronously on the process-wide RxEvents bus; the long is boxed to Long, so a
        // subscriber must ask for Long.class to receive it.
        RxEvents.getInstance().post(YmtChatCoreConstants.SERVICE_EVALUATE, targetId);
    }

    @Override
    public void evaluateFinish(long id) {
        RxEvents.getInstance().post(YmtChatCoreConstants.EVALUATE, id);
    }

    /**
     * Marks the dialog's received messages read here and on the server; id is the peer's uid.
     */
    @Override
    public void setDialogRead(final String dialogId, final long id) {
        // Clears the conversation's unread count, marks its unread messages read and recounts
        // unread, all on io; the server is told only when at least one id was found, so an already
        // read dialog sends no request.
        onIo(() -> {
            mDbManager.getConversionDao().updateConversionReadByDialogId(0, dialogId);
            long[] ids = toArray(mDbManager.getMessageDao().queryUnreadMsgByDialogId(dialogId));
            mDbManager.getMessageDao().updateStatus(ids, STATUS_READ);
            getUnreadIntRx(null);
            return ids;
        }, ids -> {
            if (ids.length > 0) {
                sendStatus(dialogId, id, STATUS_READ, ids);
            }
        });
    }

    /**
     * Unboxes into the primitive array the DAO and the request take; a null element would throw
     * NullPointerException here.
     */
    private static long[] toArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * The response is ignored and failedResponse is not overridden, so the local status stays as
     * written whatever the server replies.
     */
    private void sendStatus(String dialogId, long peerUid, int status, long[] ids) {
        API.fetch(new NativeChatApi.UpdateMessageStatusRequest(dialogId, peerUid, status, ids),
                new APICallback<NativeChatApi.UpdateMessageStatusResponse>() {
                    @Override
                    public void completedResponse(IAPIRequest request, NativeChatApi.UpdateMessageStatusResponse response) {
                    }
                }, mHolder.getAppProvider().getCurrentStagPage());
    }

    @Override
    public void getUnreadIntRx(Object object) {
        // The argument is ignored; the call only asks UnreadMessageManager to recount.
        UnreadMessageManager.getInstance().updateUnread();
    }

    /**
     * Reads the dialog's tips from the database, keyed by the id of the message they follow.
     */
    @Override
    public HashMap<Integer, ArrayList<ChatSysTipsEntity>> reloadSysTips(String dialog_id) {
        // Groups the DAO's tips by message id in DAO order, e.g. tips on messages 7, 7 and 9 give
        // {7: two tips, 9: one tip}, and replaces any cached map for the dialog; the database read
        // happens outside the lock.
        HashMap<Integer, ArrayList<ChatSysTipsEntity>> map = new HashMap<>();
        for (ChatSysTipsEntity tips : mDbManager.getSysTipsDao().querySysTips(dialog_id)) {
            ArrayList<ChatSysTipsEntity> list = map.get(tips.getMessage_id());
            if (list == null) {
                list = new ArrayList<>();
                map.put(tips.getMessage_id(), list);
            }
            list.add(tips);
        }
        synchronized (sysTips) {
            sysTips.put(dialog_id, map);
        }
        return map;
    }

    @Override
    public HashMap<Integer, ArrayList<ChatSysTipsEntity>> getSysTips(String dialog_id) {
        // A dialog cached with an empty map still counts as cached; on a miss the lock is released
        // before reloadSysTips reads the database and caches the result.
        synchronized (sysTips) {
            if (sysTips.containsKey(dialog_id)) {
                return sysTips.get(dialog_id);
            }
        }
        return reloadSysTips(dialog_id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void initDeleteMessage() {
        // An empty string, or a parse that gives null, leaves an empty map, and the previous
        // in-memory map is replaced either way; until this runs, getNewDeleteMessage sees only
        // entries added in this process.
        String json = mHolder.getPreferencesProvider().getDeleteMessageMap();
        HashMap<String, String> map = TextUtils.isEmpty(json) ? null : mHolder.getToolsProvider().json2obj(json, HashMap.class);
        deleteMessages = map == null ? new HashMap<String, String>() : map;
    }

    @Override
    public synchronized void setNewDeleteMessage(String dialogId, String deleteMsgId) {
        // Each change rewrites the whole map to preferences as JSON, so the stored copy matches
        // memory after every call.
        deleteMessages.put(dialogId, deleteMsgId);
        mHolder.getPreferencesProvider().setDeleteMessageMap(mHolder.getToolsProvider().obj2json(deleteMessages));
    }

    @Override
    public synchronized String getNewDeleteMessage(String dialogId) {
        String msgId = deleteMessages.get(dialogId);
        // An unknown dialog gives the empty string, never null.
        return msgId == null ? "" : msgId;
    }

    @Override
    public void setChattingDialogId(String dialogId) {
        // An empty or null id clears the push provider's chatting id instead of setting it.
        chattingDialogId = dialogId;
        if (TextUtils.isEmpty(dialogId)) {
            mHolder.getPushProvider().clearChattingId();
        } else {
            mHolder.getPushProvider().setChattingId(dialogId);
        }
    }

    /**
     * The peer's status change of my messages: extras peer_uid, status and ids; stored, then
     * acknowledged.
     */
    @Override
    public void updateMessageStatus(Intent intent) {
        final long peerUid = intent.getLongExtra(YmtChatCoreConstants.PEER_UID, 0);
        final int status = intent.getIntExtra(YmtChatCoreConstants.STATUS, 0);
        final long[] ids = intent.getLongArrayExtra(YmtChatCoreConstants.IDS);
        // A missing or empty ids array ends the call before any work; missing peer_uid and status
        // extras default to 0.
        if (ids == null || ids.length == 0) {
            return;
        }
        // After the local update on io, the acknowledgement carries the same ids and status and
        // its response is ignored.
        onIo(() -> {
            mDbManager.getMessageDao().updateStatus(ids, status);
            return ids;
        }, stored -> API.fetch(new NativeChatApi.UpdateMessageStatusAckRequest(peerUid, status, stored),
                new APICallback<NativeChatApi.UpdateMessageStatusAckReponse>() {
                    @Override
                    public void completedResponse(IAPIRequest request, NativeChatApi.UpdateMessageStatusAckReponse response) {
                    }
                }, mHolder.getAppProvider().getCurrentStagPage()));
    }

    /**
     * A push told that chat data changed: new messages are fetched and stored.
     */
    @Override
    public void notifyDataChange(Map<String, String> data) {
        // A null map or a missing invokedBy key falls back to OPEN, as in fetchNewMessagesRx.
        String invokedBy = data == null ? null : data.get("invokedBy");
        fetchNewMessages(null, TextUtils.isEmpty(invokedBy) ? YmtChatCoreConstants.OPEN : invokedBy, null);
    }

    /**
     * data["tips"] is the JSON array of the pushed tips.
     */
    @Override
    public void processCommonTips(Map<String, String> data) {
        String json = data == null ? null : data.get("tips");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // A null parse result ends the call; otherwise a copy of the list goes to the push
        // provider on io, and the main-thread step does nothing.
        final List<ChatCommonTips> tips = mHolder.getToolsProvider().json2list(json, ChatCommonTips[].class);
        if (tips == null) {
            return;
        }
        onIo(() -> {
            mHolder.getPushProvider().processCommonTips(new ArrayList<>(tips));
            return tips;
        }, stored -> {
        });
    }

    /**
     * Marks the messages read (unread 0) or delivered on the server and here; msg_type is not sent.
     */
    @Override
    public void ackMessageStatus(final String dialog_id, long msg_type, int unread, final long[] msg_id) {
        if (msg_id == null || msg_id.length == 0) {
            return;
        }
        // E.g. unread 0 gives STATUS_READ (101) and unread 3 gives STATUS_UNREAD (100).
        final int status = unread == 0 ? STATUS_READ : STATUS_UNREAD;
        // The local update and the peer lookup run on io; the request follows on the main thread
        // with the peer uid, 0 when the conversation is not stored.
        onIo(() -> {
            mDbManager.getMessageDao().updateStatus(msg_id, status);
            YmtConversation conversation = mDbManager.getConversionDao().queryConversionByDialogId(dialog_id);
            return conversation == null ? 0L : conversation.getPeer_uid();
        }, peerUid -> sendStatus(dialog_id, peerUid, status, msg_id));
    }

    /**
     * Notifies each pushed conversation that is neither open nor muted, opening the chat tab on
     * tap, and counts unread again.
     */
    @Override
    public void onPushMsg(final ArrayList<YmtConversation> item) {
        if (item == null) {
            return;
        }
        // Read once before the hop, so every conversation in this push is compared against the
        // same open dialog even if it changes meanwhile.
        final String chatting = chattingDialogId;
        onIo(() -> {
            ArrayList<YmtConversation> toNotify = new ArrayList<>();
            for (YmtConversation conversation : item) {
                // A conversation is skipped when it is the open dialog or the DAO reports its
                // disturb flag set.
                if (!TextUtils.equals(chatting, conversation.getDialog_id())
                        && !mDbManager.getConversionDao().queryDisturbByDialogId(conversation.getDialog_id())) {
                    toNotify.add(conversation);
                }
            }
            getUnreadIntRx(null);
            return toNotify;
        }, toNotify -> {
            for (YmtConversation conversation : toNotify) {
                // The target intent is fetched for each conversation; when it is null that
                // conversation gets no notification.
                Intent intent = mHolder.getPluginAction().getTargetIntent(YmtChatCoreConstants.PAGE_TAB_CHAT);
                if (intent != null) {
                    // The dialog id's hashCode is the notification id, so a given dialog always
                    // maps to the same id.
                    mHolder.getNotifyProvider().notify(conversation.getDialog_id().hashCode(), conversation.getPeer_name(),
                            conversation.getSummary(), intent);
                }
            }
        });
    }
}
