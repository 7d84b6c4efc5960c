/*
 * Shares one AsrRecognizer among several ability types as a process-wide singleton, tracking the
 * holders as bits in counter. acquire sets the caller's bits and creates the recognizer on first
 * use. release clears them and destroys the recognizer once no bits remain. Both run under LOCK.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class HiaiAsrAbilityManager {
    public static final Object LOCK = new Object();

    public AsrRecognizer recognizer;
    /**
     * A bitmask, not a count: acquiring one type twice sets one bit, so a single release frees it.
     * For example, acquire(4) then acquire(1) gives 5, and release(4) leaves 1 and keeps the
     * recognizer.
     */
    public int counter = 0;

    private HiaiAsrAbilityManager() {

    }

    public static HiaiAsrAbilityManager getInstance() {
        return HiaiAsrAbilityManager.InstanceHolder.getInstance();
    }

    public AsrRecognizer acquire(int abilityType) {
        synchronized (LOCK) {
            counter |= abilityType;
            if (recognizer != null) {
                return recognizer;
            }
            recognizer = AsrRecognizer.createAsrRecognizer(IAssistantConfig.getInstance().getAppContext());
            return recognizer;
        }
    }

    public void release(int abilityType) {
        synchronized (LOCK) {
            counter = counter & (~abilityType);
            if (counter != 0) {
                return;
            }
            try {
                if (recognizer != null) {
                    recognizer.destroy();
                }
            } catch (SecurityException e) {
                KitLog.warn("HiaiAsrAbilityManager", "destroy SecurityException");
            }
            // The reference is cleared even after a SecurityException, so the next acquire creates
            // a new recognizer.
            recognizer = null;
        }
    }

    private static class InstanceHolder {
        public static final HiaiAsrAbilityManager INSTANCE = new HiaiAsrAbilityManager();

        public static HiaiAsrAbilityManager getInstance() {
            return INSTANCE;
        }
    }
}
