package com.huawei.ids.pdk.db.local;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ids.pdk.util.EnvironmentUtil;

import java.util.Optional;

/**
 * Contract for data access
 *
 */
public class Contract {
    /**
     * error code
     */
    public static final int RESULT_ERROR = -1;

    /**
     * query limit key
     */
    public static final String LIMIT = "limit";

    /**
     * SQL pre string
     */
    public static final String PRE_SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * "IF NOT EXISTS" lets onUpgrade call onCreate again: the tables and trigger that survived the
     * upgrade are kept instead of causing errors.
     */
    public static final String PRE_SQL_CREATE_TRIGGER = "CREATE TRIGGER IF NOT EXISTS ";
    public static final String PRE_SQL_DROP_TABLE = "DROP TABLE IF EXISTS ";
    public static final String PRE_SQL_DROP_TRIGGER = "DROP TRIGGER IF EXISTS ";
    /**
     * The full trigger name is this prefix plus the table name, e.g.
     * "timeTtlTrigger_t_ids_frequency_control_data". Names are unique per table.
     */
    public static final String PRE_TIME_TTL_TRIGGER_NAME = "timeTtlTrigger_";

    /**
     * Provider URIs take the form SCHEME + package name + PART_AUTHORITY + PATH.
     */
    public static final String SCHEME = "content://";

    /**
     * The authority is the package name plus this suffix, e.g. "com.example.app" gives
     * "com.example.app.provider.idsprovider". IdsProvider registers its UriMatcher with the same
     * value, so both sides must keep this suffix.
     */
    public static final String PART_AUTHORITY = ".provider.idsprovider";

    /**
     * Each table PATH is this separator plus the table name. IdsProvider matches on the bare table
     * name as the single path segment.
     */
    public static final String URI_SPLIT = "/";

    /**
     * single res data table
     */
    public static final class SingleResData {
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_ids_single_res_data";

        /**
         * path
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * origin id
         */
        public static final String ORIGIN_ID = "origin_id";

        /**
         * res id
         */
        public static final String RES_ID = "res_id";

        /**
         * res value
         */
        public static final String RES_VALUE = "res_value";

        /**
         * res path
         */
        public static final String RES_PATH = "res_path";

        /**
         * encrypt mode
         */
        public static final String ENCRYPT_MODE = "encrypt_mode";

        /**
         * data version
         */
        public static final String DATA_VERSION = "data_version";

        /**
         * sql table column info
         */
        public static final String SQL_TABLE_INFO =
                TABLE_NAME + " ("
                        + ORIGIN_ID + " TEXT(64) NOT NULL, "
                        + RES_ID + " TEXT(64) NOT NULL,"
                        + RES_VALUE + " TEXT,"
                        + RES_PATH + " TEXT(128),"
                        + ENCRYPT_MODE + " INTEGER(8),"
                        + DATA_VERSION + " TEXT(64) NOT NULL,"
                        + "PRIMARY KEY (" + ORIGIN_ID + " ," + RES_ID + ")"
                        + ")";

    }

    /**
     * frequency control data table
     */
    public static final class FrequencyControlData {
        /**
         * table name of table t_ids_frequency_control_data
         */
        public static final String TABLE_NAME = "t_ids_frequency_control_data";

        /**
         * uri path name of table t_ids_frequency_control_data
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * dataTag column of table t_ids_frequency_control_data
         */
        public static final String DATA_TAG = "dataTag";

        /**
         * dataKeys column of table t_ids_frequency_control_data
         */
        public static final String DATA_KEYS = "dataKeys";

        /**
         * hashedValue column of table t_ids_frequency_control_data
         */
        public static final String HASHED_VALUE = "hashedValue";

        /**
         * lastTime column of table t_ids_frequency_control_data
         */
        public static final String LAST_TIME = "lastTime";

        /**
         * queryFrequency column of table t_ids_frequency_control_data
         */
        public static final String QUERY_FREQUENCY = "queryFrequency";

        /**
         * maxFrequency column of table t_ids_frequency_control_data
         */
        public static final String MAX_FREQUENCY = "maxFrequency";

        /**
         * ttl time for frequency control
         */
        public static final long TTL_TIME = 30 * 24 * 60 * 60;

