/*
 * Extends AbilityInterface with a user-data store addressed by a data type and a Bundle of
 * arguments. Update, delete and sync report through a BaseDataServiceListener, while queryData
 * returns an Optional Bundle directly instead of using a listener.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;

import java.util.Map;
import java.util.Optional;

/**
 * User data service (IDS) ability.
 */
public interface IdsAbilityInterface extends AbilityInterface {
    void initDataServiceEngine();

    void updateData(String dataType, Bundle bundle, BaseDataServiceListener listener);

    void deleteData(String dataType, Bundle bundle, BaseDataServiceListener listener);

    Optional<Bundle> queryData(String dataType, Bundle bundle);

    void syncData(Bundle bundle, BaseDataServiceListener listener);

    /**
     * Sync settings are passed as a map from name to value.
     */
    void setSyncProperty(Map<String, Object> syncProperty);
}
