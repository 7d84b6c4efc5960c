/*
 * Reports a user's like or dislike of the current intent. reportLikeOrDislike builds a payload
 * from the endpoint description and the session's intent name, converts it to JSON, wraps it in
 * the operation envelope and sends the string through DauReportUtil. The endpoint and device
 * helpers read language settings, device identifiers and version strings from the system on every
 * call, so nothing is cached between reports.
 */
package com.huawei.vassistant.phonebase.report.hag;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.Device;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.Locale;

/**
 * hag上报类
 *
 */
public class HagReportUtil {
    private static final String LIKE_NAME = "like";
    private static final String OPERATION_NAMASPACE = "operation";
    private static final String TAG = "HagReportUtil";
    private static final String LANGUAGE_CHINA = "zh_CN";
    private static final String LOCALE_CHINA = "zh-CN";

    public static HagPayload buildPayload(String likeOrDislike) {
        HagPayload payload = new HagPayload();
        payload.setEndpoint(buildEndPoint());
        payload.setLikeOpinion(new HagPayload.LikeOpinion(BusinessSession.getIntentName(), likeOrDislike));
        return payload;
    }

    /**
     * 点赞信息上报
     *
     * @param likedOrNot 点赞或点踩标识，为空时不上报
     */
    public static void reportLikeOrDislike(String likedOrNot) {
        if (TextUtils.isEmpty(likedOrNot)) {
            return;
        }
        VaLog.debug(TAG, "reportLikeOrDislikeMsg likeOrDislike={}", likedOrNot);
        DauReportUtil.sendOperationMessage(
                buildOperationInfo(LIKE_NAME, OPERATION_NAMASPACE, GsonUtils.toJsonElement(buildPayload(likedOrNot)))
                        .toString(),
                "hag", LIKE_NAME, true);
    }

    /**
     * Wraps the payload as operationInfo, then events, a one-element array whose element holds a
     * header with name and namespace plus the payload; for likes the header carries name like and
     * namespace operation.
     */
    public static JsonObject buildOperationInfo(String name, String namespace, JsonElement payload) {
        JsonObject header = new JsonObject();
        header.addProperty("name", name);
        header.addProperty("namespace", namespace);

        JsonObject events = new JsonObject();
        events.add("header", header);
        events.add("payload", payload);

        JsonArray eventArray = new JsonArray();
        eventArray.add(events);

        JsonObject eventsArrayObject = new JsonObject();
        eventsArrayObject.add("events", eventArray);

        JsonObject operationInfo = new JsonObject();
        operationInfo.add("operationInfo", eventsArrayObject);
        return operationInfo;
    }

    public static EndPoint buildEndPoint() {
        EndPoint endpoint = new EndPoint();
        endpoint.setDevice(buildDevice(AppConfig.getAppContext()));
        // Language and locale are fixed to the Chinese values whatever the device is set to; only
        // sysLocale follows the device, as a bare language code such as en from
        // Locale.getDefault().
        endpoint.setLanguage(LANGUAGE_CHINA);
        endpoint.setSysLocale(Locale.getDefault().getLanguage());
        endpoint.setLocale(LOCALE_CHINA);
        return endpoint;
    }

    public static Device buildDevice(Context context) {
        Device device = new Device();
        device.setDeviceId(DeviceUtil.getUdid());
        device.setBrand(PropertyUtil.getBrand());
        // Upper-casing with Locale.ENGLISH keeps the result the same on devices whose default
        // locale has different case rules, such as Turkish.
        device.setDeviceType(IaUtils.getDeviceType().toUpperCase(Locale.ENGLISH));
        // Falls back to Build.PRODUCT when Build.MODEL is null or empty.
        device.setPhoneType(!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(PropertyUtil.getBuildVersion());
        device.setSysVer(IaUtils.getRomVersionName());
        // The product version is this app's own version name, read for the context's package.
        device.setPrdVer(PackageUtil.getAppVersionName(context, context.getPackageName()));
        return device;
    }
}
