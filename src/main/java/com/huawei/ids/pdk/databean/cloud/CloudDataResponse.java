/*
 * Carries a return code and a text description for data upload and download results, serialized
 * under the keys retCode and description. The six static instances are shared by every reference,
 * and since the fields are public and have setters, changing one of them changes it for every
 * user.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * Class supporting method data upload/Download response.
 */
public class CloudDataResponse {
    /**
     * This is the only shared instance with a non-negative code, 0, even though its text reports
     * that the data matched the last upload. The other five use distinct negative codes: -2, -5,
     * -9, -10 and -13.
     */
    public static final CloudDataResponse UPLOAD_SAME_DATA_RESPONSE =
            new CloudDataResponse(0,
                    "error, During the update cycle,the data is the same as the last uploaded data");
    public static final CloudDataResponse NOT_SUPPORT_RESPONSE = new CloudDataResponse(
            -5, "not supported operate");
    public static final CloudDataResponse NO_NETWORK_RESPONSE = new CloudDataResponse(
            -9, "there is no network");
    public static final CloudDataResponse PARAM_INVALID_RESPONSE = new CloudDataResponse(
            -2, "the params is invalid");
    public static final CloudDataResponse ACCESS_SERVER_EXCEPTION_RESPONSE = new CloudDataResponse(
            -10, "access server error");
    public static final CloudDataResponse REQUEST_INTERVAL_TOO_SHORT_RESPONSE = new CloudDataResponse(
            -13, "error, The request interval is too short");
    @SerializedName("retCode")
    public int mRetCode;
    @SerializedName("description")
    public String mDescription;

    /**
     * constructor
     */
    public CloudDataResponse(int retCode, String description) {
        mRetCode = retCode;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String value) {
        this.mDescription = value;
    }

    public void setRetCode(int value) {
        this.mRetCode = value;
    }
}
