package com.cyrotec.app.mass.manager;

import android.content.Context;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.util.MainPluginWorkHelper;

import java.net.URLEncoder;

/**
 * The user's phone number. A user signs in by verifying it with an SMS code, so having a verified
 * number and being signed in are one state here.
 */
public class PhoneNumberManager {
    private static PhoneNumberManager instance;

    public static synchronized PhoneNumberManager getInstance() {
        if (instance == null) {
            instance = new PhoneNumberManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return UserAccountManager.getInstance().isLoggedIn();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isSigned() {
        return isLogin();
    }

    public boolean isSignedIn() {
        return isLogin();
    }

    public boolean hasPhoneNumber() {
        return isLogin();
    }

    public boolean hasPhoneNumberVerified() {
        return isLogin();
    }

    public String getPhoneNumber() {
        return UserInfoManager.getInstance().getPhone();
    }

    /**
     * Set in the app's preferences by the host's phone-book upload.
     */
    public boolean isPhoneBookUploaded() {
        return BaseYMTApp.getContext().getSharedPreferences("phone_number", Context.MODE_PRIVATE)
                .getBoolean("phone_book_uploaded", false);
    }

    /**
     * Opens the SMS login unless the user is signed in; targetUrl is opened after it. True when
     * the login was opened.
     */
    public boolean startVerificationWithOption(String targetUrl, Context context, boolean isExtraReturnJump) {
        if (isLogin()) {
            return false;
        }
        MainPluginWorkHelper.jump("sms_login?&targetUrl=" + URLEncoder.encode(targetUrl)
                + "&isExtraReturnJump=" + isExtraReturnJump, -1);
        return true;
    }

    public boolean requestPhoneNumber(String targetUrl, Context context) {
        return startVerificationWithOption(targetUrl, context, false);
    }

    public boolean needLogin(String targetUrl, Context context) {
        return requestPhoneNumber(targetUrl, context);
    }

    public boolean goLogin(String targetUrl, Context context) {
        return requestPhoneNumber(targetUrl, context);
    }

    public boolean shouldBindPhone(String targetUrl, Context context) {
        return requestPhoneNumber(targetUrl, context);
    }
}
