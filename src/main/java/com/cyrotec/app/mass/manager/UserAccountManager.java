/*
 * Passes the signed-in user's data from UserInfoManager through as strings; apart from the lazily
 * created singleton it keeps no state of its own.
 */
package com.cyrotec.app.mass.manager;

/**
 * The account of the signed-in user, as text for urls and headers.
 */
public class UserAccountManager {
    private static UserAccountManager instance;

    public static synchronized UserAccountManager getInstance() {
        if (instance == null) {
            instance = new UserAccountManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLogin();
    }

    public String getUid() {
        // The numeric id becomes text, so a signed-out user gives "0" rather than null.
        return String.valueOf(UserInfoManager.getInstance().getUserId());
    }

    public String getCustomerId() {
        return String.valueOf(UserInfoManager.getInstance().getCustomerId());
    }

    public String getSid() {
        return UserInfoManager.getInstance().getSid();
    }

    public String getToken() {
        return UserInfoManager.getInstance().getToken();
    }
}
