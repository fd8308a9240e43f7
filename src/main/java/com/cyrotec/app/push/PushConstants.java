package com.cyrotec.app.push;

/**
 * Keys of the extras a push notification's intent carries, and the customer-service account.
 */
public class PushConstants {
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_ACTION = "push_message_action";
    public static final String EXTRA_TOPIC = "push_message_topic";

    /**
     * customer id of the customer-service chat
     */
    public static final long CUSTOMER_SERVICE_ID = 1;
}
