/*
 * Keeps the local state of one resource pack and moves it between three forms: a database row, a
 * Gson json object and the cloud's answer. The row goes through fromCursor and toContentValues,
 * and the json through the SerializedName fields. updateFromCloudResponse stores the cloud's
 * answer as json text in cloudJsonInfo, and parseCloudResResultInfo reads it back. The scope
 * fields can be taken from a request with updateScopeByRequest or filled from the device with
 * fillScopeWithDefault. checkValidWithRequestInfo decides whether a request refers to this record,
 * and checkLastQueryExpired compares lastQueryTime with the clock to decide whether the cloud
 * should be asked again.
 */
package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.db.local.Contract.ResPackageData;
import com.huawei.ids.pdk.util.CommonConstants;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.GsonUtil;

import java.util.Objects;
import java.util.Optional;

/**
 * A row of the resource pack table: the pack as installed here, its scope (device, product, rom,
 * os), the newest cloud answer not yet downloaded and when the cloud was last asked.
 */
public class LocalResPackInfo {
    @SerializedName("resId")
    public String resId;

    @SerializedName("domain")
    public String domain;

    @SerializedName("district")
    public String district;

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("productName")
    public String productName;

    @SerializedName("romVersion")
    public String romVersion;

    @SerializedName("osVersion")
    public String osVersion;

    /**
     * The json key is resVersion while the field is named version, so renaming the field does not
     * change the json.
     */
    @SerializedName("resVersion")
    public String version;

    @SerializedName("supportSubRes")
    public boolean supportSubRes;

    @SerializedName("subResName")
    public String subResName;

    @SerializedName("subResVersion")
    public String subResVersion;

    /**
     * Holds the serialized cloud answer; null or empty means there is none to act on.
     */
    @SerializedName("cloudJsonInfo")
    public String cloudJsonInfo;

    @SerializedName("lastQueryTime")
    public long lastQueryTime;

    @SerializedName("resPackagePath")
    public String resPackagePath;