        /**
         * sql table column info of table t_ids_frequency_control_data
         */
        public static final String SQL_TABLE_INFO =
                TABLE_NAME + " ("
                        + DATA_TAG + " TEXT NOT NULL, "
                        + DATA_KEYS + " TEXT,"
                        + HASHED_VALUE + " TEXT,"
                        + LAST_TIME + " INTEGER,"
                        + QUERY_FREQUENCY + " INTEGER,"
                        + MAX_FREQUENCY + " INTEGER,"
                        + "PRIMARY KEY (" + DATA_TAG + "," + DATA_KEYS + ")" + ")";
    }

    /**
     * resource data table
     */
    public static final class ResPackageData {
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_ids_resPackage_data";

        /**
         * path name
         */
        public static final String PATH = URI_SPLIT + TABLE_NAME;

        /**
         * res id column
         */
        public static final String RES_ID = "resId";

        /**
         * domain column
         */
        public static final String DOMAIN = "domain";

        /**
         * district column
         */
        public static final String DISTRICT = "district";

        /**
         * device type column
         */
        public static final String DEVICE_TYPE = "deviceType";

        /**
         * product name column
         */
        public static final String PRODUCT_NAME = "productName";

        /**
         * rom version column
         */
        public static final String ROM_VERSION = "romVersion";

        /**
         * os version column
         */
        public static final String OS_VERSION = "osVersion";

        /**
         * res version
         */
        public static final String RES_VERSION = "version";

        /**
         * if support sub resource
         */
        public static final String SUPPORT_SUB_RESOURCE = "supportSubRes";

        /**
         * name of sub resource if it supports
         */
        public static final String SUB_RESOURCE_NAME = "subResName";

        /**
         * version of sub resource
         */
        public static final String SUB_RESOURCE_VERSION = "subResVersion";

        /**
         * cloud json info
         */
        public static final String CLOUD_JSON_INFO = "cloudJsonInfo";

        /**
         * last query TimeStamp
         */
        public static final String RES_LAST_QUERY_TIME = "lastQueryTime";

        /**
         * the path of resourcePackage
         */
        public static final String RES_PACKAGE_PATH = "resPackagePath";

        /**
         * sql table column info
         */
        public static final String SQL_TABLE_INFO =
                TABLE_NAME + " ("
                        + RES_ID + " TEXT(64) NOT NULL,"
                        + DOMAIN + " TEXT(64) NOT NULL,"
                        + DISTRICT + " TEXT(64) ,"
                        + DEVICE_TYPE + " TEXT(64) ,"
                        + PRODUCT_NAME + " TEXT(64) ,"
                        + ROM_VERSION + " TEXT(64) ,"
                        + OS_VERSION + " TEXT(64) ,"
                        + RES_VERSION + " TEXT(64) NOT NULL,"
                        + SUPPORT_SUB_RESOURCE + " TEXT(64) ,"
                        + SUB_RESOURCE_NAME + " TEXT(64),"
                        + SUB_RESOURCE_VERSION + " TEXT(32),"
                        + CLOUD_JSON_INFO + " TEXT,"
                        + RES_LAST_QUERY_TIME + " INTEGER,"
                        + RES_PACKAGE_PATH + " TEXT(128),"
                        + "PRIMARY KEY (" + RES_ID + ")"
                        + ")";
    }

    /**
     * get ids provider uri, authority + path suffix
     *
     * @param pathSuffix path suffix, such as /t_ids_resPackage_data
     * @return full uri
     */
    public static Optional<Uri> getIdsProviderAuthority(String pathSuffix) {
        // Empty when there is no app context or the suffix is empty. The suffix must begin with
        // "/", as the PATH constants do.
        if (EnvironmentUtil.getAppContext() == null || TextUtils.isEmpty(pathSuffix)) {
            return Optional.empty();
        }
        return Optional.ofNullable(Uri.parse(SCHEME + EnvironmentUtil.getAppContext().getPackageName()
                + PART_AUTHORITY + pathSuffix));
    }

    /**
     * get authority
     *
     * @return authority
     */
    public static String getAuthority() {
        // "" when there is no app context. A UriMatcher built with "" matches none of the provider
        // URIs.
        if (EnvironmentUtil.getAppContext() == null) {
            return "";
        }
        return EnvironmentUtil.getAppContext().getPackageName() + PART_AUTHORITY;
    }
}
