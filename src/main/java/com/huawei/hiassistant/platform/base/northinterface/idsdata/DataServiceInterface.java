/*
 * Defines the contract for a user-data service driven by Bundle requests, along with the key names
 * and values those bundles use. Delete, sync and update report back asynchronously through a
 * BaseDataServiceListener. Query returns its answer directly as an Optional Bundle. updateUserData
 * takes an Intent and a raw string instead of a Bundle and reports through a VoicekitCallback. The
 * nested DataMap and IdsSync classes group the keys for map entries and for sync requests.
 */
package com.huawei.hiassistant.platform.base.northinterface.idsdata;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Optional;

public interface DataServiceInterface {
    /**
     * Interface fields are implicitly public, static and final, so the explicit modifiers here
     * change nothing; NO_ENCRYPT (0) and AES256_ENCRYPT (1) are the int pair defined beside the
     * ENCRYPT_MODE key.
     */
    public static final int NO_ENCRYPT = 0;
    String APP_LIST_MAIN_KEY = "entities_userApplications";
    /**
     * The three DATA_METHOD values "commonKv", "databus" and "entities" line up with the three
     * IDS_METHOD groups, each of which has query, update and delete names.
     */
    String DATA_METHOD_COMMN_KV = "commonKv";
    String DATA_METHOD_DATABUS = "databus";
    String DATA_METHOD_ENTITES = "entities";
    String DATA_TYPE_BTACH_UPLOAD_APPINFO = "batch_uploadAppInfo";
    String DELETE_TYPE = "deleteType";
    String ENCRYPT_MODE = "encryptMode";
    String ENTITIES_COMMON = "t_entities_common";
    int AES256_ENCRYPT = 1;
    String ENTITIES_COMMON_KEYTYPE = "keyType";
    String DATA_VALUES = "values";
    String ENTITIES_COMMON_V2 = "t_entities_common_v2";
    String ENTITIES_CONTACTS = "entities_contacts";
    String ENTITIES_CONTACTS_OWNERID = "ownerid";
    String ENTITIES_FEATURES_APP_LIST = "entities_featuresAppList";
    String ENTITIES_FEATURES_CONFIG = "entities_featureConfig";
    String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";
    String IDS_KV_VOICE_USER_DATA = "t_ids_kv_voice_user_data";
    String IDS_METHOD_COMMNKV_DELETE = "ids_commnkv_delete";
    String IDS_METHOD_COMMNKV_QUERY = "ids_commnkv_query";
    String IDS_METHOD_COMMNKV_UPDATE = "ids_commnkv_update";
    String IDS_METHOD_DATABUS_DELETE = "ids_databus_delete";
    String IDS_METHOD_DATABUS_QUERY = "ids_databus_query";
    String IDS_METHOD_DATABUS_UPDATE = "ids_databus_update";
    String IDS_METHOD_ENTITIES_DELETE = "ids_entities_delete";
    String IDS_METHOD_ENTITIES_QUERY = "ids_entities_query";
    String IDS_METHOD_ENTITIES_UPDATE = "ids_entities_update";
    String IDS_TYPE = "toIdsType";
    String LANGUAGE = "language";
    /**
     * The four OPERATE_METHOD values are all, cache, cloud and local; keys are matched as exact
     * strings, so a case change breaks the lookup.
     */
    String OPERATE_METHOD_ALL = "all";
    String OPERATE_METHOD_CACHE = "cache";
    String OPERATE_METHOD_CLOUD = "cloud";
    String OPERATE_METHOD_LOCAL = "local";
    String OUT_HW_ID_DEFAULT_VALUE = "00000000000";
    String OWNER_ID = "ownerId";
    String SAVE_LOCATION = "saveLocation";
    String UDID = "udid";
    String USER_DATA_TYPE_CONTACTS = "contact";
    String UUID = "uuid";
    String EXKEY3 = "exKey3";
    String DATA_MAP = "dataMap";
    String EXKEY2 = "exKey2";
    String DATA_TYPE = "dataType";
    String DATA_VERSION = "dataVersion";
    String MAIN_KEY = "mainKey";
    String USER_DATA_TYPE = "userDataType";
    String UPLOAD_METHOD = "uploadMethod";
    String DATA_METHOD = "dataMethod";
    String EXKEY1 = "exKey1";
    String DATA_TYPE_UPLOAD_APPINFO = "installedAppInfo";

    /**
     * Delete, sync and update give no return value; their outcome arrives only through the
     * listener, so a caller that needs the result must pass one that overrides onResult.
     */
    void deleteData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    /**
     * This is the only synchronous operation; an empty Optional is the way an implementation
     * signals that there is no result bundle.
     */
    Optional<Bundle> queryData(Bundle bundle);

    void syncData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    void updateData(Bundle bundle, BaseDataServiceListener baseDataServiceListener);

    /**
     * This method takes a different request shape from the other operations: the payload is a
     * plain string next to an Intent, and the result goes to a VoicekitCallback instead of a
     * BaseDataServiceListener.
     */
    void updateUserData(Intent intent, String data, VoicekitCallback callback);

    /**
     * These are the keys for one entry of a data map, under the DATA_MAP key: package name, uid,
     * update time and value.
     */
    public static final class DataMap {
        public static final String DATA_KEY = "userDataKey";
        public static final String KEY_PACKAGE_NAME = "pkgName";
        public static final String KEY_UID = "uid";
        public static final String KEY_UPDATE_TIME = "updateTime";
        public static final String KEY_VALUE = "value";
    }

    /**
     * These are the keys for a sync request; KEY_SYNC_ID_TYPE takes either VALUE_SYNC_ID_TYPE_IN
     * ("userId") or VALUE_SYNC_ID_TYPE_OUT ("deviceId").
     */
    public static final class IdsSync {
        public static final String KEY_SYNC_DIRECTION = "syncDirection";
        public static final String KEY_SYNC_ID = "syncId";
        public static final String KEY_SYNC_ID_TYPE = "syncIdType";
        public static final String KEY_TABLE_NAME = "tableName";
        public static final String VALUE_SYNC_ID_TYPE_IN = "userId";
        public static final String VALUE_SYNC_ID_TYPE_OUT = "deviceId";
    }
}