    /**
     * Reads the current row. getColumnIndexOrThrow throws IllegalArgumentException if the query
     * left out any of the fourteen columns. supportSubRes is stored as text, and
     * Boolean.parseBoolean turns null or any text other than "true" (case ignored) into false.
     */
    public static LocalResPackInfo fromCursor(Cursor cursor) {
        LocalResPackInfo info = new LocalResPackInfo();
        info.resId = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.RES_ID));
        info.domain = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.DOMAIN));
        info.district = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.DISTRICT));
        info.deviceType = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.DEVICE_TYPE));
        info.productName = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.PRODUCT_NAME));
        info.romVersion = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.ROM_VERSION));
        info.osVersion = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.OS_VERSION));
        info.version = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.RES_VERSION));
        info.supportSubRes = Boolean.parseBoolean(
            cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.SUPPORT_SUB_RESOURCE)));
        info.subResName = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.SUB_RESOURCE_NAME));
        info.subResVersion = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.SUB_RESOURCE_VERSION));
        info.cloudJsonInfo = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.CLOUD_JSON_INFO));
        info.lastQueryTime = cursor.getLong(cursor.getColumnIndexOrThrow(ResPackageData.RES_LAST_QUERY_TIME));
        info.resPackagePath = cursor.getString(cursor.getColumnIndexOrThrow(ResPackageData.RES_PACKAGE_PATH));
        return info;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ResPackageData.RES_ID, resId);
        values.put(ResPackageData.DOMAIN, domain);
        values.put(ResPackageData.DISTRICT, district);
        values.put(ResPackageData.DEVICE_TYPE, deviceType);
        values.put(ResPackageData.PRODUCT_NAME, productName);
        values.put(ResPackageData.ROM_VERSION, romVersion);
        values.put(ResPackageData.OS_VERSION, osVersion);
        values.put(ResPackageData.RES_VERSION, version);
        // Written as the text "true" or "false" so that fromCursor's Boolean.parseBoolean reads
        // back the same value.
        values.put(ResPackageData.SUPPORT_SUB_RESOURCE, String.valueOf(supportSubRes));
        values.put(ResPackageData.SUB_RESOURCE_NAME, subResName);
        values.put(ResPackageData.SUB_RESOURCE_VERSION, subResVersion);
        values.put(ResPackageData.CLOUD_JSON_INFO, cloudJsonInfo);
        values.put(ResPackageData.RES_LAST_QUERY_TIME, lastQueryTime);
        values.put(ResPackageData.RES_PACKAGE_PATH, resPackagePath);
        return values;
    }

    /**
     * Takes the newest cloud answer into the local record, to be downloaded later.
     */
    public static void updateFromCloudResponse(LocalResPackInfo localInfo, CloudResPackSingleResponse cloudInfo) {
        // When serialization gives no result, cloudJsonInfo becomes "", which
        // parseCloudResResultInfo treats as no stored answer. The previous answer is then dropped
        // rather than kept.
        localInfo.cloudJsonInfo = GsonUtil.parseObjectToStr(cloudInfo).orElse("");
    }

    /**
     * The newest cloud answer kept for this pack, if any.
     */
    public Optional<CloudResPackSingleResponse> parseCloudResResultInfo() {
        // Skips parsing for null or empty text; otherwise the result is whatever
        // GsonUtil.parseStrToObject returns for the stored text.
        if (TextUtils.isEmpty(cloudJsonInfo)) {
            return Optional.empty();
        }
        return GsonUtil.parseStrToObject(cloudJsonInfo, CloudResPackSingleResponse.class);
    }

    /**
     * Fills the scope fields the caller left empty with this device's values.
     */
    public void fillScopeWithDefault() {
        IdsContext idsContext = EnvironmentUtil.getIdsContext();
        // Without an IdsContext, deviceType stays empty. The other three fields never depend on it
        // and come from android.os.Build: MODEL, DISPLAY and VERSION.RELEASE.
        if (TextUtils.isEmpty(deviceType) && idsContext != null) {
            deviceType = idsContext.getDeviceCategory();
        }
        if (TextUtils.isEmpty(productName)) {
            productName = Build.MODEL;
        }
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = Build.DISPLAY;
        }
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
    }

    /**
     * A request may only refer to this record within the same domain.
     */
    public boolean checkValidWithRequestInfo(ResPackInfo requestInfo) {
        // Objects.equals makes null match null, so a record and a request that both lack a resId
        // and a domain still match. A null request never matches.
        return requestInfo != null && Objects.equals(resId, requestInfo.getResId())
            && Objects.equals(domain, requestInfo.getDomain());
    }

    /**
     * Takes the scope fields that the request gives.
     */
    public void updateScopeByRequest(ResPackInfo requestInfo) {
        // requestInfo must not be null. Each scope field is replaced only when the request gives a
        // non-empty value, so an empty field in the request keeps the stored one.
        if (!TextUtils.isEmpty(requestInfo.getDeviceType())) {
            deviceType = requestInfo.getDeviceType();
        }
        if (!TextUtils.isEmpty(requestInfo.getProductName())) {
            productName = requestInfo.getProductName();
        }
        if (!TextUtils.isEmpty(requestInfo.getRomVersion())) {
            romVersion = requestInfo.getRomVersion();
        }
        if (!TextUtils.isEmpty(requestInfo.getOsVersion())) {
            osVersion = requestInfo.getOsVersion();
        }
        // Unlike the scope fields, supportSubRes is always replaced, so a request that leaves it
        // false clears a stored true.
        supportSubRes = requestInfo.isSupportSubRes();
    }

    /**
     * True when the cloud was last asked about this pack a day or more ago (or never).
     */
    public boolean checkLastQueryExpired() {
        // With lastQueryTime 0 (never queried), elapsed equals the current epoch milliseconds, a
        // very large value, so the limit is passed. If the clock was set back so that
        // lastQueryTime lies in the future, elapsed is negative and the record also counts as
        // expired instead of waiting for the clock to catch up.
        long elapsed = System.currentTimeMillis() - lastQueryTime;
        return elapsed < 0 || elapsed >= CommonConstants.PUBLIC_DATA_LIMIT_TIME * CommonConstants.MILL_SEC;
    }

    /**
     * Lists identity, version and device fields for logs. district, romVersion, osVersion,
     * supportSubRes, cloudJsonInfo and resPackagePath are left out.
     */
    public String toDetailString() {
        return "LocalResPackInfo{resId=" + resId + ", domain=" + domain + ", version=" + version + ", deviceType="
            + deviceType + ", productName=" + productName + ", subResName=" + subResName + ", subResVersion="
            + subResVersion + ", lastQueryTime=" + lastQueryTime + "}";
    }

    public String getResId() {
        return resId;
    }

    public String getDomain() {
        return domain;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSubResName() {
        return subResName;
    }

    public void setSubResName(String subResName) {
        this.subResName = subResName;
    }

    public String getSubResVersion() {
        return subResVersion;
    }

    public void setSubResVersion(String subResVersion) {
        this.subResVersion = subResVersion;
    }

    public String getCloudJsonInfo() {
        return cloudJsonInfo;
    }

    public void setCloudJsonInfo(String cloudJsonInfo) {
        this.cloudJsonInfo = cloudJsonInfo;
    }

    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public String getResPackagePath() {
        return resPackagePath;
    }

    public void setResPackagePath(String resPackagePath) {
        this.resPackagePath = resPackagePath;
    }
}
