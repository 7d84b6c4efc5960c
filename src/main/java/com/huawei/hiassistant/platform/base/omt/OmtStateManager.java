/*
 * Process-wide store mapping InteractionIdInfo keys to OmtInfo values, reached through
 * getInstance. Save, get and clear each run while holding LOCK on top of the synchronizedMap
 * wrapper's own locking, so these calls never interleave.
 */
package com.huawei.hiassistant.platform.base.omt;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Collections;
import java.util.Map;

/**
 * 管理引擎屏蔽模式OmtInfo信息
 */
public class OmtStateManager {
    public static final String TAG = "OmtStateManager";
    public static final int MAX_INTERACTION_COUNT = 5;
    public static final Object LOCK = new Object();
    public Map<InteractionIdInfo, OmtInfo> omtInfoMap;

    private OmtStateManager() {
        // The map is a FixedLinkedHashMap given MAX_INTERACTION_COUNT (5). Code using omtInfoMap
        // directly gets only the wrapper's per-call lock, not LOCK.
        omtInfoMap = Collections.synchronizedMap(new FixedLinkedHashMap<InteractionIdInfo, OmtInfo>(MAX_INTERACTION_COUNT));
    }

    public static OmtStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 清除omt
     */
    public void clear() {
        KitLog.info(TAG, "clear");
        synchronized (LOCK) {
            omtInfoMap.clear();
        }
    }

    /**
     * 通过交互id查询OmtInfo数据
     *
     * @param id id
     */
    public OmtInfo getOmtInfo(InteractionIdInfo id) {
        synchronized (LOCK) {
            // Returns null when nothing was saved under this id, or after clear.
            return omtInfoMap.get(id);
        }
    }

    /**
     * 通过交互id保存OmtInfo数据
     *
     * @param id      id
     * @param omtInfo omt
     */
    public void saveOmtInfo(InteractionIdInfo id, OmtInfo omtInfo) {
        synchronized (LOCK) {
            omtInfoMap.put(id, omtInfo);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final OmtStateManager INSTANCE = new OmtStateManager();
    }
}
