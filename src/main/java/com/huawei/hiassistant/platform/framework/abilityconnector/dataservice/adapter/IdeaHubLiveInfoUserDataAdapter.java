/*
 * Wraps the caller's description text as an IdeaHub live-info record, for cloud upload only.
 * assembleIdsData returns an empty Bundle for any method other than "cloud". Otherwise it nests
 * one sub-bundle under "cloud". Its values are the description argument, not the bundle's
 * "values", and its dataMap carries the uuid as appId plus the userDataType. isDataValid accepts
 * any input.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;

/**
 * IdeaHub直播信息数据适配器
 */
public class IdeaHubLiveInfoUserDataAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "IdsIdeaHubLiveInfoUserDataAdapter";

    public Bundle bundle;

    public IdeaHubLiveInfoUserDataAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String description) {
        KitLog.debug(TAG, "uploadMethod is {}", uploadMethod);
        if (!TextUtils.equals("cloud", uploadMethod)) {
            return new Bundle();
        }
        Bundle idsDataBundle = new Bundle();
        // The same uuid fills both the record's uuid and the dataMap appId.
        String appId = BaseUtils.getStringFromBundle(bundle, "uuid");
        idsDataBundle.putString("uuid", appId);
        idsDataBundle.putString("dataType", "ideaHub_liveInfo");
        idsDataBundle.putString("values", description);
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("appId", appId);
        keyMap.put("userDataType", BaseUtils.getStringFromBundle(bundle, "userDataType"));
        idsDataBundle.putSerializable("dataMap", keyMap);

        // This local bundle shadows the field, so the field stays unchanged.
        Bundle bundle = new Bundle();
        bundle.putBundle(uploadMethod, idsDataBundle);
        return bundle;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(bundle, "values");
    }

    @Override
    public boolean isDataValid(String description) {
        return true;
    }
}
