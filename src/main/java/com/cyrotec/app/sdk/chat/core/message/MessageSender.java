/*
 * Sends chat messages for one dialog. Each message is first written to the local database on a
 * background thread, then handed to MessageSenderManager for network delivery. When the dialog has
 * no id yet, updateDB creates the conversation under a random UUID and records it in
 * fake_dialog_id. After a successful send, the dialog id carried by the returned message replaces
 * that local id in the database, in dialog_id and in thisConversion, and only then does the
 * caller's callback run. Fields given to the constructor serve as per-dialog defaults when a call
 * passes no override.
 */
package com.cyrotec.app.sdk.chat.core.message;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.core.listener.SendMessageCallBack;
import com.cyrotec.app.sdk.chat.core.ymtinternal.manager.MessageSenderManager;
import com.cyrotec.app.sdk.chat.dao.YmtChatDbManager;

import java.util.UUID;

/**
 * 消息发送
 */

public class MessageSender {


    /**
     * Package-private. It holds the real dialog id, a local UUID set by updateDB, or nothing
     * before the first message, and is rewritten by the send-success path, setDialog_id and
     * onDialogIdUpdate.
     */
    String dialog_id;
    private int dialog_type;
    private long peer_uid;
    private int peer_type;
    private String peer_name;
    private String peer_icon_url;
    private String service_source;
    private String object_id;
    private String self_shoot_icon;
    private String target_shoot_icon;

    /**
     * 当前会话model，首次{@link #updateDB(YmtMessage)}时新建
     */
    YmtConversation thisConversion;
    final YmtChatDbManager mDbManager;

    /**
     * dialog_id may be empty for a dialog that does not exist yet; the first updateDB then
     * allocates a local UUID id. The database manager singleton is fetched once here.
     */
    public MessageSender(
            final String dialog_id,
            int dialog_type,
            final long peer_uid,
            int peer_type,
            final String peer_name,
            final String peer_icon_url,
            final String service_source,
            final String object_id,
            String self_shoot_icon,
            String target_shoot_icon
    ) {
        this.dialog_id = dialog_id;
        this.dialog_type = dialog_type;
        this.peer_uid = peer_uid;
        this.peer_name = peer_name;
        this.peer_type = peer_type;
        this.peer_icon_url = peer_icon_url;
        this.service_source = service_source;
        this.object_id = object_id;
        this.mDbManager = YmtChatDbManager.getInstance();
        this.self_shoot_icon = self_shoot_icon;
        this.target_shoot_icon = target_shoot_icon;
    }


    /**
     * Passes empty object_id and service_source, which sentMsgOnNet replaces with this sender's
     * own values.
     */
    public void sendMsg(final YmtMessage message, final SendMessageCallBack callBack) {
        sendMsg(message, "", "", callBack, false);
    }

    /**
     * isRetry true skips the message insert in updateDB, so a resent message is not stored a
     * second time, while its conversation row is still updated.
     */
    public void sendMsg(final YmtMessage message, final SendMessageCallBack callBack, boolean isRetry) {
        sendMsg(message, "", "", callBack, isRetry);
    }

    public void sendMsg(final YmtMessage message, final String object_id, final String service_source, final SendMessageCallBack callBack) {
        sendMsg(message, object_id, service_source, callBack, false);
    }


