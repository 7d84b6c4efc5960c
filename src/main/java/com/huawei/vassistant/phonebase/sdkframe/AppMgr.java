/*
 * Extends AppManager with one more store and a location service, each a static constant fixed when
 * its nested class is first used.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.storage.ImproveAiVoiceStorage;
import com.huawei.vassistant.phonebase.storage.PlatformStorageInterface;
import com.huawei.vassistant.service.api.location.AndroidLocationService;
import com.huawei.vassistant.service.api.location.LocationService;

/**
 * Base
 */
public class AppMgr extends AppManager {
    /**
     * DB
     */
    public static class Storage extends AppManager.BaseStorage {
        /**
         * Touching Storage first initialises BaseStorage, its superclass, so the inherited stores
         * exist by then.
         */
        public static final PlatformStorageInterface.ImproveAiVoiceTable improveAiVoiceTable =
                ImproveAiVoiceStorage.getInstance();
    }

    /**
     * State
     */
    public static class State {
        /**
         * Looked up through VoiceRouter once, at State's first use.
         */
        public static final LocationService locationService = VoiceRouter.getService(AndroidLocationService.class);

    }
}
