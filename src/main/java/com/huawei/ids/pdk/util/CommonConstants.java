/*
 * Holds shared constants for time limits, resource path parts, file extensions, the charset and
 * message names; the class has no behavior.
 */
package com.huawei.ids.pdk.util;

public class CommonConstants {
    /**
     * when interval time of requesting is larger than this value, request,otherwise do not request
     */
    public static final long PUBLIC_DATA_LIMIT_TIME = 86400L;

    public static final long CLOUD_DATA_EXPIRED_TIME = 2505600L;

    public static final String RES_PATH1 = "path1/";

    public static final String RES_PATH2 = "path2/";

    public static final int EMPTY_SIZE = 0;

    public static final String EMPTY_STRING = "";

    public static final String INVALID_STRING = "";

    public static final String FILE_SPLIT = "/";

    public static final String JSON_EXTENSION = ".json";

    public static final String ZIP_EXTENSION = ".zip";

    public static final String TAG_PREFIX = "IDS_";

    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * Milliseconds per second; FrequencyControlStrategy divides System.currentTimeMillis() and
     * stored millisecond times by it so they can be compared with expiry times given in seconds.
     */
    public static final long MILL_SEC = 1000L;

    public static final String IDS_ACCESS_SERVER_RESOURCE_QUERY_MESSAGE_NAME = "resourceQuery";

    public static final String IDS_ACCESS_SERVER_PUBLIC_INFO_QUERY_MESSAGE_NAME = "publicQuery";

    public static final int UNKNOWN = -1;
}
