/*
 * Passes user data through unchanged: the wrapped bundle is used as-is, its "values" string is the
 * user data, and validation always succeeds.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

public class IdsRawUserDataAdapter implements IdsUserDataAdapterInterface {
    public Bundle userDataBundle;

    /**
     * 构造函数
     * @param bundle userDataBundle
     */
    public IdsRawUserDataAdapter(Bundle bundle) {
        userDataBundle = bundle;
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String userData) {
        Bundle bundle = new Bundle();
        // The wrapped bundle itself, not a copy, is placed under the uploadMethod key, and its
        // dataType is also copied to the top level.
        bundle.putBundle(uploadMethod, userDataBundle);
        bundle.putString("dataType", BaseUtils.getStringFromBundle(userDataBundle, "dataType"));
        return bundle;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(userDataBundle, "values");
    }

    @Override
    public boolean isDataValid(String uploadMethod) {
        return true;
    }
}
