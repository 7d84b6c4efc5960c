/*
 * Local implementation of the IDS data ability that forwards data requests to DataServiceHelper on
 * the caller's thread. The exception is the app-info batch type, whose upload or deletion runs on
 * the shared thread pool. Engine init and destroy only log. isInitEngineFinished returns false.
 * syncData reports failure, and setSyncProperty only logs.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ids;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.AppNameManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;

/**
 * Ids service ability local connect way
 */
public class IdsLocalAbilityProxy implements IdsAbilityInterface {
    private static final String TAG = "IdsLocalAbilityProxy";

    public IdsLocalAbilityProxy() {
        KitLog.info(TAG, "init");
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    @Override
    public boolean isInitEngineFinished() {
        // Returns a constant false, so callers polling for readiness never see this engine as
        // initialised.
        return false;
    }

    @Override
    public void updateData(String dataId, Bundle data, BaseDataServiceListener listener) {
        KitLog.info(TAG, "updateData");
        // The data type is read from the bundle before the dataId check, but it only matters once
        // the commnkv case below has been ruled out.
        String dataType = BaseUtils.getStringFromBundle(data, "dataType");
        // A commnkv update is refused with code -2 before any routing. The listener is invoked
        // directly here, so callers using this id must pass one.
        if (TextUtils.equals("ids_commnkv_update", dataId)) {
            KitLog.warn(TAG, "commnkv not use local or cache");
            listener.onResult(-2, "the params is invalid");
            return;
        }

        // For the batch app-info type, dataId and the rest of the bundle are ignored and every
        // known app name is uploaded in the background. The listener is never called on this
        // branch.
        if (TextUtils.equals("batch_uploadAppInfo", dataType)) {
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() ->
                    DataServiceHelper.uploadApps(AppNameManager.getAllAppNames()));
        } else {
            DataServiceHelper.updateData(dataId, data, listener);
        }
    }

    @Override
    public void deleteData(String dataId, Bundle condition, BaseDataServiceListener listener) {
        KitLog.info(TAG, "deleteData");
        String dataType = BaseUtils.getStringFromBundle(condition, "dataType");
        // Mirrors updateData: the batch app-info type clears uploaded apps asynchronously without
        // calling the listener, and any other type goes straight to DataServiceHelper.
        if (TextUtils.equals("batch_uploadAppInfo", dataType)) {
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(DataServiceHelper::deleteUploadApps);
        } else {
            DataServiceHelper.deleteData(dataId, condition, listener);
        }
    }

    @Override
    public Optional<Bundle> queryData(String dataId, Bundle condition) {
        KitLog.info(TAG, "queryData");
        return DataServiceHelper.queryData(dataId, condition);
    }

    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "syncData: unexpected method call");
        // Sync is not supported locally, so a present listener receives failure code 1 and a null
        // listener is tolerated.
        if (listener != null) {
            listener.onResult(1, "ids fail");
        }
    }

    @Override
    public void setSyncProperty(Map<String, Object> propertyMap) {
        KitLog.info(TAG, "setSyncProperty: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
    }
}
