/*
 * Keeps two contacts in the device address book: one built from the client config, with a built-in
 * default when the config is incomplete, and one fixed service contact. Every check goes through
 * checkContactState. It finds the first contact whose display name equals the entity name exactly
 * and grades it by whether all entity numbers sit on it. writeContact uses that grade to do
 * nothing, to append missing numbers through addMissingPhones, or to create a raw contact through
 * insertNewContact. insertNewContact also sets the plugin preference flags that the has* methods
 * and showAddContactTips read before they query.
 */
package com.cyrotec.app.plugin.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.entity.YmtCallEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

import java.util.ArrayList;

public class ContactsUtil {
    //联系人的Uri，也就是content://com.android.contacts/contacts
    public static final Uri uri = ContactsContract.Contacts.CONTENT_URI;
    //手机的Uri，也就是content://com.android.contacts/data/phones
    public static final Uri phone_data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    //联系人名称
    public static final String name = ContactsContract.Data.DISPLAY_NAME;
    // The ids columns we are interested in 指定获取_id列
    public static final String phone_id = Phone._ID;

    // 指定获取NUMBER这一列数据
    public static final String phone_num = Phone.NUMBER;
    // 电话所属联系人的ID列
    public static final String contact_id ="contact_id";


    /**
     * Queried together with the number, though the phone loops below only read column 0, the
     * number.
     */
    public static final String type = Phone.TYPE;

    // 写入客服联系人
    public static boolean writeYMTPhone() {
        // The config entity is validated first, so a missing or incomplete one is replaced by the
        // default before it is written.
        YmtCallEntity entity = getValidEntity(ClientConfigManager.getYmtPhones());

        YmtCallEntity customEntity = new YmtCallEntity();
        customEntity.name = "示例官方客服";
        customEntity.phones = new ArrayList<String>();
        customEntity.phones.add("4000000000");

        // Both writes run before the results are combined, so the service contact is still written
        // when the first write fails; the result is true only if both succeed.
        boolean ret1 = writeContact(entity);
        boolean ret2 = writeContact(customEntity);


       return ret1 && ret2;
    }

    @NonNull
    private static YmtCallEntity getValidEntity(YmtCallEntity entity) {
        // Any one of these cases replaces the whole entity: a null entity, an empty name, or a
        // null or empty phone list. A config with a name but no numbers therefore loses its name
        // too.
        if (entity == null || TextUtils.isEmpty(entity.name) || entity.phones == null || entity.phones.size() == 0) {
            entity = new YmtCallEntity();
            entity.name = "示例客户";
            entity.phones = new ArrayList<String>();
            entity.phones.add("4000000000");
            entity.phones.add("01000000000");
        }
        return entity;
    }

    public static boolean hasYmtCustomerSevicePhone() {
        // The stored flag skips the contacts query; otherwise a name match counts as present even
        // if some numbers are missing.
        if (YmtPluginApp.getPluginPrefrs().isYmtPhoneStored()) {
            return true;
        } else {

            YmtCallEntity customEntity = new YmtCallEntity();
            customEntity.name = "示例官方客服";
            customEntity.phones = new ArrayList<String>();
            customEntity.phones.add("4000000000");


            int state = checkContactState(customEntity);
            return STATE_PHONE_FOUND == state || STATE_NAME_FOUND == state ;
        }
    }

    public static boolean hasYmtPhones() {

        if (YmtPluginApp.getPluginPrefrs().isYmtPhoneStored()) {
            return true;
        } else {
            YmtCallEntity entity = getValidEntity(ClientConfigManager.getYmtPhones());
            // Same check as for the service contact, applied to the config or default entity;
            // NAME_FOUND also counts as present.
            int state = checkContactState(entity);
            return STATE_PHONE_FOUND == state || STATE_NAME_FOUND == state ;
        }




    }


    /**
     * Result codes of checkContactState: no readable contacts, no contact with the name, the name
     * with every number, and the name with at least one number missing.
     */
    private static final int STATE_NO_CONTACTS = 1;
    private static final int STATE_NOT_FOUND = 2;
    private static final int STATE_PHONE_FOUND = 3;
    private static final int STATE_NAME_FOUND = 4;

