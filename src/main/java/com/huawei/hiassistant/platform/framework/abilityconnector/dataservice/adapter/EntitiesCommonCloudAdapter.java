/*
 * Uploads or deletes one generic user-data record in the IDS cloud, built from the base class's
 * mBundle. uploadData and deleteData each build a fresh UserDataInfo and hand it, with the
 * caller's callback, to the IDS data operator, so the outcome arrives through that callback.
 * queryData is not supported and returns an empty Optional. isCustomizeDataValid requires
 * non-empty "mainKey" and "ownerId", which become the record's data type and owner key.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Ids通用云服务接口
 */
public class EntitiesCommonCloudAdapter extends IdsCloudAbstractAdapter {

    private static final String TAG = "IdsEntitiesCommonCloudAdapter";

    private static final String DEFAULT_DATA_VERSION_1 = "1.0";

    public EntitiesCommonCloudAdapter(Bundle bundle) {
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
        // 校验mainKey
        String mainKey = BaseUtils.getStringFromBundle(mBundle, "mainKey");
        if (TextUtils.isEmpty(mainKey)) {
            KitLog.warn(TAG, "mainKey empty");
            return false;
        }
        // 校验ownerId
        String ownerId = BaseUtils.getStringFromBundle(mBundle, "ownerId");
        if (TextUtils.isEmpty(ownerId)) {
            KitLog.warn(TAG, "ownerId empty");
            return false;
        }
        return true;
    }

    /**
     * Each call takes a new request id, so an upload and a delete of the same bundle carry
     * different ids. The uid falls back from udid to uuid, then to a privacy uuid: when both are
     * empty, the privacy uuid becomes the uid.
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
        String mainKey = BaseUtils.getStringFromBundle(mBundle, "mainKey");
        Map<String, String> keysMap = new HashMap<>();
        keysMap.put("ownerId",
                BaseUtils.getStringFromBundle(mBundle, "ownerId"));
        // Bundle keys exKey1 to exKey3 are stored under the lower-case names exkey1 to exkey3 in
        // the keys map.
        keysMap.put("exkey1", BaseUtils.getStringFromBundle(mBundle, "exKey1"));
        keysMap.put("exkey2", BaseUtils.getStringFromBundle(mBundle, "exKey2"));
        keysMap.put("exkey3", BaseUtils.getStringFromBundle(mBundle, "exKey3"));
        String dataValue = BaseUtils.getStringFromBundle(mBundle, "values");
        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");
        // Example: an empty dataVersion is sent as 1.0, while "2.0" is passed through unchanged.
        return new UserDataInfo.Builder()
                .setRequestId(UuidUtils.getUuid())
                .setUid(udid)
                .setKeys(keysMap)
                .setDataValue(dataValue)
                .setDataType(mainKey)
                .setDataVersion(TextUtils.isEmpty(dataVersion) ? DEFAULT_DATA_VERSION_1 : dataVersion)
                .build();
    }
}
