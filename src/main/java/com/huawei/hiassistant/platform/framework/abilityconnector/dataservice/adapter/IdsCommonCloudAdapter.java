/*
 * Uploads generic user data to the cloud data service; query and delete are not supported and only
 * log, and query returns an empty Optional. The upload builds a UserDataInfo from fixed bundle
 * keys and passes it, together with the caller's callback, to the service's data operator.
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
 * 处理通用的UserData的adapter
 */
public class IdsCommonCloudAdapter extends IdsCloudAbstractAdapter {
    public IdsCommonCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public boolean isCustomizeDataValid() {
        return true;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn("IdsCommonCloudAdapter", "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void deleteData(ICloudDataCallback resultCallback) {
        KitLog.debug("IdsCommonCloudAdapter", "deleteData unexpected method call");
    }

    @Override
    public void uploadData(ICloudDataCallback resultCallback) {
        KitLog.debug("IdsCommonCloudAdapter", "uploadData");
        // The callback is handed straight to the data operator, so the data service reports the
        // result, not this class.
        IdsManager.getInstance().getDataOperator().uploadUserData(buildUserDataInfo(), resultCallback);
    }

    private UserDataInfo buildUserDataInfo() {
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");

        // keysMap stays empty unless the bundle holds a Map under "dataMap"; that map's entries
        // are used as String pairs without checking their types.
        Map<String, String> keysMap = new HashMap<>();
        if (mBundle != null) {
            Object dataMap = mBundle.getSerializable("dataMap");
            if (dataMap instanceof Map<?, ?>) {
                keysMap = (Map<String, String>) dataMap;
            }
        }

        String values = BaseUtils.getStringFromBundle(mBundle, "values");

        String dataVersion = BaseUtils.getStringFromBundle(mBundle, "dataVersion");

        // Each upload gets a new request id, and dataVersion defaults to "1.0" when the bundle has
        // none.
        return new UserDataInfo.Builder().setRequestId(UuidUtils.getUuid()).setUid(uuid)
                .setKeys(keysMap).setDataValue(values).setDataType(dataType)
                .setDataVersion(TextUtils.isEmpty(dataVersion) ? "1.0" : dataVersion).build();
    }
}