    /**
     * 插入通讯录联系人
     */
    private static boolean writeContact(YmtCallEntity entity) {
        Cursor cursor = null;
        ContentResolver resolver = YmtPluginApp.getInstance().getContentResolver();
       try {
           // Used only to detect an empty address book and, on a name match, handed to
           // addMissingPhones for its own scan.
           cursor = resolver.query(uri,
                   new String[]{name, phone_id}, null, null, null);

           if (cursor == null || cursor.getCount() == 0) {
               if (cursor != null) {
                   cursor.close();
               }
               return insertNewContact(entity);
           }

           // Puts the cursor before the first row so that the moveToNext loop in addMissingPhones
           // starts at row one.
           cursor.moveToPrevious();
           // 第一步:检查联系人/客服电话是否已存在通讯录

           // 是否已经存在当前电话号码
           int state = checkContactState(entity);

           // checkContactState runs its own query; this cursor is reused only for the append step.
           if (state == STATE_NAME_FOUND) {
               return addMissingPhones(resolver, cursor, entity);
           } else if (state == STATE_PHONE_FOUND) {
               // 通讯录中已有该联系人及电话
               return true;

           }


           // 通讯录中还没有该联系人,插入新联系人

           if (cursor != null) {
               cursor.close();
           }
           // Reached on NOT_FOUND, or on NO_CONTACTS when the check's own query failed; both
           // create a new raw contact.
           return insertNewContact(entity);
       } catch (Exception e) {
           LocalLog.log(e);
           e.printStackTrace();
           return false;
       }finally {
           if (cursor != null) {
               cursor.close();
           }
       }

    }

    /**
     * Walks the contacts whose display name equals the entity name and appends each entity number
     * they lack as a mobile number on their first raw contact. It returns true early if a matching
     * contact has no raw contact.
     */
    private static boolean addMissingPhones(ContentResolver resolver, Cursor cursor, YmtCallEntity entity) {
        while (cursor.moveToNext()) {
            String contact_name = cursor.getString(cursor
                    .getColumnIndex(name));

            // 姓名可能为空,此处空指针
            if (contact_name == null || !contact_name.equals(entity.name)) {
                continue;
            }
            // 获取contact_id
           String contact_id = cursor.getString(cursor
                   .getColumnIndex("_id")); // 拿到了联系人ID

            // The selection contact_id=? limits the phone rows to this contact.
            Cursor mPhone = resolver.query(phone_data, new String[]{
                            phone_num, type}, ContactsUtil.contact_id + "=?",

                    new String[]{contact_id}, null);

            for (String phoneNum : entity.phones) {
                // With no phone cursor, a whole new contact is created once for this match instead
                // of appending numbers.
                if (mPhone == null) {
                    insertNewContact(entity);
                    break;
                } else {
                    // 该联系人存在，还需判断该联系人是否存在此电话
                    int state = STATE_NOT_FOUND;
                    // The phone rows are rescanned from the first row for each entity number.
                    // Matching is exact string equality, so a stored number with spaces or dashes
                    // does not match the same digits without them.
                    if(mPhone.moveToFirst()){
                        do {
                            String phone = mPhone.getString(0);
                            if (phone.equals(phoneNum)) {
                                state = STATE_PHONE_FOUND;
                            }
                        } while (mPhone.moveToNext());
                    }


                    if (state == STATE_NOT_FOUND) {
                        ContentValues values = new ContentValues();
                        // 在data表中插入联系人电话号码

                        Cursor rawContactCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null,
                                ContactsUtil.contact_id + "=?", new String[]{contact_id}, null);
                        // Raw contacts are looked up by the aggregate contact_id; the phone row
                        // goes on the first one returned.
                        if (rawContactCursor != null) {
                            rawContactCursor.moveToFirst();
                            // A contact with no raw contact ends the whole walk with true, leaving
                            // later numbers and later matches unvisited.
                            if (rawContactCursor.getCount() == 0) {
                                if (rawContactCursor != null) {
                                    rawContactCursor.close();
                                }
                                if (mPhone != null) {
                                    mPhone.close();
                                }
                                return true;
                            }
                            String rawContactId = rawContactCursor.getString(rawContactCursor.getColumnIndex("_id"));
                            values.clear();
                            values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                            values.put(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                            values.put(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    phoneNum);
                            values.put(
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            // The insert result is not checked, so a failed append still leads to
                            // true.
                            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                            if (rawContactCursor != null) {
                                rawContactCursor.close();
                            }

                        }
                    }

                }
            }

            if (mPhone != null) {
                mPhone.close();
            }


        }
        // Closes the cursor handed in by writeContact; a failure here is only logged.
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            LocalLog.log(e);
        }
        // True once the loop ends, whether or not any number was added.
        return true;
    }