    /**
     * 发送消息
     *
     * @param message
     * @param callBack
     * @param isRetry  是否是重发
     */
    private void sendMsg(final YmtMessage message, final String object_id, final String service_source, final SendMessageCallBack callBack, boolean isRetry) {

        // Both the database writes and the hand-off to the network layer run on AsyncTask's thread
        // pool, off the calling thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Must come before the send, because updateDB may assign the local UUID dialog id
                // to the message and, unless this is a retry, sets its msgId.
                updateDB(message, isRetry);
                // While the dialog id is only a local UUID, the message goes out with a null
                // dialog id; the rows already written still carry the local id.
                if (!TextUtils.isEmpty(fake_dialog_id)) {
                    message.setDialog_id(null);
                }
                sentMsgOnNet(message, object_id, service_source, callBack);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Non-empty only between updateDB creating a UUID dialog id and the next successful send,
     * which clears it; sendMsg reads it to decide whether to null the message's dialog id.
     */
    String fake_dialog_id = "";

    /**
     * Empty object_id or service_source arguments fall back to this sender's fields. For example,
     * sendMsg(message, callBack) sends with the constructor's service_source and object_id.
     */
    public void sentMsgOnNet(final YmtMessage message, String object_id, String service_source, final SendMessageCallBack callBack) {
        MessageSenderManager.getInstance().sentMsgOnNet(message, TextUtils.isEmpty(service_source) ? this.service_source : service_source, TextUtils.isEmpty(object_id) ? this.object_id : object_id, new SendMessageCallBack() {

            @Override
            public void onMessageSendSuccess(final YmtMessage message) {
                super.onMessageSendSuccess(message);
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Rekeys the conversation row only when the sent message came back with a
                        // non-empty dialog id that differs from the one in use, for example when a
                        // local UUID is replaced by the returned id.
                        if (!TextUtils.isEmpty(message.getDialog_id()) && !message.getDialog_id().equals(dialog_id)) {
                            // 修改数据库内的本地临时dialogid
                            mDbManager.getConversionDao().updateLocalDialogId(dialog_id, message.getDialog_id());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // onPostExecute runs on the main thread after the rekeying, so the fields
                        // change and the caller hears of success only once the database already
                        // uses the new id; dialog_id is overwritten with the message's id even
                        // when the two were equal.
                        super.onPostExecute(o);
                        // dialogId生成后，要更新下dialogId
                        dialog_id = message.getDialog_id();
                        // 本地dialogId置空
                        fake_dialog_id = "";
                        // thisConversion stays null if no updateDB has run on this sender, for
                        // example when sentMsgOnNet is called directly.
                        if (thisConversion != null) {
                            thisConversion.setDialog_id(message.getDialog_id());
                            thisConversion.setDialog_type(message.getDialog_type());
                        }
                        if (callBack != null) {
                            callBack.onMessageSendSuccess(message);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onMessageSendError(final YmtMessage message) {
                super.onMessageSendError(message);
                if (callBack != null) {
                    callBack.onMessageSendError(message);
                }
            }
        });

    }

    /**
     * 按照message操作数据库model
     */
    public void updateDB(final YmtMessage message) {
        // Non-retry form, so the message row is always inserted.
        updateDB(message, false);
    }

    /**
     * 按照message操作数据库model
     */
    final synchronized void updateDB(final YmtMessage message, boolean isRetry) {
        if (TextUtils.isEmpty(dialog_id)) {
            //noop...
        }

        // On the first message for this sender, a conversation row is built from the sender's
        // fields, taking the message's time and content as its action time and summary. The method
        // is synchronized so that two sends running at once cannot both find thisConversion null
        // and insert two rows.
        if (thisConversion == null) {
            /**
             * 新建会话
             */
            YmtConversation conversation = new YmtConversation();
            conversation.setAction_time(message.getAction_time());
            conversation.setPeer_name(peer_name);
            // With no known dialog id, a random UUID becomes the dialog id and is copied into
            // fake_dialog_id, the conversation and the message.
            if (TextUtils.isEmpty(dialog_id)) {
                dialog_id = UUID.randomUUID().toString();
                fake_dialog_id = dialog_id;
                conversation.setDialog_id(dialog_id);
                message.setDialog_id(dialog_id);
            } else {
                conversation.setDialog_id(dialog_id);
                message.setDialog_id(dialog_id);
            }
            conversation.setDialog_type(dialog_type);
            conversation.setSummary(message.getContent());
            conversation.setPeer_uid(peer_uid);
            conversation.setPeer_type(peer_type);
            conversation.setPeer_icon_url(peer_icon_url);
            mDbManager.getConversionDao().insertConversion(conversation);
            // Caches the new row so that later messages take the update branch.
            if (thisConversion == null) {
                thisConversion = conversation;
            }
        } else {
            // While no dialog id exists, only p2p conversations are updated, looked up by peer_uid.
            if (TextUtils.isEmpty(dialog_id)) {
                //dialogId生成过程消息，采用customerId进行索引
                if (thisConversion.isP2pChat()) {
                    mDbManager.getConversionDao().
                            updateConversionByCustomerId(message.getContent(), message.getAction_time(), dialog_type, peer_uid);
                }
            } else {
                // Usual case: the conversation's summary and action time follow the latest
                // message, with the row matched by dialog id.
                mDbManager.getConversionDao().updateConversionByDialogId(message.getContent(), message.getAction_time(), dialog_id);
            }
        }

        /**
         * 更新message表
         */
        if (!isRetry) {
            //retry的时候要避免message重复插入
            message.setMsgId((int) (System.nanoTime()));
            // The msgId set just above is System.nanoTime() narrowed to int, which keeps only its
            // low 32 bits.
            mDbManager.getMessageDao().insertMessage(message);
        }
    }

    /**
     * The message gets this sender's current dialog id, dialog type and peer_uid, status 0 and the
     * current time; the caller supplies content, msg_type and meta. An empty dialog id here is
     * filled in by updateDB on the first send.
     */
    public YmtMessage buildMessage(String content, int msg_type, String meta) {
        YmtMessage shellMessage = getShellMessage();
        shellMessage.setContent(content);
        shellMessage.setMsg_type(msg_type);
        shellMessage.setMeta(meta);
        return shellMessage;
    }

    private YmtMessage getShellMessage() {
        YmtMessage message = new YmtMessage();
        message.setAction_time(getFakeAction_time());
        message.setIs_mine(true);
        message.setDialog_id(dialog_id);
        message.setDialog_type(dialog_type);
        message.setCustomer_id(peer_uid);
        message.setStatus(0);
        return message;
    }

    /**
     * The local send time in epoch milliseconds, used until anything else sets the message's time.
     */
    private long getFakeAction_time() {
        return System.currentTimeMillis();
    }

    public String getDialog_id() {
        return dialog_id;
    }

    /**
     * Only changes the field; unlike onDialogIdUpdate, it leaves the database rows keyed by the
     * old id.
     */
    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    /**
     * If no id was set, the new one is adopted directly. If a different one was set, the
     * conversation rows are rekeyed from the old id to the new one in the background while the
     * field switches at once. An equal id changes nothing.
     */
    public void onDialogIdUpdate(final String dialog_id) {

        if (TextUtils.isEmpty(this.dialog_id)) {
            this.dialog_id = dialog_id;
            return;
        }

        if (!this.dialog_id.equals(dialog_id)) {
            //修改了会话
            final String oldDialogId = this.dialog_id;
            new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    // Uses oldDialogId, captured before the field is reassigned below, because
                    // this task may run after that reassignment.
                    mDbManager.getConversionDao().updateLocalDialogId(oldDialogId, dialog_id);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            this.dialog_id = dialog_id;
        }
    }

    public int getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(int dialog_type) {
        this.dialog_type = dialog_type;
    }

    public long getPeer_uid() {
        return peer_uid;
    }

    public void setPeer_uid(long peer_uid) {
        this.peer_uid = peer_uid;
    }

    public int getPeer_type() {
        return peer_type;
    }

    public void setPeer_type(int peer_type) {
        this.peer_type = peer_type;
    }

    public String getPeer_name() {
        return peer_name;
    }

    public void setPeer_name(String peer_name) {
        this.peer_name = peer_name;
    }

    public String getPeer_icon_url() {
        return peer_icon_url;
    }

    public void setPeer_icon_url(String peer_icon_url) {
        this.peer_icon_url = peer_icon_url;
    }

    public String getService_source() {
        return service_source;
    }

    public void setService_source(String service_source) {
        this.service_source = service_source;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public YmtConversation getThisConversion() {
        return thisConversion;
    }

    /**
     * Replacing the cached conversation with null makes the next updateDB insert a new
     * conversation row.
     */
    public void setThisConversion(YmtConversation thisConversion) {
        this.thisConversion = thisConversion;
    }

    public String getSelf_shoot_icon() {
        return self_shoot_icon;
    }

    public void setSelf_shoot_icon(String self_shoot_icon) {
        this.self_shoot_icon = self_shoot_icon;
    }

    public String getTarget_shoot_icon() {
        return target_shoot_icon;
    }

    public void setTarget_shoot_icon(String target_shoot_icon) {
        this.target_shoot_icon = target_shoot_icon;
    }
}
