/*
 * Uploads or deletes generic user data whose record keys come from a "dataMap" serializable map in
 * mBundle, not from fixed bundle fields. uploadData and deleteData each build a UserDataInfo and
 * pass it, with the caller's callback, to the IDS data operator. queryData returns an empty
 * Optional. The map's "keyType" entry becomes the record's data type and its other non-empty
 * entries become the keys. isCustomizeDataValid requires that entry.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Ids通用云服务接口（dataMap方式）
 */
public class EntitiesCommonV2CloudAdapter extends IdsCloudAbstractAdapter {

    private static final String TAG = "IdsEntitiesCommonV2CloudAdapter";

    private static final String DEFAULT_DATA_VERSION_1 = "1.0";

    public EntitiesCommonV2CloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void uploadData(ICloudDataCallback callback) {
        KitLog.debug(TAG, "uploadData");
        IdsManager.getInstance().getDataOperator().uploadUserData(buildUserDataInfo(), callback);
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn(TAG, "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void deleteData(ICloudDataCallback callback) {
        KitLog.debug(TAG, "deleteData");
        IdsManager.getInstance().getDataOperator().deleteUserData(buildUserDataInfo(), callback);
    }

    @Override
    public boolean isCustomizeDataValid() {
        // 校验dataMap
        if (!mBundle.containsKey("dataMap")) {
            KitLog.warn(TAG, "bundle has not dataMap");
            return false;
        }

        Serializable data = mBundle.getSerializable("dataMap");
        String keyType = null;
        if (data instanceof Map) {
            keyType = (String) ((Map<?, ?>) data).get("keyType");
        }
        if (TextUtils.isEmpty(keyType)) {
            KitLog.warn(TAG, "dataMap has not keyType");
            return false;
        }

        return true;
    }

    /**
     * The uid falls back from udid to uuid, then to a privacy uuid. Each call takes a new request
     * id, and dataVersion defaults to 1.0.
     */
    private UserDataInfo buildUserDataInfo() {
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }
        Serializable data = mBundle.getSerializable("dataMap");
        Map<String, String> keysMap = new HashMap<>();
        String keyType = "";
        if (data instanceof Map) {
            Map<String, String> origMap = (Map<String, String>) data;
            // Entries with an empty key or value are dropped. keyType is left out because it is
            // sent as the data type. Example: {keyType:"t", a:"1", b:""} gives keys {a:"1"} and
            // data type "t".
            origMap.forEach((k, v) -> {
                if (!TextUtils.isEmpty(k) && !"keyType".equals(k) && !TextUtils.isEmpty(v)) {
                    keysMap.put(k, v);
                }
            });

            // If dataMap is not a Map, keyType stays "" and the keys map stays empty.
            keyType = origMap.get("keyType");
        }
        String dataValue = BaseUtils.getStringFromBundle(mBundle, "values");
        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");
        return new UserDataInfo.Builder()
                .setRequestId(UuidUtils.getUuid())
                .setUid(udid)
                .setKeys(keysMap)
                .setDataValue(dataValue)
                .setDataType(keyType)
                .setDataVersion(TextUtils.isEmpty(dataVersion) ? DEFAULT_DATA_VERSION_1 : dataVersion)
                .build();
    }
}