    /**
     * Creates an empty raw contact, then adds a given-name data row and one mobile-typed phone row
     * per entity number, all tied to the raw contact's id.
     */
    private static boolean insertNewContact(YmtCallEntity entity) {
        ContentValues newValues = new ContentValues();
        Uri dataId = null;
        Uri dataUri = null;
        try {
            // An empty ContentValues is enough to create the raw contact; the name and numbers go
            // into the data table afterwards.
            dataUri = BaseYMTApp.getContext().getContentResolver()
                    .insert(ContactsContract.RawContacts.CONTENT_URI,
                            newValues);
        } catch (Throwable e) {
            LocalLog.log(e);CrashReport.postCatchedException(e);
        }
        // A null result, including one left by a caught throwable, is treated as missing write
        // permission: a toast is shown and nothing else is written.
        if (dataUri == null) {
            ToastUtil.show("没有写入通讯录权限，未能写入");
            return false;
        }
        // Stays 0 if the returned URI carries no parsable id; the data rows are then inserted with
        // raw contact id 0.
        long rawContactId = 0;
        try {
            rawContactId = ContentUris.parseId(dataUri);
        } catch (Exception e) {
            LocalLog.log(e);
            Trace.error("wirte contacts fail",e.getMessage());
        }
        newValues.clear();
        newValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        newValues.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        newValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                entity.name);
        Uri uri = BaseYMTApp.getContext().getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, newValues);
        // The name insert decides success. On null, the refuse flag is set and false is returned
        // without writing any numbers.
        if (uri != null) {
            for (String phoneNum : entity.phones) {
                newValues.clear();
                newValues
                        .put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                newValues.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                newValues.put(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        phoneNum);
                newValues.put(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                dataId = BaseYMTApp.getContext().getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI,
                                newValues);
            }
            // dataId holds only the last phone insert's result, so the stored flag depends on that
            // one row. With an empty phone list it stays null and the flag is not set, though true
            // is still returned.
            if(dataId!= null){
                YmtPluginApp.getPluginPrefrs().setYmtPhoneStored(true);
            }
            // Clearing the refuse flag matters to showAddContactTips, which reads it when no
            // contacts are visible.
            YmtPluginApp.getPluginPrefrs().setKeyUserRefuseStoreYmtPhone(false);



            return true;
        } else {
            YmtPluginApp.getPluginPrefrs().setKeyUserRefuseStoreYmtPhone(true);
        }
        return false;
    }

    /**
     * Decides whether to prompt the user to add the contacts; it returns false only when the
     * combined state is PHONE_FOUND.
     */
    public static boolean showAddContactTips() {

        YmtCallEntity entity = getValidEntity(ClientConfigManager.getYmtPhones());

        YmtCallEntity customEntity = new YmtCallEntity();
        customEntity.name = "示例官方客服";
        customEntity.phones = new ArrayList<String>();
        customEntity.phones.add("4000000000");

        int ret1 = checkContactState(entity);
        if(ret1 == STATE_PHONE_FOUND)
            ret1 = STATE_PHONE_FOUND;

        int ret2 = checkContactState(customEntity);
        // The service state wins unless it is PHONE_FOUND, in which case the config state is used.
        // For example, config NAME_FOUND with service PHONE_FOUND gives NAME_FOUND and true.
        // Config PHONE_FOUND with service NOT_FOUND gives NOT_FOUND and true.
        ret1 = ret2 != STATE_PHONE_FOUND?ret2:ret1;


        if (ret1 == STATE_PHONE_FOUND) {
            return false;
        } else if (ret1 == STATE_NOT_FOUND) {
            return true;
        } else if (ret1 == STATE_NO_CONTACTS) {
            // With no readable contacts, prompt only if the plugin preferences show the numbers
            // neither stored nor refused.
            return !YmtPluginApp.getPluginPrefrs().isYmtPhoneStored() && !YmtPluginApp.getPluginPrefrs().isUserRefuseStoreYmtPhone();
        } else if (ret1 == STATE_NAME_FOUND) {
            return true;
        }


        return true;
    }

    @SuppressLint("ApplySharedPref")
    public static boolean hasRequested() {
        // The CALL_PHONE permission name serves as the preference key; the default of 0 makes the
        // first call pass.
        long last_request_time = AppPreferences.getInstance().getSharedPreferences().getLong(Manifest.permission.CALL_PHONE, 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so this returns true at most once per 24 hours, and
        // the timestamp is renewed only when it does.
        if (System.currentTimeMillis() - last_request_time > 24 * 60 * 60 * 1000L) {
            // commit writes synchronously, as the ApplySharedPref suppression allows, so the new
            // time is saved before returning.
            AppPreferences.getInstance().getSharedPreferences().edit().putLong(Manifest.permission.CALL_PHONE, System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }


    /**
     * Grades only the first contact whose display name equals entity.name; later contacts with the
     * same name are never checked.
     */
    private static int checkContactState(YmtCallEntity entity) {
        ContentResolver resolver = BaseYMTApp.getContext().getContentResolver();
        Cursor cursor;
        try {
            // 查询所有联系人
            cursor = resolver.query(uri,
                    new String[]{name, phone_id}, null, null, null);
        } catch (Exception e) {
            LocalLog.log(e);
            cursor = null;
        }

        // An empty address book and a failed or denied query both give NO_CONTACTS.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LocalLog.log(e);
                }
            }
            return STATE_NO_CONTACTS;
        }

        cursor.moveToPrevious();
        while (cursor.moveToNext()) {
            String contact_name = cursor.getString(cursor
                    .getColumnIndex(name));

            // 姓名可能为空,此处空指针
            if (contact_name == null || !contact_name.equals(entity.name)) {
                continue;
            }
            // 获取contact_id
            String contact_id = cursor.getString(cursor
                    .getColumnIndex("_id")); // 拿到了联系人ID

            Cursor mPhone = resolver.query(phone_data, new String[]{
                            phone_num, type}, ContactsUtil.contact_id + "=?",

                    new String[]{contact_id}, null);

            // A missing phone cursor for the matched name is reported as NOT_FOUND, not
            // NAME_FOUND.
            if (mPhone == null) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        LocalLog.log(e);
                    }
                }
                return STATE_NOT_FOUND;

            }

            // 该联系人存在，判断该联系人是否存在此电话
            int state = STATE_PHONE_FOUND;
            // Starts at PHONE_FOUND and drops to NAME_FOUND if any entity number is absent. For
            // example, numbers [A, B] against a contact holding only A give NAME_FOUND. An empty
            // phone list keeps PHONE_FOUND.
            for (String phoneNum : entity.phones) {
                boolean found = false;
                // Rewinds before each number so that every number is compared against all phone
                // rows.
                mPhone.moveToPosition(-1);
                while (mPhone.moveToNext()) {

                    String phone = mPhone.getString(0);
                    if (phone.equals(phoneNum)) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                LocalLog.log(e);
                                cursor = null;
                            }
                        }
                        if (resolver != null) {
                            resolver = null;
                        }
                        found = true;
                    }
                }
                if (!found) {
                    state = STATE_NAME_FOUND;
                }
            }


            if (mPhone != null) {
                mPhone.close();
            }


            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LocalLog.log(e);
                }
            }
            // Returns after the first name match, whatever its grade.
            return state;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LocalLog.log(e);
            }
        }

        // No contact carries the entity name.
        return STATE_NOT_FOUND;
    }
}
