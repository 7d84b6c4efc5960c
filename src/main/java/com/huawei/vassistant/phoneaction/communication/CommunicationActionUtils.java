/*
 * Static helpers for phone-call and contact actions. They read the call log, the contacts
 * provider, a number-location provider and telephony services through the app context from
 * AppConfig. They also reshape phone numbers by removing spaces, stripping the country code and
 * masking digits, and they open contact screens, report slot results and copy a contact to the
 * clipboard. Every call-log query goes through getFirstContactFromCursor and buildContactBean, so
 * they share one column layout. Each lookup checks its permission first. On a missing permission,
 * no row or a caught provider error it returns an empty value such as Optional.empty(), -1, 0L or
 * "". The only shared state is the constant prefix list.
 */
package com.huawei.vassistant.phoneaction.communication;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactIdToDm;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;
import com.huawei.vassistant.phoneaction.payload.common.ContactBean;
import com.huawei.vassistant.phoneaction.payload.common.SimCardExist;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PermissionUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CommunicationActionUtils {
    /**
     * Order matters: stripCountryCode tests "+86" before "0086" and removes only the first prefix
     * that matches. Arrays.asList gives a fixed-size list, so adding or removing prefixes at
     * runtime throws.
     */
    public static final List<String> countryCodePrefixes = Arrays.asList("+86", "0086");

    /**
     * get sub id of the latest outgoing call
     *
     * @return sub id, return -1 if fail
     */
    public static int getDefaultOneStepSubId() {
        // An empty Optional covers several cases: no call-log permission, no outgoing call with a
        // number, or a caught query error. All of them become -1. Otherwise the value is the sub
        // id that buildContactBean already converted from the call's phone-account id.
        Optional<ContactBean> lastCallContactOpt = getLastCallContact();
        ContactBean lastCallContact = lastCallContactOpt.orElse(null);
        return lastCallContact == null ? -1 : lastCallContact.getOneStepSubId();
    }

    /**
     * 获取联系人电话号码的HashMap
     *
     * @param contactId contactId
     * @param selectNumberId id of selected number
     * @return HashMap of the selected number, or of the first number if the id is not valid
     */
    public static Map<String, String> getContactNumberMap(String contactId, String selectNumberId) {
        // An empty or null id is rejected before any provider lookup, so callers always get a
        // non-null, possibly empty, map.
        if (TextUtils.isEmpty(contactId)) {
            VaLog.logInfoOrError("CommunicationActionUtils", "contactId is null");
            return new ArrayMap<>();
        }
        List<Map<String, String>> numberInfoList = getContactNumberInfoList(contactId);
        if (numberInfoList == null || numberInfoList.isEmpty()) {
            VaLog.logWarning("CommunicationActionUtils", "getPhoneNumberById: no phone number");
            return new ArrayMap<>();
        }
        // The first entry is the fallback for every invalid choice: a non-numeric id, a negative
        // id, an id past the end, or a list with only one number.
        Map<String, String> defaultItem = numberInfoList.get(0);
        int index = 0;
        try {
            if (!TextUtils.isEmpty(selectNumberId)) {
                // For example, "2" with three numbers picks the third map, and "5" with three
                // numbers falls back to the first. A parse failure leaves index at 0, which also
                // gives the first map.
                index = Integer.parseInt(selectNumberId);
            }
        } catch (NumberFormatException e) {
            VaLog.logError("CommunicationActionUtils", "getPhoneNumberById: format exception");
        }
        return numberInfoList.size() > 1 && index >= 0 && index < numberInfoList.size() ?
            numberInfoList.get(index) : defaultItem;
    }

    /**
     * get subscription contacts
     *
     * @return list of contacts
     */
    public static List<ContactShowResult> getSubscriptionContacts() {
        Context context = AppConfig.getAppContext();
        // Without READ_PHONE_STATE the active subscription list cannot be read, so an empty list
        // is returned instead of querying.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>(0);
        }
        List<ContactShowResult> contactList = new ArrayList<>();
        SubscriptionManager subscriptionManager = null;
        Object managerObj = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // The instanceof check covers a null or unexpected system service, and that case returns
        // an empty list below.
        if (managerObj instanceof SubscriptionManager) {
            subscriptionManager = (SubscriptionManager) managerObj;
        }
        if (subscriptionManager == null) {
            return new ArrayList<>(0);
        }
        List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subInfoList == null || subInfoList.isEmpty()) {
            return new ArrayList<>(0);
        }
        subInfoList.forEach(
            subInfo -> {
                // Only SIMs that report their own number produce a result. A SIM without one is
                // skipped, so the list can be shorter than the number of active SIMs.
                if (TextUtils.isEmpty(subInfo.getNumber())) {
                    return;
                }
                ContactShowResult bean = new ContactShowResult();
                bean.setPhoneNumber(subInfo.getNumber());
                // Each number triggers a separate getPhoneLocation query. The location is "" when
                // its permissions are missing or no row is found.
                bean.setLocation(getPhoneLocation(subInfo.getNumber()));
                contactList.add(bean);
            });
        return contactList;
    }

    /**
     * jump contact details
     *
     * @param contactId contact ID
     */
    public static void jumpToContactDetails(String contactId) {
        VaLog.logInfoOrError("CommunicationActionUtils", "jumpContactDetails");
        if (TextUtils.isEmpty(contactId)) {
            VaLog.logInfoOrError("CommunicationActionUtils", "contactId is null");
            return;
        }
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning("CommunicationActionUtils", "no read contact permission");
            return;
        }
        long lookupId;
        try {
            // The id is parsed as an int and then widened to long. Non-numeric text becomes -1,
            // and -1 is refused by the check below, so a literal "-1" id is refused too.
            lookupId = Integer.parseInt(contactId);
        } catch (NumberFormatException exception) {
            VaLog.logInfoOrError("CommunicationActionUtils", "Int parse exception");
            lookupId = -1L;
        }
        if (lookupId == -1L) {
            VaLog.logInfoOrError("CommunicationActionUtils", "contactId is -1");
            return;
        }
        Context context = AppConfig.getAppContext();
        // The numeric contact id is turned into a lookup URI through the contacts provider. A null
        // result, for example for an id with no contact, ends the method without starting
        // anything.
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(),
            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lookupId));
        if (lookupUri == null) {
            VaLog.logInfoOrError("CommunicationActionUtils", "contactLookupUri is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
        // The app context is not an activity, so the activity has to be started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IaUtils.startActivitySafely(context, intent);
    }

    /**
     * mask the middle digits of a phone number
     *
     * @param phoneNumber phoneNumber
     * @return Maskedphone number
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // removeSpaces maps null to "", so a null number comes back as "". Numbers of three
        // characters or fewer are returned unmasked.
        String localPhone = removeSpaces(phoneNumber);
        int length = localPhone.length();
        int visibleLength = 3;
        if (length <= visibleLength) {
            return localPhone;
        }
        if (length <= visibleLength + 2) {
            // A 4- or 5-character number keeps its last three characters. For example, "12345"
            // gives maskString(s, 4, 2), which masks positions 0 and 1 and returns "**345".
            return maskString(localPhone, 4, length - 3);
        }
        // For longer numbers the last four characters stay visible and at most four are masked.
        // For example, "13812345678" gives maskString(s, 5, 7), whose length is clamped to 4,
        // which masks positions 3 to 6 and returns "138****5678".
        return maskString(localPhone, 5, length - 4);
    }

    /**
     * Remove the country code prefix from the phone number
     *
     * @param phoneNumber phoneNumber
     * @return phoneNumber
     */
    public static String stripCountryCode(String phoneNumber) {
        String localPhone = removeSpaces(phoneNumber);
        // Only one prefix is removed. For example, "0086 138 1234 5678" becomes "13812345678",
        // while a number without either prefix is returned with only its spaces removed.
        Iterator<String> iterator = countryCodePrefixes.iterator();
        while (iterator.hasNext()) {
            String prefix = iterator.next();
            if (localPhone.startsWith(prefix)) {
                localPhone = localPhone.substring(prefix.length());
                break;
            }
        }
        return localPhone;
    }

    /**
     * Remove the spaces from a phone number
     *
     * @param phoneNumber the phoneNumber
     * @return phone number without spaces, empty string if null
     */
    public static String removeSpaces(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        // Only the plain space character is removed. Tabs, dashes and other separators stay in the
        // number.
        return phoneNumber.replaceAll(" ", "");
    }

    /**
     * Replace up to four characters ending at position (length - index) with '*'
     *
     * @param phoneNumber phoneNumber
     * @param index MaskIndex, counted from the end of the string
     * @param length MaskLength, at most 4
     * @return the String after desensitization
     */
    public static String maskString(String phoneNumber, int index, int length) {
        // The characters are masked in place, appended from last to first, and then the builder is
        // reversed. The result therefore keeps the original order, with the masked positions
        // replaced.
        StringBuilder builder = new StringBuilder();
        int phoneParam = 4;
        char[] characters = phoneNumber.toCharArray();
        if (length > phoneParam) {
            length = phoneParam;
        }
        int total = characters.length;
        for (int i = total - 1; i >= 0; i--) {
            // Masked positions are the indices i with maskEnd - length < i <= maskEnd. That always
            // leaves index - 1 characters visible at the end. For example, with total 9, index 5
            // and length 4, maskEnd is 4, positions 1 to 4 are masked, and "123456789" becomes
            // "1****6789".
            int maskEnd = total - index;
            // When the string is shorter than index, maskEnd is negative, no position matches, and
            // the string is returned unchanged.
            if (i <= maskEnd && i > maskEnd - length) {
                characters[i] = '*';
            }
            builder.append(characters[i]);
        }
        return builder.reverse().toString();
    }

    /**
     * Number desensitization process, return the last four digits if the length is at least 8,
     * otherwise the last three
     *
     * @param phoneNumber phone numbe
     * @return stripslastbitsphonenumber
     */
    public static String getLastDigits(String phoneNumber) {
        VaLog.logInfoOrError("CommunicationActionUtils", "stripsLastBitsPhoneNumber");
        String localPhone = removeSpaces(phoneNumber);
        if (TextUtils.isEmpty(localPhone)) {
            return "";
        }
        // For example, "+86 138 1234 5678" becomes "+8613812345678" (14 characters) and yields
        // "5678". A 7-character number yields its last three characters, and a number of three or
        // fewer is returned whole.
        if (localPhone.length() >= 8) {
            return localPhone.substring(localPhone.length() - 4);
        }
        return localPhone.length() <= 3 ? localPhone : localPhone.substring(localPhone.length() - 3);
    }

    /**
     * 根据联系人id获取联系人所有号码列表
     *
     * @param contactId contactId
     * @return phoneNumber list, one HashMap per phoneNumber
     */
    public static List<Map<String, String>> getContactNumberInfoList(String contactId) {
        Optional<VoiceContact> contactOptional = ContactUtils.getPhoneNumberListById(AppConfig.getAppContext(),
            contactId);
        // A fresh bean supplies the result when the contact lookup returns nothing. What that
        // default list holds depends on ContactBean, which is why callers check for both null and
        // empty.
        ContactBean bean = new ContactBean();
        contactOptional.ifPresent(item -> bean.setNumberInfoList(item.getNumberInfoList()));
        return bean.getNumberInfoList();
    }

    /**
     * get the latest call contact
     *
     * @return the latest call contact
     */
    public static Optional<ContactBean> getLastCallContact() {
        if (!PermissionUtils.hasPermissions(AppConfig.getAppContext(), Manifest.permission.READ_CALL_LOG)) {
            VaLog.logWarning("CommunicationActionUtils", "no permission");
            return Optional.empty();
        }
        Context context = AppConfig.getAppContext();
        // The query selects only outgoing calls, newest first. Try-with-resources closes the
        // cursor after getFirstContactFromCursor has finished reading the row it returns.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
            new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.DATE }, CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE, null,
            CallLog.Calls.DATE + " DESC")) {
            // Rows with an empty number are skipped, so the result is the newest outgoing call
            // that has a number. That may not be the newest call of all.
            return getFirstContactFromCursor(cursor);
        } catch (SQLException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallHistory SQLException");
        } catch (IllegalStateException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallHistory IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallHistory security exception");
        }
        return Optional.empty();
    }

    /**
     * get Contact Phone Number
     *
     * @param contactId contactId
     * @param selectNumberId id of selected number
     * @return phone number
     */
    public static String getContactPhoneNumber(String contactId, String selectNumberId) {
        // This works like getContactNumberMap but over the plain number strings. The first number
        // is the fallback for a missing, invalid or out-of-range selectNumberId, and "" is
        // returned when the contact has no numbers.
        List<String> phoneNumberList = getContactAllNumbers(contactId);
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            VaLog.logWarning("CommunicationActionUtils", "getPhoneNumberById: no phone number");
            return "";
        }
        String defaultNumber = phoneNumberList.get(0);
        int index = 0;
        try {
            if (!TextUtils.isEmpty(selectNumberId)) {
                index = Integer.parseInt(selectNumberId);
            }
        } catch (NumberFormatException e) {
            VaLog.logError("CommunicationActionUtils", "getPhoneNumberById: format exception");
        }
        return phoneNumberList.size() > 1 && index >= 0 && index < phoneNumberList.size() ?
            phoneNumberList.get(index) : defaultNumber;
    }

    /**
     * 根据姓名获取联系人ID和电话号码ID
     *
     * @param contactName 联系人姓名
     * @return ContactIdToDm:
     *         {@link ContactIdToDm#getContactId()} 联系人ID
     *         {@link ContactIdToDm#getPhoneNumberId()} 电话号码ID
     */
    public static Optional<ContactIdToDm> findContactIdByName(String contactName) {
        if (TextUtils.isEmpty(contactName)) {
            return Optional.empty();
        }
        Context context = AppConfig.getAppContext();
        ContactIdToDm contactInfo = new ContactIdToDm();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            VaLog.logWarning("CommunicationActionUtils",
                "getContactInfoByName has no permission " + Manifest.permission.READ_CONTACTS);
            return Optional.empty();
        }
        // Phone._ID is the shared _id column name, so on the contacts table it reads the contact's
        // own row id.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID};

        String[] selectionArgs = new String[]{contactName};
        // The name must match DISPLAY_NAME exactly, through a bound argument. When several
        // contacts share the name, the SORT_KEY_PRIMARY order decides which one is picked first.
        try (Cursor localCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
            projection, ContactsContract.Contacts.DISPLAY_NAME + " =?", selectionArgs,
            ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
            if (localCursor == null) {
                return Optional.empty();
            }
            while (localCursor.moveToNext()) {
                String contactId = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                if (TextUtils.isEmpty(contactId)) {
                    VaLog.logWarning("CommunicationActionUtils", "empty contactId");
                    continue;
                }
                contactInfo.setContactId(contactId);
                // The phone-number id is always "0". getContactNumberMap and getContactPhoneNumber
                // read that as index 0, which is the contact's first number.
                contactInfo.setPhoneNumberId("0");
                return Optional.of(contactInfo);
            }
        } catch (SQLException | IllegalStateException | SecurityException e) {
            VaLog.logError("CommunicationActionUtils", "getContactInfoByName error");
        }
        // Reached when no row has an id or the query throws, so an empty Optional is returned.
        return Optional.empty();
    }

    /**
     * jump to contact activity
     */
    public static void jumpToContactActivity() {
        VaLog.logInfoOrError("CommunicationActionUtils", "jumpContactActivity");
        Context context = AppConfig.getAppContext();

        // Only the package named by contactsAltPackage is targeted. When it has no launch intent,
        // for example because it is not installed, nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PackageNameConst.contactsAltPackage);
        if (intent == null) {
            return;
        }
        // setFlags replaces any flags the launch intent already carried, leaving only
        // FLAG_ACTIVITY_NEW_TASK. That flag is needed to start the activity from the app context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        IaUtils.startActivitySafely(context, intent);
    }

    /**
     * 获取语音信箱正式名称
     *
     * @param context context
     * @return 语音信箱正式名称
     */
    public static String getVoiceMailTag(Context context) {
        // The resource id is looked up by name in the platform's own string resources at runtime,
        // because it is not part of the public R class.
        int resid = Resources.getSystem().getIdentifier("defaultVoiceMailAlphaTag", "string", "android");
        if (context == null) {
            return "";
        }
        String voiceMailTag = context.getString(resid);
        VaLog.logIfEnabled("CommunicationActionUtils", "getVoiceMailTag: voiceMailTag: " + voiceMailTag);
        // An empty tag is normalised to "", so callers only have to check for empty.
        return TextUtils.isEmpty(voiceMailTag) ? "" : voiceMailTag;
    }

    /**
     * The cursor must already sit on a row that has the CACHED_NAME, PHONE_ACCOUNT_ID and DATE
     * columns. Both call-log queries in this class project exactly those columns plus NUMBER. The
     * phone-account id is read as an int and mapped through convertSubId. DATE, which the call log
     * stores in epoch milliseconds, is kept as its decimal string.
     */
    public static ContactBean buildContactBean(Cursor cursor, String number) {
        ContactBean contactBean = new ContactBean();
        contactBean.setNumber(number);
        contactBean.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        contactBean.setOneStepSubId(SimFactoryManager.getInstance().convertSubId(cursor.getInt(cursor.getColumnIndex(
            CallLog.Calls.PHONE_ACCOUNT_ID))));
        long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        contactBean.setTime(String.valueOf(dateLong));
        return contactBean;
    }

    /**
     * The cursor is moved forward from its current position. The first row with a non-empty NUMBER
     * wins, so how the caller sorts decides which call is returned. A null or exhausted cursor
     * gives an empty Optional.
     */
    public static Optional<ContactBean> getFirstContactFromCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }

        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if (TextUtils.isEmpty(number)) {
                VaLog.logWarning("CommunicationActionUtils", "empty number");
                continue;
            }
            return Optional.of(buildContactBean(cursor, number));
        }
        return Optional.empty();
    }

    /**
     * Both fields are sent under the same report type as reportCallTypeResult. The two methods
     * differ only in the extra "type" field.
     */
    public static void reportSlotResult(String slotType, String result) {
        Map<String, String> dataMap = new ArrayMap<>();
        dataMap.put("slotType", slotType);
        dataMap.put("result", result);
        ReportUtils.reportByTypeWithData(65958, dataMap);
    }

    /**
     * Obtaining a Call Log
     *
     * @param query query param
     * @return ContactBean
     */
    public static Optional<ContactBean> getCallLogsByType(String query) {
        // The permission is checked before the query key is validated, so a wrong key without
        // permission is logged only as "no permission".
        if (!PermissionUtils.hasPermissions(AppConfig.getAppContext(), Manifest.permission.READ_CALL_LOG)) {
            VaLog.logWarning("CommunicationActionUtils", "no permission");
            return Optional.empty();
        }
        final Context context = AppConfig.getAppContext();
        String selection = "";
        String[] selectionArgs = new String[]{};
        // The component-name filter keeps only calls placed through the platform telephony
        // connection service, which leaves out other phone accounts. "redial" selects outgoing
        // calls.
        if (TextUtils.equals(query, "redial")) {
            selection = CallLog.Calls.TYPE + " = ? and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE),
                "%TelephonyConnectionService" };
        } else if (TextUtils.equals(query, "missed")) {
            // "missed" counts rejected calls as well as missed ones.
            selection = "(" + CallLog.Calls.TYPE + " = ? or " + CallLog.Calls.TYPE + " = ? )and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE),
                String.valueOf(CallLog.Calls.REJECTED_TYPE), "%TelephonyConnectionService" };
        } else if (TextUtils.equals(query, "all")) {
            // "all" covers incoming, missed and rejected calls only. Outgoing calls are not
            // included under this key.
            selection = "(" + CallLog.Calls.TYPE + " = ? or " + CallLog.Calls.TYPE + " = ? or " +
                CallLog.Calls.TYPE + " = ? )and subscription_component_name like ?";
            selectionArgs = new String[]{String.valueOf(CallLog.Calls.INCOMING_TYPE),
                String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(CallLog.Calls.REJECTED_TYPE), "%TelephonyConnectionService" };
        } else {
            VaLog.logWarning("CommunicationActionUtils", "wrong type");
            return Optional.empty();
        }
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
            new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.DATE }, selection, selectionArgs, CallLog.Calls.DATE + " DESC")) {
            // Like getLastCallContact, this returns the newest matching row that has a non-empty
            // number, built by buildContactBean.
            return getFirstContactFromCursor(cursor);
        } catch (SQLException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallLogs SQLException");
        } catch (IllegalStateException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallLogs IllegalStateException");
        } catch (SecurityException exception) {
            VaLog.logError("CommunicationActionUtils", "getCallLogs security exception");
        }
        return Optional.empty();
    }

    /**
     * 根据号码获取最后一次呼出的时间
     *
     * @param number 号码
     * @param isVoip isVoip
     * @return 呼出的时间
     */
    public static long getCallTimeByNumber(String number, boolean isVoip) {
        long callTime = 0L;
        if (TextUtils.isEmpty(number)) {
            VaLog.logWarning("CommunicationActionUtils", "queryCallTimeByPhoneNumber is null");
            return 0L;
        }
        if (!PermissionUtils.hasPermissions(AppConfig.getAppContext(), Manifest.permission.READ_CALL_LOG)) {
            VaLog.logWarning("CommunicationActionUtils", "no read call log permission");
            return 0L;
        }
        // The number is normalised before matching. For example, "+86 138 1234 5678" becomes
        // "13812345678", which is 11 characters long and so takes the fuzzy branch below.
        number = stripCountryCode(number);
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        final String[] callLogProjection = {CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        int fuzzyNum = 11;
        String selection;
        if (number.length() >= fuzzyNum) {
            // A leading % turns the query into a suffix match. Stored numbers that still carry a
            // prefix, such as "+8613812345678", then also match. Shorter numbers must match
            // exactly.
            number = "%" + number;
            VaLog.logIfEnabled("CommunicationActionUtils", "call time fuzzy query");
            selection = "type = ? and number like ? and subscription_component_name like ?";
        } else {
            selection = "type = ? and number = ? and subscription_component_name like ?";
        }
        // These values are the selection arguments, in the order of the placeholders: type,
        // number, then the component-name pattern. isVoip switches the pattern between the VoIP
        // and the telephony connection service.
        String[] sortParam = {
            String.valueOf(CallLog.Calls.OUTGOING_TYPE),
            number,
            isVoip ? "%CaasVoipConnectionService" : "%TelephonyConnectionService",
        };
        try (Cursor callLogCursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
            callLogProjection, selection, sortParam, CallLog.Calls.DATE + " DESC");) {
            // Rows are sorted newest first, so the first row holds the most recent matching
            // outgoing call. The result stays 0L when nothing matches or the query fails.
            if (callLogCursor != null && callLogCursor.getCount() > 0 && callLogCursor.moveToFirst()) {
                callTime = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE));
            }
        } catch (SQLException e) {
            VaLog.logWarning("CommunicationActionUtils", "call time query SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("CommunicationActionUtils", "queryCallTimeByPhoneNumber IllegalStateException");
        } catch (SecurityException e) {
            VaLog.logError("CommunicationActionUtils", "queryCallTimeByPhoneNumber securitiy exception");
        }
        return callTime;
    }

    /**
     * 判断卡槽是否存在
     *
     * @param param 卡槽参数
     * @return 判断结果
     */
    public static boolean isSimCardExist(SimCardExist param) {
        // Returns true only when isDsdsMode reports true and the requested slot exists. Outside
        // that mode a slot is never reported as present.
        return SimFactoryManager.getInstance().isDsdsMode()
            && SimFactoryManager.getInstance().isCardSlotExist(param.getPhoneCard());
    }

    public static void reportCallTypeResult(String type, String slotType, String result) {
        Map<String, String> dataMap = new ArrayMap<>();
        dataMap.put("type", type);
        dataMap.put("slotType", slotType);
        dataMap.put("result", result);
        ReportUtils.reportByTypeWithData(65958, dataMap);
    }

    /**
     * The number is compared exactly, without removing spaces or the country code. Returns the
     * converted sub id of the newest matching outgoing telephony call, or -1 when there is no
     * permission, no match or a caught error.
     */
    public static int getLastOutgoingCallSubId(String phoneNumber) {
        Context context = AppConfig.getAppContext();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_CALL_LOG)) {
            VaLog.logWarning("CommunicationActionUtils", "no permission");
            return -1;
        }
        final String[] callLogProjection = {CallLog.Calls.PHONE_ACCOUNT_ID};
        String sortParam = CallLog.Calls.DATE + " DESC";
        String selection = CallLog.Calls.TYPE + " = ? and " + CallLog.Calls.NUMBER + " = ? and "
            + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " like ?";
        String[] selectionArgs = new String[] {String.valueOf(CallLog.Calls.OUTGOING_TYPE), phoneNumber,
            "%TelephonyConnectionService" };
        try (Cursor phoneCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
            callLogProjection, selection, selectionArgs, sortParam);) {
            if (phoneCursor != null) {
                VaLog.logIfEnabled("CommunicationActionUtils", "query phoneCursor");
                if (phoneCursor.moveToFirst()) {
                    int subId = SimFactoryManager.getInstance().convertSubId(phoneCursor.getInt(phoneCursor
                        .getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID)));
                    return subId;
                }
            }
        } catch (SQLException e) {
            VaLog.logError("CommunicationActionUtils", "queryLastOutGoingCallUseSubId SQLException");
        } catch (IllegalStateException e) {
            VaLog.logError("CommunicationActionUtils", "queryLastOutGoingCallUseSubId IllegalStateException");
        } catch (SecurityException e) {
            VaLog.logError("CommunicationActionUtils", "queryLastOutGoingCallUseSubId security exception");
        }
        return -1;
    }

    public static String getPhoneLocation(String phoneNumber) {
        String location = "";
        if (TextUtils.isEmpty(phoneNumber)) {
            return location;
        }
        Context context = AppConfig.getAppContext();
        // Both the read and the write private-info permissions must be held before the location
        // provider is queried. If either is missing, "" is returned.
        if (ContextCompat.checkSelfPermission(context, "com.android.contacts.permission.READ_CONTACTS_PRIVATE_INFO")
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning("CommunicationActionUtils", "no readContact permission");
            return location;
        }
        if (ContextCompat.checkSelfPermission(context, "com.android.contacts.permission.WRITE_CONTACTS_PRIVATE_INFO")
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning("CommunicationActionUtils", "no writeContact permission");
            return location;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] locationProjection = { "number", "geolocation", "areacode" };
        String[] selectParam = new String[] {phoneNumber};
        Uri uri = Uri.parse("content://com.huawei.numberlocation/numberlocation");
        // The query runs only if isTrustedProvider accepts the provider URI. Otherwise the empty
        // location is returned.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.logWarning("CommunicationActionUtils", "queryLocationByPhoneNumber uri invalid");
            return location;
        }
        try (Cursor localCursor = contentResolver.query(uri, locationProjection,
            "number = ?", selectParam, null);) {
            // Only the first matching row's geolocation column is used. The number and areacode
            // columns are projected but never read.
            if (localCursor != null && localCursor.getCount() > 0 && localCursor.moveToFirst()) {
                location = localCursor.getString(localCursor.getColumnIndex("geolocation"));
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException
            | SQLiteException | IllegalStateException e) {
            VaLog.logWarning("CommunicationActionUtils", "phonenumber query location error");
        }
        return location;
    }

    public static List<String> getContactAllNumbers(String contactId) {
        // This mirrors getContactNumberInfoList but collects the plain number strings. When the
        // lookup returns nothing, the result is whatever a new ContactBean holds.
        Optional<VoiceContact> contactOptional = ContactUtils.getPhoneNumberListById(AppConfig.getAppContext(),
            contactId);
        ContactBean bean = new ContactBean();
        contactOptional.ifPresent(item -> bean.setAllNumber(item.getAllNumber()));
        return bean.getAllNumber();
    }

    /**
     * 获取语音信箱号码
     *
     * @param context context
     * @return 语音信箱号
     */
    public static String getVoiceMailNumber(Context context) {
        if (context == null) {
            VaLog.logWarning("CommunicationActionUtils", "context is null.");
            return "";
        }
        // The permission is checked against the app context, while the telephony service comes
        // from the context passed in.
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning("CommunicationActionUtils",
                "getVoiceMailNumber has no permission " + Manifest.permission.READ_PHONE_STATE);
            return "";
        }
        // getTargetInstance yields the service only when it is a TelephonyManager. Any other
        // result ends with "".
        TelephonyManager telephonyManager = BaseUtils.getTargetInstance(
            context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class).orElse(null);
        if (telephonyManager == null) {
            VaLog.logWarning("CommunicationActionUtils", "getVoiceMailNumber: get telephony service fail.");
            return "";
        }
        String voiceMailNumber = telephonyManager.getVoiceMailNumber();
        VaLog.logIfEnabled("CommunicationActionUtils", "getVoiceMailNumber: voiceMailNumber: " + voiceMailNumber);
        return TextUtils.isEmpty(voiceMailNumber) ? "" : voiceMailNumber;
    }

    public static void copyContactToClipboard(@NonNull TextSelectListCard data) {
        String name = data.getName();
        String phoneInfo = data.getPhoneInfo();
        // For example, the name "Li" with no phone info and the number "138" copies "Li 138". When
        // phoneInfo is not empty, it is used in place of the number.
        String contactToCopy = name + " " + (TextUtils.isEmpty(phoneInfo) ? data.getNumber() : phoneInfo);

        // The clip is set and the toast shown only when the clipboard service is available.
        // Otherwise the method does nothing.
        ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE),
            ClipboardManager.class).ifPresent(clipboard -> {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, contactToCopy));
            ToastUtil.showOverlayToast(AppConfig.getAppContext().getString(R.string.contact_copy_toast));
        });
    }
}
