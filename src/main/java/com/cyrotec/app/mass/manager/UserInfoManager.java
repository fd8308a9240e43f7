/*
 * Holds one UserInfo in memory, loaded from a JSON string in the "user_info" preferences when the
 * singleton is first made, and written back whole by saveUserInfo. Setters that change one field
 * save at once. updateLoginInfo only changes memory, so a login is persisted by a later
 * onUserLogin, which also posts the user id. logout posts its event, then clears the ids,
 * credentials and phone and saves, while name, role, location and login_valid stay.
 */
package com.cyrotec.app.mass.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.api.SmsVerifyApi;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.rxbus.RxEvents;
import com.google.gson.Gson;

/**
 * The signed-in user, kept in the app's preferences. Posts "login" and "logout" on the event bus.
 */
public class UserInfoManager {
    private static final String PREFERENCES = "user_info";
    private static final String KEY_USER_INFO = "user_info";
    private static UserInfoManager instance;

    /**
     * Shared by every getter and handed out as is by getUserInfo, so changes made through that
     * object show here at once but reach the preferences only on the next saveUserInfo.
     */
    private UserInfo userInfo;

    /**
     * What is saved of the user. A customer id of 0 means nobody is signed in.
     */
    public static class UserInfo {
        /**
         * Gson stores these fields under their own names, so renaming one loses its value in data
         * that is already saved.
         */
        long user_id;
        long customer_id;
        String sid;
        String token;
        String phone;
        String user_name;
        String avatar_url;
        String user_role = "";
        int user_type;
        int user_tag;
        boolean login_valid = true;
        double latitude;
        double longitude;
        SubLocationEntity province;
        SubLocationEntity city;
        SubLocationEntity county;
        String address;
    }

    private UserInfoManager() {
        String json = preferences().getString(KEY_USER_INFO, null);
        // With nothing stored, an empty UserInfo has customer id 0, so isLogin is false until a
        // login is saved.
        userInfo = json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return BaseYMTApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        // apply writes the preferences in the background, while the in-memory copy is already
        // current, so reads right after the call see the new value.
        preferences().edit().putString(KEY_USER_INFO, new Gson().toJson(info)).apply();
    }

    /**
     * Takes the login of a verified SMS code; saved by saveUserInfo or onUserLogin.
     */
    public void updateLoginInfo(SmsVerifyApi.SmsVerifyResponse response) {
        userInfo.user_id = response.uid;
        userInfo.customer_id = response.customer_id;
        userInfo.sid = response.sid;
        userInfo.token = response.token;
        userInfo.phone = response.mobile;
        userInfo.login_valid = true;
    }

    public void applyVerifyResponse(SmsVerifyApi.SmsVerifyResponse response) {
        updateLoginInfo(response);
    }

    public void onUserLogin(long userId) {
        // Saves whatever updateLoginInfo set; the userId argument is only the event's payload and
        // is not stored.
        saveUserInfo(userInfo);
        RxEvents.getInstance().post("login", String.valueOf(userId));
    }

    public void logout() {
        // Posted before the fields are cleared, so at the time of the post they still hold the
        // user being signed out.
        RxEvents.getInstance().post("logout", "logout");
        userInfo.user_id = 0;
        userInfo.customer_id = 0;
        userInfo.sid = null;
        userInfo.token = null;
        userInfo.phone = null;
        saveUserInfo(userInfo);
    }

    /**
     * Signed in, and the server has not said that the login is no longer valid.
     */
    public boolean isLogin() {
        // Example: after logout customer_id is 0, so this is false even though login_valid stays
        // true; after setLoginValid(false) it is false while the ids are kept.
        return userInfo.customer_id > 0 && userInfo.login_valid;
    }

    public boolean hasUserId() {
        return userInfo.user_id > 0;
    }

    public void setLoginValid(boolean valid) {
        userInfo.login_valid = valid;
        saveUserInfo(userInfo);
    }

    public void setUserTag(int userTag) {
        userInfo.user_tag = userTag;
        saveUserInfo(userInfo);
    }

    public long getUserId() {
        return userInfo.user_id;
    }

    public long getCustomerId() {
        return userInfo.customer_id;
    }

    public String getSid() {
        return userInfo.sid;
    }

    public void setSid(String sid) {
        userInfo.sid = sid;
        saveUserInfo(userInfo);
    }

    public String getToken() {
        return userInfo.token;
    }

    /**
     * The key of this client (CodeManager).
     */
    public String getSecurityKey() {
        return CodeManager.getKey();
    }

    public String getPhone() {
        return userInfo.phone;
    }

    public String getUserName() {
        return userInfo.user_name;
    }

    public String getAvatarUrl() {
        return userInfo.avatar_url;
    }

    /**
     * "seller" for a seller.
     */
    public String getUserRole() {
        return userInfo.user_role;
    }

    public int getUserType() {
        return userInfo.user_type;
    }

    public double getLatitude() {
        return userInfo.latitude;
    }

    public double getLongitude() {
        return userInfo.longitude;
    }

    public SubLocationEntity getProvince() {
        return userInfo.province;
    }

    public SubLocationEntity getCity() {
        return userInfo.city;
    }

    public SubLocationEntity getCounty() {
        return userInfo.county;
    }

    public String getAddress() {
        return userInfo.address;
    }
}
