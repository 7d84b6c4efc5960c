/*
 * Static, stateless helpers for user-data uploads: validating an upload Intent, trimming a JSON
 * array to byte and count limits, mapping an upload result code to a report status, and extracting
 * a contacts array from a JSON string. On bad input each helper logs and returns a failure value
 * (false, the input array or an empty Optional).
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * upload user data data
 *
 */
public class IdsUserDataUtil {
    /**
     * Check whether the params is valid
     *
     * @param params params
     * @param data datavalue
     * @return whether the params is valid
     */
    public static boolean isParamsValid(Intent params, String data) {
        // Checks run in order and the first failure returns false. The extras bundle must be
        // non-null even though the fields are then read via getStringExtra. uuid, userDataType,
        // saveLocation and data must all be non-empty.
        if (params == null) {
            KitLog.warn("IdsUserDataUtil", "params is null");
            return false;
        }

        Bundle bundle = params.getExtras();
        if (bundle == null) {
            KitLog.warn("IdsUserDataUtil", "bundle is null");
            return false;
        }

        String uuid = params.getStringExtra("uuid");
        if (TextUtils.isEmpty(uuid)) {
            KitLog.warn("IdsUserDataUtil", "uuid is empty");
            return false;
        }
        String userDataType = params.getStringExtra("userDataType");
        if (TextUtils.isEmpty(userDataType)) {
            KitLog.warn("IdsUserDataUtil", "userDataType is empty");
            return false;
        }
        String uploadMethod = params.getStringExtra("saveLocation");
        if (TextUtils.isEmpty(uploadMethod)) {
            KitLog.warn("IdsUserDataUtil", "uploadMethod is empty");
            return false;
        }
        if (TextUtils.isEmpty(data)) {
            KitLog.warn("IdsUserDataUtil", "dataValues empty");
            return false;
        }
        return true;
    }

    /**
     * Keeps items from the front in order, stopping at the first item that would exceed maxLen
     * bytes or, when hasMaxNum is set, maxNumber items; later items are dropped even if smaller. A
     * null input returns null, and a JSON error returns the original untrimmed array.
     */
    public static JSONArray limitUserData(JSONArray jsonArray, boolean hasMaxNum, int maxNumber,
                                          int maxLen, int change) {
        if (jsonArray == null) {
            KitLog.warn("IdsUserDataUtil", "jsonArray is null");
            return jsonArray;
        } else {
            KitLog.info("IdsUserDataUtil", "data limit");
        }
        JSONArray aimJsonArray;
        JSONObject aimJsonObject;
        try {
            aimJsonArray = new JSONArray();
            int totalLen = 0;
            int numCount = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                aimJsonObject = jsonArray.getJSONObject(i);
                // Length is measured in encoded bytes, not characters, so multi-byte text counts
                // more than its character count.
                int itemLen = aimJsonObject.toString().getBytes(ByteEncodingConfig.ENCODING).length;

                // Each item costs its byte length plus change plus one. For example, with maxLen
                // 100, change 2 and items of 40 bytes, totals run 43, 86, 129, so the loop stops
                // after two items. The byte check runs before the count check.
                totalLen += itemLen + change + 1;
                if (totalLen > maxLen) {
                    KitLog.warn("IdsUserDataUtil", "upload userData bytes exceed limit!");
                    break;
                }
                if (hasMaxNum && (numCount + 1)
                        > maxNumber) {
                    KitLog.warn("IdsUserDataUtil", "upload userData num exceed limit!");
                    break;
                }
                numCount++;
                aimJsonArray.put(aimJsonObject);
            }
        } catch (JSONException ignore) {
            KitLog.error("IdsUserDataUtil", "parse json error");
            return jsonArray;
        }
        return aimJsonArray;
    }

    public static void reportContactUploadResult(int code) {
        int status = 0;
        // Code 0 maps to status 1, code 101 to status 2, and any other code to 0.
        if (code == 0) {
            status = 1;
        } else if (code == 101) {
            status = 2;
        }

        OperationReportUtils.getInstance().getContactUploadInfoRecord()
                .setResult(String.valueOf(status));
        OperationReportUtils.getInstance().reportContactUploadInfo();
    }

    public static Optional<JSONArray> parseContacts(String userData) {
        if (TextUtils.isEmpty(userData)) {
            KitLog.warn("IdsUserDataUtil", "user data empty");
            return Optional.empty();
        }
        try {
            JSONObject jsonObject = new JSONObject(userData);
            // Needs a "contacts" key in the top-level object whose string value parses as a JSON
            // array; a missing key or bad JSON both yield empty.
            return Optional.ofNullable(new JSONArray(jsonObject.getString("contacts")));
        } catch (JSONException ignored) {
            KitLog.error("IdsUserDataUtil", "json parse error");
            return Optional.empty();
        }
    }
}
