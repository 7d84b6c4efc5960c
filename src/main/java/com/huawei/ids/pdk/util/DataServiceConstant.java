package com.huawei.ids.pdk.util;

/**
 * Shared constants for cloud requests. Request types 0, 1, 2 and the result codes (0 for success,
 * -1 to -13 for failures) must stay distinct because callers compare on them. Durations here are
 * in milliseconds, unlike the seconds used by frequency control. TIME_A_MONTH is 30 × 86,400,000 =
 * 2,592,000,000, above Integer.MAX_VALUE, so the 1000L literal keeps the product in long
 * arithmetic. The oversea period works out to 1,296,000,000 ms. Key strings name fields in
 * messages, so changing their values changes what is sent or parsed.
 */
public class DataServiceConstant {
    /**
     * ids access service url
     */
    public static final String IDS_ACCESS_SERVER_URL = "/hiai/v3/ids";

    /**
     * content type
     */
    public static final String CONTENT_TYPE = "json";

    /**
     * Request type indicates update the data to Cloud
     */
    public static final int REQUEST_TYPE_UPDATE = 0;

    /**
     * Request type indicates delete the data from Cloud
     */
    public static final int REQUEST_TYPE_DELETE = 1;

    /**
     * Request type indicates query the information from Cloud
     */
    public static final int REQUEST_TYPE_QUERY = 2;

    /**
     * private data info stored in file.
     */
    public static final String PRIVACY_FILE_NAME = "privacyfile.dat";

    /**
     * request interval is too short
     */
    public static final String REQUEST_INTERVAL_TOO_SHORT = "error, The request interval is too short";

    /**
     * IDS ServiceName.
     */
    public static final String IDS_ACCESS_SERVER_NAME = "IDS";

    /**
     * IDS Sender.
     */
    public static final String IDS_ACCESS_SERVER_SENDER = "NativeIDS";

    /**
     * update data
     */
    public static final String KEY_UPDATE = "update";

    /**
     * deletedata
     */
    public static final String KEY_DELETE = "delete";

    /**
     * result code key in the response information from cloud
     */
    public static final String KEY_RESULT_CODE = "retCode";

    /**
     * Request_type's key in the query request infomation set in local
     */
    public static final String KEY_OPERATION_TYPE = "operation_type";

    /**
     * RestultDescription in the response infomation set in cloud
     */
    public static final String KEY_DESCRIPTION_CODE = "description";

    /**
     * the type of private data
     */
    public static final String KEY_ENCRYPTED_TYPE = "encryptedType";

    /**
     * the oringin text of the end identifier
     */
    public static final String KEY_ORIGINAL_CODE = "originalCode";

    /**
     * encrypted text of the end identifier
     */
    public static final String KEY_ENCRYPTED_CODE = "encryptedCode";

    /**
     * fake device id key
     */
    public static final String KEY_DEV_FAKE_ID = "devFakeId";

    /**
     * last update time, its unit is timestamp
     */
    public static final String LAST_UPDATE_TIME = "last_update_time";

    /**
     * the identifier which show the data is update to Cloud or not last time
     */
    public static final String LAST_UPDATE_FLAG = "update_flag";

    /**
     * the key of contentType in the http header
     */
    public static final String KEY_CONTENT_TYPE = "Content-Type";

    /**
     * the length of end identifier
     */
    public static final int LENGTH_ORIGINAL_CODE = 64;

    /**
     * a month, its unit is timestamp
     */
    public static final long TIME_A_MONTH = 30 * (24 * 3600 * 1000L);

    /**
     * the update period time
     */
    public static final long UPDATE_PERIOD_TIME_CHINA = TIME_A_MONTH;

    /**
     * 15 days
     */
    public static final long UPDATE_PERIOD_TIME_OVERSEA = 15 * (24 * 3600 * 1000L);

    /**
     * a Day, its unit is timestamp
     */
    public static final long TIME_A_DAY = 24 * 3600 * 1000L;

    /**
     * Expected LIST capacity
     */
    public static final int ARRAY_LIST_INIT_CAPACITY = 7;

    /**
     * failed
     */
    public static final int FAILED_RESULT = -1;

    /**
     * successf
     */
    public static final int SUCCEED_RESULT = 0;

    /**
     * params is invalid
     */
    public static final int IDS_RESULT_CODE_PARAME_INVALID = -2;

    /**
     * there is no data in server
     */
    public static final int IDS_RESULT_CODE_RESULT_NOTHING = -3;

