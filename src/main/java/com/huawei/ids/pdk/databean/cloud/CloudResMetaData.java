/*
 * Describes one metadata entry of a resource, mapped from snake_case JSON keys such as origin_id
 * and res_value. The checkValueValid method decides whether the entry is usable, and
 * CloudResPackJsonInfo runs it on every entry of its list.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.IdsLog;

/**
 * resource information data class, including resource description information and metadata
 */
public class CloudResMetaData {
    public static final String TAG = "CloudResMetaData";

    @SerializedName("origin_id")
    public String originId;

    @SerializedName("domain")
    public String domain;

    @SerializedName("data_version")
    public String dataVersion;

    @SerializedName("encrypt_mode")
    public String encryptMode;

    @SerializedName("res_value")
    public String resValue;

    @SerializedName("res_path")
    public String resPath;

    /**
     * checkValueValid
     * @return boolean true - isValid
     */
    public boolean checkValueValid() {
        // Both the id and the domain must be non-empty, and TextUtils.isEmpty treats null and ""
        // alike.
        if (TextUtils.isEmpty(originId) || TextUtils.isEmpty(domain)) {
            IdsLog.e(TAG, "originId or domain error");
            return false;
        }
        // Only one of resValue and resPath needs content. An entry with resValue null and resPath
        // "a/b" passes this step, while one with both empty fails it.
        if (TextUtils.isEmpty(resValue) && TextUtils.isEmpty(resPath)) {
            IdsLog.e(TAG, "resValue or resPath error");
            return false;
        }
        // Runs last, so an entry with an empty domain and an empty encryptMode logs only the first
        // error message before returning false.
        if (TextUtils.isEmpty(encryptMode) || TextUtils.isEmpty(dataVersion)) {
            IdsLog.e(TAG, "encryptMode or dataVersion error");
            return false;
        }
        return true;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getDomain() {
        return domain;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public String getOriginId() {
        return originId;
    }

    public String getResPath() {
        return resPath;
    }

    public String getResValue() {
        return resValue;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setResValue(String resValue) {
        this.resValue = resValue;
    }
}
