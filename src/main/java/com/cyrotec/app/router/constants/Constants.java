package com.cyrotec.app.router.constants;

/**
 * Extra and route parameter names.
 */
public class Constants {
    /**
     * Extra set on an intent opened from a push notification.
     */
    public static final String EXTRA_FROM_PUSH = "from_push";

    /**
     * Route parameter of web pages: whether the page offers sharing.
     */
    public static final String SHOW_SHARE = "showShare";
}
