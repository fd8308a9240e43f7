/*
 * Sends a chat message to the server, retries it after a delay when the send fails, then writes
 * the result to the local database and notifies the caller. sentMsg is the entry point.
 * sentMsgOnNet reads the message's retry count, picks a delay and schedules the request on a
 * one-shot Timer. The response callback has four outcomes: it stores the server's id, time and
 * dialog; it handles status -1 or 6003; or it raises the count in retryHashMap and calls sentMsg
 * again. This loop ends on success, on a special status, or after four attempts. Database writes
 * run on the AsyncTask thread pool, and most caller callbacks come from onPostExecute.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.ChatSysTipsEntity;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;
import com.cyrotec.app.sdk.chat.core.ymtinternal.YmtChatCoreHolder;
import com.cyrotec.app.sdk.chat.core.ymtinternal.api.NativeChatApi;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MessageSenderManager {
    /**
     * Number of failed attempts so far, keyed by the message's action_time; a missing key means
     * this is the first attempt. It is only read or written while holding this instance's lock,
     * either inside the synchronized send methods or inside explicit synchronized blocks in the
     * callback.
     */
    final LongSparseArray<Integer> retryHashMap = new LongSparseArray<>();
    final YmtBaseChatSdkHolder mHolder = YmtBaseChatSdkHolder.getInstance();
    final YmtChatDbManager mDbManager = YmtChatDbManager.getInstance();

    private volatile static MessageSenderManager INSTANCE = null;

    /**
     * Double-checked lazy creation; the volatile INSTANCE keeps a half-built object from being
     * seen by another thread.
     */
    public static MessageSenderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageSenderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageSenderManager();
                }
            }
        }
        return INSTANCE;
    }

    private MessageSenderManager() {

    }

    /**
     * Public entry point and also the re-entry point for retries; a null message is dropped
     * without any callback.
     */
    public synchronized void sentMsg(final YmtMessage message, final String serviceSource, final String objectId, final SendMessageCallBack back) {
        if (message == null) {
            return;
        }
        sentMsgOnNet(message, serviceSource, objectId, back);
    }

    /**
     * The lock covers only the bookkeeping and the scheduling. The request and its callback run
     * later on other threads, so the callback takes the lock itself wherever it touches
     * retryHashMap.
     */
    public synchronized void sentMsgOnNet(final YmtMessage message, final String serviceSource, final String objectId, final SendMessageCallBack back) {
        if (message == null) {
            return;
        }
        int reCount = 0;
        if (retryHashMap.containsKey(message.getAction_time())) {
            Integer integer = retryHashMap.get(message.getAction_time());
            if (integer != null) {
                reCount = integer;
            }
        }

        /*分配sequence*/
        int delayTime = 0;
        // Only the first attempt draws a fresh sequence; each retry resends the value already
        // stored on the message.
        if (reCount == 0) {
            message.setSequence(SequenceManager.getInstance().generateSequence());
        } else if (reCount == 4) {
            // After four attempts (counts 0 to 3) the send is given up. The message is marked
            // status 3 in memory and in the background, reported as an error, and its counter
            // removed, so a later send of the same message starts again at count 0.
            message.setStatus(3);
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    ThreadMonitor.preRunAction("com/cyrotec/app/sdk/chat/core/ymtinternal/manager/MessageSenderManager$1",
                            "AsyncTask");
                    // The database row is only updated when the phone number is verified; the
                    // in-memory status changes either way.
                    if (mHolder.getPhoneNumProvider().hasPhoneNumberVerified()) {
                        mDbManager.getMessageDao().setStatus(message, 3);
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Unlike the other outcomes, this callback runs on the calling thread and does not
            // wait for the background write.
            if (back != null) {
                back.onMessageSendError(message);
            }
            retryHashMap.remove(message.getAction_time());
            return;
        } else if (reCount == 1) {
            // Delays grow linearly: the second, third and fourth attempts wait 3, 6 and 9 seconds,
            // which is 18 seconds of waiting before the give-up pass.
            delayTime = 3000;
        } else if (reCount == 2) {
            delayTime = 6000;
        } else if (reCount == 3) {
            delayTime = 9000;
        }

        // Each attempt gets a new Timer with its own thread; the task cancels that Timer first, so
        // the thread ends after this single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                API.fetch(new NativeChatApi.SentMsgRequest(message.getDialog_id(), message.getDialog_type(),
                                message.getCustomer_id(), 0, message.getContent(), message.getMsg_type(), message.getMeta(), serviceSource, objectId, message.getSequence()),
                        new APICallback<NativeChatApi.SentMsgResponse>() {
                            @Override
                            public void completedResponse(IAPIRequest request, final NativeChatApi.SentMsgResponse response) {
                                if (!response.isStatusError()) {
                                    /*分析意图，召电话页面*/
                                    if ("lianxi".equals(response.getAnalysis())) {
                                        RxEvents.getInstance().post("advice_ymt_call", "");
                                    }
                                    // The old local id must be captured before it is overwritten,
                                    // because the stored row is still keyed by it and the
                                    // background update looks it up by that id.
                                    final int oldMsgId = message.getMsgId();
                                    message.setMsgId(response.getId());
                                    message.setAction_time(response.getAction_time());
                                    // The new status is set before the background write, so that
                                    // write persists it through message.getStatus().
                                    message.setStatus(100);

                                    if (response.isNeedCollect()) {
                                        mHolder.getPluginAction().addContact(message.getCustomer_id());
                                    }

                                    if (response.getTips() != null) {
                                        /*需要将dialog_id赋值到tips里面*/
                                        if (response.getDialog_id() != null) {
                                            for (ChatCommonTips tips : response.getTips()) {
                                                // Tips take the response's dialog id only when it is
                                                // non-empty; otherwise they keep the dialog id they
                                                // arrived with.
                                                if (!TextUtils.isEmpty(response.getDialog_id())) {
                                                    tips.setDialog_id(response.getDialog_id());
                                                }
                                            }
                                        }
                                    }

                                    new AsyncTask() {
                                        @Override
                                        protected Object doInBackground(Object[] objects) {
                                            ThreadMonitor.preRunAction("com/cyrotec/app/sdk/chat/core/ymtinternal/manager/MessageSenderManager$2$1$1",
                                                    "AsyncTask");
                                            // Without a dialog id from the server the stored
                                            // message row is left unchanged, but the tips are
                                            // still inserted and reloaded for the message's own
                                            // dialog.
                                            if (!TextUtils.isEmpty(response.getDialog_id())) {
                                                if (!Objects.equals(response.getDialog_id(), message.getDialog_id())) {
                                                    message.setDialog_id(response.getDialog_id()); //dialog id有可能不一样，在这里复制
                                                }
                                                mDbManager.getMessageDao().updateMessageByMsgId(oldMsgId, message.getStatus(), message.getMsgId(), response.getAction_time(), response.getDialog_id());
                                            }
                                            mDbManager.getSysTipsDao().insertSysTips(response.getTips());
                                            // By this point the message's dialog id equals the
                                            // server's whenever the server sent a non-empty one.
                                            YmtChatCoreHolder.getInstance().getMessageHandle().reloadSysTips(message.getDialog_id());
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            super.onPostExecute(o);
                                            // onPostExecute runs on the main thread after the
                                            // database writes, so the caller sees success only
                                            // once the row is updated.
                                            if (back != null) {
                                                back.onMessageSendSuccess(message);
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } else {
                                    // Status -1 fails the message at once, with no further
                                    // retries.
                                    if (response.getStatus() == -1) {
                                        new AsyncTask() {
                                            @Override
                                            protected Object doInBackground(Object[] objects) {
                                                ThreadMonitor.preRunAction("com/cyrotec/app/sdk/chat/core/ymtinternal/manager/MessageSenderManager$2$1$2",
                                                        "AsyncTask");

                                                // The row is updated in place: msgId is passed as
                                                // both the lookup id and the new id, and the
                                                // existing action time is kept.
                                                message.setStatus(3);
                                                int msgId = message.getMsgId();
                                                //更新到db
                                                mDbManager.getMessageDao().updateMessageByMsg(msgId, 3,
                                                        msgId, message.getAction_time());
                                                synchronized (MessageSenderManager.this) {
                                                    // This runs on a pool thread outside sentMsgOnNet,
                                                    // so the counter is removed under an explicit lock.
                                                    retryHashMap.remove(message.getAction_time());
                                                }
                                                if (response.getTips() != null && response.getTips().size() > 0) {
                                                    for (ChatCommonTips tips : response.getTips()) {
                                                        // Each tip gets the server's dialog id if it is
                                                        // non-empty, otherwise the message's, and every
                                                        // entity in it is linked to this message's id.
                                                        if (TextUtils.isEmpty(response.getDialog_id())) {
                                                            tips.setDialog_id(message.getDialog_id());
                                                        } else {
                                                            tips.setDialog_id(response.getDialog_id());
                                                        }
                                                        for (ChatSysTipsEntity tipsEntity : tips.getMsg()) {
                                                            tipsEntity.setMessage_id(message.getMsgId());
                                                        }
                                                    }
                                                    mDbManager.getSysTipsDao().insertSysTips(response.getTips());
                                                    // Reloads the tips for whichever dialog id is
                                                    // non-empty, preferring the server's; if both are
                                                    // empty nothing is reloaded.
                                                    if (!TextUtils.isEmpty(response.getDialog_id())) {
                                                        YmtChatCoreHolder.getInstance().
                                                                getMessageHandle().reloadSysTips(response.getDialog_id());
                                                    } else {
                                                        if (!TextUtils.isEmpty(message.getDialog_id())) {
                                                            YmtChatCoreHolder.getInstance().
                                                                    getMessageHandle().reloadSysTips(message.getDialog_id());
                                                        }
                                                    }
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Object o) {
                                                super.onPostExecute(o);
                                                if (back != null) {
                                                    back.onMessageSendError(message);
                                                }
                                            }
                                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else if (response.getStatus() == 6003) {
                                        // Status 6003 rewrites the message instead of failing it.
                                        // Its content becomes the server's errmsg, its type 23 and
                                        // its action time the current time. It is stored through
                                        // updateMsgRefused, and the caller receives a success
                                        // callback.
                                        new AsyncTask() {
                                            @Override
                                            protected Object doInBackground(Object[] objects) {
                                                ThreadMonitor.preRunAction("com/cyrotec/app/sdk/chat/core/ymtinternal/manager/MessageSenderManager$2$1$3",
                                                        "AsyncTask");
                                                //修改数据类型，以供插入db
                                                message.setContent(response.getErrmsg());
                                                message.setMsg_type(23);
                                                message.setAction_time(System.currentTimeMillis());
                                                //更新到db
                                                mDbManager.getMessageDao().updateMsgRefused(message);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Object o) {
                                                super.onPostExecute(o);
                                                if (back != null) {
                                                    back.onMessageSendSuccess(message);
                                                }
                                            }
                                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        /*其他错误：记录重试次数后重新发送*/
                                        synchronized (MessageSenderManager.this) {
                                            // Any other error raises the counter, or stores 1 on
                                            // the first failure. The key still matches because
                                            // action_time is only replaced on the success path.
                                            if (retryHashMap.containsKey(message.getAction_time())) {
                                                Integer integer = retryHashMap.get(message.getAction_time());
                                                if (integer != null) {
                                                    retryHashMap.put(message.getAction_time(), integer + 1);
                                                }
                                            } else {
                                                retryHashMap.put(message.getAction_time(), 1);
                                            }
                                        }
                                        // The lock above is released before this call, because
                                        // sentMsg takes it itself. Example: after the first
                                        // failure the count is 1, so this pass waits 3000 ms;
                                        // after the fourth failure the count is 4, and this pass
                                        // gives up without sending.
                                        sentMsg(message, serviceSource, objectId, back);
                                    }
                                }
                            }
                        }, mHolder.getAppProvider().getCurrentStagPage());
            }
        };
        // The first attempt has a delay of 0, so it runs as soon as the timer thread starts.
        timer.schedule(task, delayTime);
    }

}
