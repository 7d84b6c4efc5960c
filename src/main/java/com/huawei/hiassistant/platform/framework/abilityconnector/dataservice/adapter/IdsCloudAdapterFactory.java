/*
 * Picks the cloud adapter for a request from the bundle's dataType, and falls back to the method
 * name for key-value requests.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 根据类型来判断创建哪个adapter
 */
public class IdsCloudAdapterFactory {
    /**
     * 根据类型创建adapter
     *
     * @param method  method类型
     * @param dataBundle 参数Bundle
     * @return 具体的adapter实体
     */
    public static IdsCloudAdapterInterface createAdapter(String method, Bundle dataBundle) {
        if (dataBundle == null) {
            return null;
        }
        // Branches are tested top to bottom and dataType wins over method: dataType
        // "t_entities_common" with method "commonKv" gives EntitiesCommonCloudAdapter, while an
        // unmatched dataType with "commonKv" gives IdsCommonKvDataAdapter.
        IdsCloudAbstractAdapter adapter = null;
        String dataType = BaseUtils.getStringFromBundle(dataBundle, "dataType");
        if ("entities_contacts".equals(dataType)) {
            adapter = new IdsContactCloudAdapter(dataBundle);
        } else if ("t_entities_common".equals(dataType)) {
            adapter = new EntitiesCommonCloudAdapter(dataBundle);
        } else if ("ideaHub_staticInfo".equals(dataType) || "ideaHub_liveInfo".equals(dataType)) {
            adapter = new IdsCommonCloudAdapter(dataBundle);
        } else if ("t_entities_common_v2".equals(dataType)) {
            adapter = new EntitiesCommonV2CloudAdapter(dataBundle);
        } else if ("entities_featuresAppList".equals(dataType)
                || "entities_featureConfig".equals(dataType)) {
            adapter = new FeaturesAppListAdapter(dataBundle);
        } else if ("t_ids_kv_voice_user_data".equals(dataType)) {
            adapter = new IdsKvVoiceUserDataAdapter(dataBundle);
        } else if (TextUtils.equals(method, "commonKv")) {
            adapter = new IdsCommonKvDataAdapter(dataBundle);
        } else {
            // An unmatched request only logs and falls through, so the caller gets null, the same
            // as for a null bundle, and must check it before use.
            KitLog.warn("IdsCloudAdapterFactory", "other method" + method + " dataType:" + dataType);
        }

        return adapter;
    }
}
