/*
 * Reads the device contacts provider into VoiceContact objects and turns them into size-limited
 * JSON for upload. getAllContactsMapInfo first collects the IDs of contacts with a display name.
 * It then fills one shared LinkedHashMap keyed by contact ID from two Data-table passes,
 * structured names first and phone numbers second; createVoiceContact reuses or creates the entry,
 * so both passes merge into one object per contact. On oversea devices a voicemail entry with ID
 * "-1" is put in first. getContactsInfoWithLimit serializes the map under a byte cap and an
 * optional count cap, while the by-ID and by-name lookups query the provider directly.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.bean.VoiceContact.StructureName;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * utils for sync contact
 */
public class ContactUtils {
    public static final String TAG = "ContactUtils";

    // Maximum number of uploaded contacts
    public static final int MAX_UPLOAD_NUMBER_LIMIT_FOR_LOW_DM = 5000;

    // Maximum number of uploaded contacts information file bytes
    public static final int MAX_UPLOAD_BYTE_LENGTH_LIMIT = 1400000;

    /**
     * Extra bytes charged per contact in getContactsInfoWithLimit, on top of one more byte and the
     * contact's UTF-8 JSON length.
     */
    public static final int ESCAPE_BYTE_LENGTH = 16;
    /**
     * Starting value of the byte counter in getContactsInfoWithLimit, counted before any contact
     * is added.
     */
    public static final int EXTENSION_BYTE_LENGTH = 76;

    /**
     * Reserved contact ID for the voicemail entry; getPhoneNumberListById routes this ID to
     * getVoiceMailInfo instead of the provider.
     */
    public static final String VOICE_MAIL_ID = "-1";

    public static final Charset UTF_EIGHT = StandardCharsets.UTF_8;

