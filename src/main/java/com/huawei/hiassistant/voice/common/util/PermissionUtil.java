/*
 * Reports which of nine permissions this app holds. It returns a HeaderPayload whose header is
 * built from "PermissionsList" and "System" and whose payload is a JSON object mapping each
 * permission name to true or false. Everything is rebuilt on each call, so the result shows the
 * grants at that moment.
 */
package com.huawei.hiassistant.voice.common.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Permission Util deal with permission List
 *
 */

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * Get permission List that contains whether app has each permission or not
     *
     * @return HeaderPayload
     */
    public static HeaderPayload getAppPermissionList() {
        KitLog.debug(TAG, "getAppPermissionList");
        JsonObject jsonObject = new JsonObject();
        String[] permissionList = {
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
                "com.android.alarm.permission.SET_ALARM",
        };
        for (int i = 0; i < permissionList.length; i++) {
            // Checked against the app context, so the result reflects this app's own grants.
            boolean isGranted = ContextCompat.checkSelfPermission(IAssistantConfig.getInstance()
                    .getAppContext(),
                    permissionList[i]) == PackageManager.PERMISSION_GRANTED;
            // Keys are the permission strings, so "android.permission.CALL_PHONE", for example,
            // maps to true when granted and to false otherwise.
            jsonObject.addProperty(permissionList[i], isGranted);
        }
        Header header = new Header("PermissionsList", "System");
        Payload authPermission = new Payload();
        authPermission.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(authPermission);
        return headerPayload;
    }
}