    /**
     * the data is old
     */
    public static final int IDS_RESULT_CODE_RESULT_OLDDATA = -4;

    /**
     * operation not supported
     */
    public static final int IDS_RESULT_CODE_RESULT_NOTSUPPORTED = -5;

    /**
     * database exception
     */
    public static final int IDS_RESULT_CODE_RESULT_DATABASE_EXCEPTION = -6;

    /**
     * encrypt or decrypt exception
     */
    public static final int IDS_RESULT_CODE_RESULT_ENCRYPTION_EXCEPTION = -7;

    /**
     * the center is not open
     */
    public static final int IDS_RESULT_CODE_CENTER_NOTOPEN_EXCEPTION = -8;

    /**
     * no network exception
     */
    public static final int IDS_RESULT_CODE_NO_NETWORK_EXCEPTION = -9;

    /**
     * access server error
     */
    public static final int IDS_RESULT_CODE_ACCESS_SERVER_EXCEPTION = -10;

    /**
     * the number of data to be deleted or updated exceed maximum
     */
    public static final int IDS_RESULT_CODE_RESULT_EXCEED_MAX_NUM_EXCEPTION = -11;

    /**
     * this private data is currently inaccessible
     */
    public static final int IDS_RESULT_CODE_PRIVACY_LEVEL_ACCESS_ERROR = -12;

    /**
     * the request interval is too short
     */
    public static final int REQUEST_INTERVAL_TOO_SHORT_CODE = -13;

    /**
     * request message is empty
     */
    public static final String REQUEST_INFO_DESCRIPTION = "error, request message is empty";

    /**
     * the incorrect type of request
     */
    public static final String INVALID_TYPE_DESCRIPTION = "error, invalid type, please select the correct business "
            + "type";

    /**
     * the invalid or empty url
     */
    public static final String INVALID_URL_DESCRIPTION = "error, URL is null";

    /**
     * the same data is uploaded.
     */
    public static final String UPLOAD_SAME_DATA_DESCRIPTION = "error, During the update cycle,the data is the same as"
                                                                  + " the last uploaded data";

    /**
     * Description for SUCCEED_RESULT. The IDS_RESULT_DESCRIP_* strings below follow the
     * IDS_RESULT_CODE_* values by name.
     */
    public static final String IDS_RESULT_DESCRIP_RESULT_SUCCESS = "ok";

    /**
     * Generic text for a failure that has no description of its own.
     */
    public static final String IDS_RESULT_DESCRIP_RESULT_ERROR = "error";

    public static final String IDS_RESULT_DESCRIP_PARAME_INVALID = "the params is invalid";

    public static final String IDS_RESULT_DESCRIP_RESULT_NOTHING = "there is no data in ids";

    public static final String IDS_RESULT_DESCRIP_RESULT_OLDDATA = "the data is old";

    public static final String IDS_RESULT_DESCRIP_RESULT_NOTSUPPORTED = "not supported operate";

    /**
     * The two parts join into one sentence: "the center is not open, the data is not allowed to
     * upload".
     */
    public static final String IDS_RESULT_DESCRIP_CENTER_NOTOPEN_EXCEPTION =
            "the center is not open, the data is not allowed to"
                    + " upload";

    public static final String IDS_RESULT_DESCRIP_DATABASE_EXCEPTION = "database exception";

    public static final String IDS_RESULT_DESCRIP_NO_NETWORK_EXCEPTION = "there is no network";

    public static final String IDS_RESULT_DESCRIP_ENCRYPTION_EXCEPTION = "encryption or decryption exception";

    public static final String IDS_RESULT_DESCRIP_ACCESS_SERVER_EXCEPTION = "access server error";

    public static final String IDS_RESULT_DESCRIP_RESULT_EXCEED_MAX_NUM = "exceed maximum responses nums";

    public static final String IDS_RESULT_DESCRIP_PRIVACY_LEVEL_ACCESS_ERROR = "this private data is"
            + " currently inaccessible";

    /**
     * the key of the last uploaded hash code
     */
    public static final String LAST_UPDATE_HASHCODE = "last_hashcode";

    /**
     * IDS GRS ServiceName.
     */
    public static final String IDS_GRS_SERVICE_NAME = "intelligenceDataService";

    /**
     * IDS GRS ServiceKey ROOT.
     */
    public static final String IDS_GRS_SERVICE_KEY = "ROOT";

    /**
     * ids access service url(oversea)
     */
    public static final String IDS_ACCESS_SERVER_URL_OVERSEA = "/hiai/ids/openapi/entities/v1/contact/update";

}