    /**
     * Returns an empty map when the context is null or READ_CONTACTS is not granted. Entries keep
     * insertion order: voicemail first, then contacts in the order the name query returns them
     * (CONTACT_ID descending). Contacts that only have phone rows are added later by the number
     * pass and carry no name.
     */
    public static Map<String, VoiceContact> getAllContactsMapInfo(Context context) {
        KitLog.info(TAG, "getAllContactsMapInfo");
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsMapInfo context is null");
            return new LinkedHashMap<>();
        }
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CONTACTS)) {
            KitLog.warn(TAG, "getAllContactsMapInfo has no permission " + Manifest.permission
                    .READ_CONTACTS);
            return new LinkedHashMap<>();
        }
        Map<String, VoiceContact> contactsMap = new LinkedHashMap<>();
        // The voicemail entry is inserted before either provider pass, so it sits at the head of
        // the map and is serialized first.
        if (DeviceUtil.isOversea()) {
            getVoiceMailInfo(context).ifPresent(contact -> contactsMap.put(
                    contact.getContactId(), contact));
        }
        // The ID set is shared and changed by the passes: the name pass removes IDs whose name row
        // has an empty display name. The number pass must run after it so that it skips those IDs
        // too.
        Set<String> contactIdSet = getContactId(context);
        getAllContactsNameMapInfo(context, contactsMap, contactIdSet);
        getAllContactsNumberMapInfo(context, contactsMap, contactIdSet);
        return contactsMap;
    }

    /**
     * Returns an empty Optional when the voicemail tag is empty. Otherwise the contact gets the
     * tag as its name and ID "-1". Number info, with an empty location, is attached only when a
     * voicemail number exists.
     */
    public static Optional<VoiceContact> getVoiceMailInfo(Context context) {
        VoiceContact voiceMailContact = new VoiceContact();
        String voiceMailName = VoiceMailUtil.getVoiceMailTag();
        String voiceMailNumber = VoiceMailUtil.getVoiceMailNumber(context);
        if (!TextUtils.isEmpty(voiceMailName)) {
            KitLog.debug(TAG, "addVoiceMailInfo: " + voiceMailName);
            voiceMailContact.setName(voiceMailName);
            voiceMailContact.setContactId(VOICE_MAIL_ID);
            if (!TextUtils.isEmpty(voiceMailNumber)) {
                List<Map<String, String>> voiceNumberInfo = new ArrayList<>();
                voiceNumberInfo.add(createPhoneMap(voiceMailNumber,
                        "", voiceMailName));
                voiceMailContact.setNumberInfoList(voiceNumberInfo);
                List<String> allVoiceNumber = new ArrayList<>();
                allVoiceNumber.add(voiceMailNumber);
                voiceMailContact.setAllNumber(allVoiceNumber);
            }
            return Optional.ofNullable(voiceMailContact);
        }
        return Optional.empty();
    }

    /**
     * In getPhoneNumberFromContactsContract the "location" slot receives the value of the data6
     * column.
     */
    public static Map<String, String> createPhoneMap(String number, String location,
            String name) {
        Map<String, String> numberMap = new HashMap<>();
        numberMap.put("number", number);
        numberMap.put("location", location);
        numberMap.put("name", name);
        return numberMap;
    }

    /**
     * Returns the IDs of contacts whose display name is not null. The result is empty on a null
     * context or null cursor. Rows with an empty ID are skipped. The sort order has no effect on
     * the result because it is collected into a HashSet.
     */
    public static Set<String> getContactId(Context context) {
        Set<String> contactIdSet = new HashSet<>();
        if (context == null) {
            KitLog.warn(TAG, "getRawContactId context is null");
            return contactIdSet;
        }
        // 联系人ID列表
        Uri uri = Contacts.CONTENT_URI;
        String[] projection = {
                Contacts._ID
        };
        String selection = Contacts.DISPLAY_NAME + " IS NOT NULL";
        String sortOrder = Contacts.SORT_KEY_PRIMARY;
        // try-with-resources closes the cursor on every exit, including the early return for a
        // null cursor.
        try (Cursor curContacts =
                     context.getContentResolver().query(uri, projection, selection, null,
                        sortOrder)) {
            if (curContacts == null) {
                KitLog.warn(TAG, "getRawContactId curContacts is null!");
                return contactIdSet;
            }
            while (curContacts.moveToNext()) {
                String contactId =
                        curContacts.getString(curContacts.getColumnIndex(Contacts._ID));
                if (TextUtils.isEmpty(contactId)) {
                    KitLog.warn(TAG, "getRawContactId: contactId is empty.");
                    continue;
                }
                contactIdSet.add(contactId);
            }
            KitLog.info(TAG, "total contacts:" + contactIdSet.size());
        }
        return contactIdSet;
    }

    /**
     * Name pass: reads one StructuredName data row per raw name entry. A null ID set disables
     * filtering. For each kept row with a display name, it creates or updates the map entry. If
     * one contact has several such rows, the last row read overwrites the earlier name.
     */
    public static void getAllContactsNameMapInfo(Context context,
                                                  Map<String, VoiceContact> contactsMap,
                                                  Set<String> rawContactIdSet) {
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsNameMapInfo context is null");
            return;
        }
        // 联系人姓名及数据ID列表
        String sortOrder = ContactsContract.Data.CONTACT_ID + " DESC";
        String mimeType = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
        // The MIME type constant is concatenated into the selection rather than passed as a bound
        // argument.
        String selection = ContactsContract.Data.MIMETYPE + "='" + mimeType + "'";
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                StructuredName.DISPLAY_NAME,
                StructuredName.PREFIX,
                StructuredName.FAMILY_NAME,
                StructuredName.MIDDLE_NAME,
                StructuredName.GIVEN_NAME,
                StructuredName.SUFFIX
        };

        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, selection, null, sortOrder)) {
            if (cursor == null) {
                KitLog.warn(TAG, "getAllContactsNameMapInfo cursor is null!");
                return;
            }
            // The contact-ID column index is looked up once before the loop; the other columns are
            // resolved per row.
            int contactIdColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(contactIdColumn);
                if (rawContactIdSet != null && !rawContactIdSet.contains(contactId)) {
                    continue;
                }
                String displayName = cursor.getString(
                        cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
                // Dropping the ID from the shared set makes getAllContactsNumberMapInfo, which
                // runs afterwards, skip this contact's phone rows as well.
                if (TextUtils.isEmpty(displayName)) {
                    if (rawContactIdSet != null) {
                        rawContactIdSet.remove(contactId);
                    }
                    continue;
                }
                StructureName structureName = getContactNameInfoByCursor(cursor);
                updateContactNameById(contactsMap, contactId, structureName, displayName);
            }
        }
    }

    /**
     * The cursor must already sit on a row whose projection includes all five name columns. A null
     * cursor yields an empty StructureName.
     */
    public static StructureName getContactNameInfoByCursor(Cursor cursor) {
        StructureName structureName = new StructureName();
        if (cursor == null) {
            KitLog.warn(TAG, "getContactNameInfoByCursor contact is null");
            return structureName;
        }
        // 调用API从每一个查询到的CONTACT_ID上抽取姓名数据
        // 获取前置名,名字
        structureName.setPrefix(cursor.getString(
                cursor.getColumnIndex(StructuredName.PREFIX)));
        // 获取姓氏,名字
        structureName.setFamilyName(cursor.getString(
                cursor.getColumnIndex(StructuredName.FAMILY_NAME)));
        // 中间名字
        structureName.setMiddleName(cursor.getString(
                cursor.getColumnIndex(StructuredName.MIDDLE_NAME)));
        // 获取名字
        structureName.setGivenName(cursor.getString(
                cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
        // 后置名，比如 子
        structureName.setSuffix(cursor.getString(
                cursor.getColumnIndex(StructuredName.SUFFIX)));
        return structureName;
    }

    /**
     * Creates the entry if absent and overwrites only its ID, structure name and display name.
     * Numbers already stored on an existing entry are kept.
     */
    public static void updateContactNameById(Map<String, VoiceContact> contactsMap,
                                              String contactId,
                                              StructureName structureName, String displayName) {
        VoiceContact contact = createVoiceContact(contactsMap, contactId);
        contact.setContactId(contactId);
        contact.setStructureName(structureName);
        contact.setName(displayName);
    }

    /**
     * Get-or-create. Example: with map {"12": c}, ID "12" returns c, while ID "7" creates a new
     * contact and stores it under "7". With a null map, a fresh contact is returned and stored
     * nowhere.
     */
    public static VoiceContact createVoiceContact(Map<String, VoiceContact> contactsMap,
                                                   String contactId) {
        VoiceContact contact = contactsMap != null ? contactsMap.get(contactId) : null;
        if (contact == null) {
            contact = new VoiceContact();
            if (contactsMap != null) {
                contactsMap.put(contactId, contact);
            }
        }
        return contact;
    }

    /**
     * Number pass: the provider returns one row per phone number. Rows for the same contact ID
     * accumulate on the same VoiceContact, because getPhoneNumberListByCursor appends to that
     * contact's existing list. The country ISO is fetched once per query, not per row.
     */
    public static void getAllContactsNumberMapInfo(Context context,
                                                    Map<String, VoiceContact> contactsMap,
                                                    Set<String> rawContactIdSet) {
        KitLog.info(TAG, "query contact number");
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsNumberMapInfo context is null");
            return;
        }
        // 联系人电话及数据ID列表
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String mimeType = Phone.CONTENT_ITEM_TYPE;
        String sortOrder = ContactsContract.Data.CONTACT_ID + " DESC";
        String selection = ContactsContract.Data.MIMETYPE + "='" + mimeType + "'";
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                Phone.NUMBER
        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, null,
                sortOrder)) {
            if (cursor == null) {
                KitLog.warn(TAG, "getAllContactsNumberMapInfo cursor is null!");
                return;
            }
            int contactIdColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            String countryIso = SystemProxyFactory.getProxy().getCountryIso(context);
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(contactIdColumn);
                if (rawContactIdSet != null && !rawContactIdSet.contains(contactId)) {
                    continue;
                }
                VoiceContact contact = createVoiceContact(contactsMap, contactId);
                // Stores the same contact ID as the row contact ID. getContactsInfoWithLimit logs
                // this value when it skips a contact without a name.
                contact.setRowContactId(contactId);

                List<String> numberInfoList =
                        getPhoneNumberListByCursor(countryIso, contact, cursor);
                contact.setAllNumber(numberInfoList);
            }
        }
    }

    /**
     * Formats the current row's number and appends it to the contact's existing list in place,
     * skipping empty results and duplicates. Example: two rows that format to the same string
     * leave one entry. When the contact or cursor is null, an immutable empty list is returned
     * instead.
     */
    public static List<String> getPhoneNumberListByCursor(
            String countryIso, VoiceContact contact, Cursor cursor) {
        if (contact == null || cursor == null) {
            return Collections.emptyList();
        }
        // 根据查询到的电话数ID抽取电话数据
        String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        List<String> numberInfoList = contact.getAllNumber() == null
                ? new ArrayList<>() : contact.getAllNumber();
        number = getFormatNumber(number, countryIso);
        if (!TextUtils.isEmpty(number) && !numberInfoList.contains(number)) {
            numberInfoList.add(number);
        }
        return numberInfoList;
    }

    /**
     * 获取电话号码列表
     *
     * @param context   context
     * @param contactId 联系人ID
     * @return 电话号码信息
     */
    public static Optional<VoiceContact> getPhoneNumberListById(
            Context context, String contactId) {
        if (context == null) {
            KitLog.warn(TAG, "getPhoneNumberListById has context is null");
            return Optional.empty();
        }
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CONTACTS)) {
            KitLog.warn(TAG, "getPhoneNumberListById has no permission " + Manifest.permission
                    .READ_CONTACTS);
            return Optional.empty();
        }
        // The voicemail pseudo-ID has no provider rows, so it is answered from VoiceMailUtil.
        if (TextUtils.equals(contactId, VOICE_MAIL_ID)) {
            KitLog.debug(TAG, "get voice mail");
            return getVoiceMailInfo(context);
        }

        return getPhoneNumberFromContactsContract(context, contactId);
    }

    /**
     * The context must be non-null; callers reach this through getPhoneNumberListById, which
     * checks it. The contact ID is bound as a selection argument, and rows are ordered by raw
     * contact ID. Each distinct, non-empty formatted number adds one entry to allNumber and one
     * map with number, data6 value and display name. A present Optional is returned even for a
     * null cursor or no rows. In that case the contact ID stays unset, because it is only assigned
     * inside the loop.
     */
    public static Optional<VoiceContact> getPhoneNumberFromContactsContract(Context context,
                                                                             String contactId) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = {
                Phone.NUMBER,
                ContactsContract.Data.CONTACT_ID,
                "data6",
                Phone.DISPLAY_NAME
        };
        String selection = ContactsContract.Data.MIMETYPE + "='"
                + Phone.CONTENT_ITEM_TYPE
                + "' AND "
                + ContactsContract.Data.CONTACT_ID
                + "=?";
        String sortOrder = ContactsContract.Data.RAW_CONTACT_ID;
        List<String> numberInfoList = new ArrayList<>();
        List<Map<String, String>> numberInfo = new ArrayList<>();
        VoiceContact contact = new VoiceContact();
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                new String[] {contactId}, sortOrder)) {
            if (cursor == null) {
                KitLog.warn(TAG, "getPhoneNumberListById cursor is null!");
                return Optional.of(contact);
            }
            String countryIso = SystemProxyFactory.getProxy().getCountryIso(context);
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                number = getFormatNumber(number, countryIso);
                // Deduplication compares formatted numbers, so raw forms that differ only by
                // separators collapse into one entry.
                if (TextUtils.isEmpty(number) || numberInfoList.contains(number)) {
                    continue;
                }
                numberInfoList.add(number);
                contact.setContactId(contactId);

                // 根据查询到的电话数ID抽取电话数据
                String label = cursor.getString(cursor.getColumnIndex("data6"));
                String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                numberInfo.add(createPhoneMap(number, label, name));
            }
        }
        contact.setNumberInfoList(numberInfo);
        contact.setAllNumber(numberInfoList);
        return Optional.of(contact);
    }

    /**
     * 以姓名查询联系人，获取联系人列表
     *
     * @param context     context
     * @param displayName 联系人
     * @return 联系人列表
     */
    public static List<VoiceContact> getContactByDisplayName(Context context, String displayName) {
        KitLog.debug(TAG, "getContactByDisplayName");
        List<VoiceContact> contactList = new ArrayList<>();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return contactList;
        }
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CONTACTS)) {
            KitLog.warn(TAG, "getContactByDisplayName has no permission READ_CONTACTS");
            return contactList;
        }
        // The start time is used only for the cost figure in the log below.
        long beforeTime = System.currentTimeMillis();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String sortOrder = ContactsContract.Data.CONTACT_ID + " DESC";
        String selection = ContactsContract.Data.MIMETYPE + "=? AND "
                + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + "=?";
        String mimeType = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME
        };
        String[] selectionArgs = new String[] {mimeType, displayName};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder)) {
            if (cursor == null) {
                KitLog.warn(TAG, "getContactByDisplayName cursor is null!");
                return contactList;
            }
            int contactIdColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            while (cursor.moveToNext()) {
                VoiceContact contact = new VoiceContact();
                contact.setContactId(cursor.getString(contactIdColumn));
                contact.setName(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
                contactList.add(contact);
                KitLog.debug(TAG, "contactId:{} displayName:{}",
                        contact.getContactId(), contact.getName());
            }
            KitLog.info(TAG, "contact found:"
                    + contactList.size()
                    + " cost:"
                    + (System.currentTimeMillis() - beforeTime));
            return contactList;
        }
    }

    /**
     * Numbers containing ',' or ';' are returned untouched. On oversea devices the number is
     * formatted with its E.164 form and the country ISO. Otherwise separators are stripped and the
     * result is formatted for "CN". The original string is kept when stripping leaves nothing or
     * formatting returns empty. Example: "---" strips to "", so "---" is returned unchanged.
     */
    public static String getFormatNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || number.contains(",") || number.contains(";")) {
            return number;
        }
        if (DeviceUtil.isOversea()) {
            String numberE164 = PhoneNumberUtils.formatNumberToE164(number, countryIso);
            return PhoneNumberUtils.formatNumber(number, numberE164, countryIso);
        }
        String newNumber = removeSpecialChars(number);
        if (!TextUtils.isEmpty(newNumber)) {
            String formatNumber = PhoneNumberUtils.formatNumber(newNumber, "CN");
            if (!TextUtils.isEmpty(formatNumber)) {
                number = formatNumber;
            }
        }
        return number;
    }

    /**
     * Drops only spaces, hyphens, dots and parentheses; every other character, including '+', is
     * kept. Example: "+86 (10) 1234-5678" becomes "+861012345678". Null or empty input gives "".
     */
    public static String removeSpecialChars(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder resultBuilder = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char currentChar = number.charAt(i);
            if (currentChar == ' '
                    || currentChar == '-'
                    || currentChar == '.'
                    || currentChar == ')'
                    || currentChar == '(') {
                continue;
            }
            resultBuilder.append(currentChar);
        }
        return resultBuilder.toString();
    }

    /**
     * Builds the N value as family;given;middle;prefix;suffix, always five fields and four
     * semicolons, with prefix placed fourth. Example: family "Li" and given "Ming" with the rest
     * empty gives "Li;Ming;;;". A null StructureName yields ";;;;".
     */
    public static String getFormatNameStringN(StructureName structureName) {
        if (structureName == null) {
            KitLog.warn(TAG, "getFormatNameStringN: structureName is null");
            return ";;;;";
        }
        String prefix = structureName.getPrefix();
        String familyName = structureName.getFamilyName();
        String middleName = structureName.getMiddleName();
        String givenName = structureName.getGivenName();
        String suffix = structureName.getSuffix();

        // 最后一个元素（后置名）不添加";"
        String formatNamePrefix = appendNameWithSemicolon(prefix, false);
        String formatNameFamily = appendNameWithSemicolon(familyName, false);
        String formatNameMiddle = appendNameWithSemicolon(middleName, false);
        String formatNameGiven = appendNameWithSemicolon(givenName, false);
        String formatNameSuffix = appendNameWithSemicolon(suffix, true);
        return formatNameFamily
                + formatNameGiven
                + formatNameMiddle
                + formatNamePrefix
                + formatNameSuffix;
    }

    /**
     * Null or blank parts become "", and others are trimmed. A semicolon is appended unless the
     * part is last. Example: "  Wang " becomes "Wang;".
     */
    public static String appendNameWithSemicolon(String source, boolean isLast) {
        String newSource = TextUtils.isEmpty(source) || TextUtils.isEmpty(source.trim())
                ? "" : source.trim();
        return isLast ? newSource : newSource + ";";
    }

    /**
     * Only the number count is emitted, as a string, with "0" for a null list; the numbers
     * themselves are not included. A null contact yields an empty object.
     */
    public static JsonObject formatContactToJson(VoiceContact contact) {
        JsonObject jsonObject = new JsonObject();
        if (contact == null) {
            KitLog.warn(TAG, "formatContactToJson contact is null");
            return jsonObject;
        }
        String contactId = contact.getContactId();
        String name = contact.getName();
        String formatN = getFormatNameStringN(contact.getStructureName());
        jsonObject.addProperty("UID", contactId);
        jsonObject.addProperty("FN", name);
        jsonObject.addProperty("N", formatN);
        jsonObject.addProperty("X-NumberCount",
                contact.getAllNumber() != null ? String.valueOf(contact.getAllNumber()
                        .size()) : "0");
        return jsonObject;
    }

    /**
     * Reports the system locale's language code together with the configured voice language.
     */
    public static String getUploadExtensionInfo() {
        JsonObject extensionJson = new JsonObject();
        String systemLang = Locale.getDefault().getLanguage();
        String voiceLang = IAssistantConfig.getCurrentVoiceLang();
        extensionJson.addProperty("lang", systemLang);
        extensionJson.addProperty("hivoice-lang", voiceLang);
        return extensionJson.toString();
    }

    /**
     * get limit contact list.
     *
     * @param uploadAll   whether the contact count limit applies
     * @param contactsMap contact map
     * @return limit contact list json array
     */
    public static JsonArray getContactsInfoWithLimit(boolean uploadAll,
                                                     Map<String, VoiceContact> contactsMap) {
        KitLog.info(TAG, "get limit contacts");
        JsonArray jsonArray = new JsonArray();
        if (contactsMap == null || contactsMap.isEmpty()) {
            KitLog.warn(TAG, "getContactsInfoWithLimit contactMap null or empty");
            return jsonArray;
        }
        int curCount = 0;
        int curBytesLength = EXTENSION_BYTE_LENGTH;
        for (VoiceContact contact : contactsMap.values()) {
            if (TextUtils.isEmpty(contact.getName())) {
                KitLog.debug(TAG, "add contact: skip no name contact: {}",
                    contact.getRowContactId());
                continue;
            }
            JsonElement curContact = formatContactToJson(contact);
            int singleContactByteLength =
                    1 + ESCAPE_BYTE_LENGTH + curContact.toString().getBytes(UTF_EIGHT).length;
            // This breaks rather than continues, so once one contact would exceed 1,400,000 bytes
            // no later contact is tried, even a smaller one.
            if (singleContactByteLength + curBytesLength > MAX_UPLOAD_BYTE_LENGTH_LIMIT) {
                KitLog.warn(TAG, "upload contacts bytes exceed limit!");
                break;
            }
            // uploadAll 为true的场景，不用上传那么多联系人
            if (uploadAll && curCount + 1 > MAX_UPLOAD_NUMBER_LIMIT_FOR_LOW_DM) {
                KitLog.warn(TAG, "upload contacts num exceed limit!");
                break;
            }
            curCount++;
            jsonArray.add(curContact);
            curBytesLength += singleContactByteLength;
        }
        KitLog.info(TAG, "limit contact size : " + jsonArray.size() + " contactsByteLength:"
                + curBytesLength);
        return jsonArray;
    }
}
