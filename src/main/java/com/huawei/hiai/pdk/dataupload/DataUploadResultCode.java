/*
 * Lists the codes and messages reported to upload clients, grouped by hundreds: 1xx and -100x for
 * upload, 2xx and -200x for delete, 300 and -300x for destroy, and -400x for parameter and size
 * checks. Each constant carries a numeric code and an English message, read through getCode and
 * getMessage.
 */
package com.huawei.hiai.pdk.dataupload;

/**
 * 数据上传结果码
 */
public enum DataUploadResultCode {
    SUCCESS_UPLOAD_DATA(100,"Upload data successfully."),
    ERROR_NO_DATA_UPLOAD(101,"There is no data to upload."),
    ERROR_INVALID_UPLOAD_PARAMETER(-1001,"Invalid upload parameter."),
    ERROR_UPLOAD_NETWORK_EXCEPTION(-1002,"Upload network exception."),
    ERROR_UPLOAD_DATA(-1003, "Failed to upload data."),
    ERROR_TOKEN_EXCEPTION(-1004, "Obtain token occurs exception."),


    SUCCESS_DELETE_DATA(200,"Delete data successfully."),
    ERROR_INVALID_DELETE_PARAMETER(-2001,"Invalid delete parameter."),
    ERROR_DELETE_NETWORK_EXCEPTION(-2002,"Delete network exception."),
    ERROR_DELETE_DATA(-2003, "Failed to delete data."),

    SUCCESS_DESTROY_SERVICE(300, "Destroy service successfully."),
    ERROR_INVALID_DESTROY_PARAMETER(-3001, "Invalid destroy parameter."),

    /**
     * DataCacheManager sends these -400x codes as intermediate results while validating and
     * caching data.
     */
    ERROR_INVALID_PARAMETER(-4001, "Invalid parameter."),
    ERROR_UPLOAD_IMAGE_INVALID(-4002, "Invalid upload image."),
    ERROR_SINGLE_IMAGE_TOO_LARGE(-4003, "Single image is too large."),
    ERROR_TOTAL_IMAGE_TOO_LARGE(-4004, "Total image is too large."),
    ERROR_CACHE_DATA_TOO_LARGE(-4005, "Cache data is too large."),
    ;


    public int mCode;
    public String mMessage;

    DataUploadResultCode(int errorCode, String errorMessage) {
        mCode = errorCode;
        mMessage = errorMessage;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getCode(){
        return  mCode;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getMessage() {
        return mMessage;
    }

}
