/*
 * Base class for cloud data adapters that holds the request bundle, applies the shared checks, and
 * then hands over to a subclass hook.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Ids云服务的adapter基类，负责通用参数的校验，所有有特殊逻辑的，在此类基础下进行扩展
 */
public abstract class IdsCloudAbstractAdapter implements IdsCloudAdapterInterface {
    public static final String TAG = "IdsCloudAbstractAdapter";
    public Bundle mBundle;

    public IdsCloudAbstractAdapter(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public boolean isDataValid(int methodType) {
        // Checks run in order: a null bundle fails, then an empty "values" fails only for method
        // type 0, and isCustomizeDataValid decides only after both pass.
        if (mBundle == null) {
            KitLog.warn(TAG, "bundle invalid");
            return false;
        }
        String values = BaseUtils.getStringFromBundle(mBundle, "values");
        if (methodType == 0 && TextUtils.isEmpty(values)) {
            KitLog.warn(TAG, "data empty");
            return false;
        }

        return isCustomizeDataValid();
    }

    public boolean isCustomizeDataValid() {
        return true;
    }
}
