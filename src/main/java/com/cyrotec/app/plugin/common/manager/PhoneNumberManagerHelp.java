/*
 * Singleton that records the login scene and the page a login started from, for later reading.
 * setLoginWay stores a scene and sets a flag. Each goes2Sms* entry point then records the current
 * page name, puts in an undefined-scene placeholder if no scene was set, clears the flag and opens
 * SMS verification. A scene therefore holds for one login launch only, and setLoginWay must come
 * before that launch. The getters replace empty values with defaults and store them, and clear
 * wipes both values.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.stat.pageevent.PageEventActivity;

import java.net.URLEncoder;

public class PhoneNumberManagerHelp {

     /**
      * Creates the instance on the first call and returns that same object afterwards.
      */
     public static PhoneNumberManagerHelp getInstance(){
         if (instance == null) {
             instance = new PhoneNumberManagerHelp();
         }
         return instance;
     }
     private static volatile PhoneNumberManagerHelp instance = null;
     /**
      * True only from setLoginWay until the next goes2Sms* call resets it.
      */
     private volatile boolean loginWaySet = false;

     private String loginWay;
     private String loginPage;


     private PhoneNumberManagerHelp(){

     }
     public boolean goes2SmsVerification(final String fullpath, final Context context){
         return goes2SmsVerification(fullpath,context,false);
     }
     /**
      * isExtraReturnJump is passed through unchanged; the result is whatever
      * startVerificationWithOption returns.
      */
     public boolean goes2SmsVerification(final String fullpath, final Context context, boolean isExtraReturnJump) {
        Object lastActivity = BaseYMTApp.getApp().getCurrentActivity();


         // If the current activity is not a PageEventActivity, loginPage keeps its previous value.
         if (lastActivity instanceof PageEventActivity) {
             loginPage = ((PageEventActivity) lastActivity).getStatPageName();
         }
         if (!loginWaySet) {
             loginWay = "未定义场景";
         }
         //每次使用后清理
         loginWaySet = false;


        return PhoneNumberManager.getInstance().startVerificationWithOption(fullpath,context,isExtraReturnJump);
     }

     /**
      * Opens the SMS login page with no target url, after the same scene and page bookkeeping as
      * the other entry points.
      */
     public void goes2SmsVerificationTheme() {
         Object lastActivity = BaseYMTApp.getApp().getCurrentActivity();

         if (lastActivity instanceof PageEventActivity) {
             loginPage = ((PageEventActivity) lastActivity).getStatPageName();
         }
         if (!loginWaySet) {
             loginWay = "未定义场景";
         }
         //每次使用后清理
         loginWaySet = false;
         PluginWorkHelper.jump("sms_login");
     }

     public void goes2SmsVerification(final String fullpath) {
         Object lastActivity = BaseYMTApp.getApp().getCurrentActivity();

         if (lastActivity instanceof PageEventActivity) {
             loginPage = ((PageEventActivity) lastActivity).getStatPageName();
         }
         if (!loginWaySet) {
             loginWay = "未定义场景";
         }
         //每次使用后清理
         loginWaySet = false;

         // fullpath is URL-encoded so that its own query characters stay inside targetUrl; for
         // example "a?b=1" becomes "a%3Fb%3D1".
         final String smsRight="sms_login?&targetUrl="+ URLEncoder.encode(fullpath);
         PluginWorkHelper.jump(smsRight);

     }

     public void setLoginWay(String loginWay) {
         loginWaySet = true;
         this.loginWay = loginWay;

         Object lastActivity = BaseYMTApp.getApp().getCurrentActivity();


         if (lastActivity instanceof PageEventActivity) {
             loginPage = ((PageEventActivity) lastActivity).getStatPageName();
         }
     }

     /**
      * The first caller wins: after setAndCheckLoginWay("A"), a later setAndCheckLoginWay("B")
      * keeps "A" until a goes2Sms* call clears the flag.
      */
     public void setAndCheckLoginWay(String loginWay) {
         if(!loginWaySet){
             setLoginWay(loginWay);
         }
     }

     /**
      * The default is written back into the field, so later calls here and in getOneKeyLoginWay
      * return it too.
      */
     public String getLoginWay() {
         if (loginWay == null || TextUtils.isEmpty(loginWay)) {
             loginWay = "非插件登录场景";
         }
         return loginWay;
     }
     /**
      * Replaces the undefined-scene placeholder with the one-key label and stores it, so after a
      * launch with no set scene this returns that label and getLoginWay returns it as well.
      */
     public String getOneKeyLoginWay() {
         if (loginWay == null || TextUtils.isEmpty(loginWay)) {
             loginWay = "非插件登录场景";
         }
         if (loginWay != null && loginWay.equals("未定义场景")) {
             loginWay = "一键登录登录示例平台";
         }
         return loginWay;
     }

     public String getLoginPage() {
         if (loginPage == null || TextUtils.isEmpty(loginPage)) {
             loginPage = "非插件登录页面";
         }
         return loginPage;
     }
     /**
      * Resets only the two strings; loginWaySet keeps its value.
      */
     public void clear() {
         //session退出一定要清理
         loginPage = null;
         loginWay = null;
     }



}
