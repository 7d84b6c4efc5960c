/*
 * Holds the single VoiceKitContext through a lazy holder class. INSTANCE is created when
 * InstanceHolder is first loaded, which happens on the first getInstance call. JVM class
 * initialization makes every caller get the same object. The keyed get lookups that other code
 * uses come from VoiceKitSdkContext.
 */
package com.huawei.hiassistant.voice.common;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;

/**
 * Voice kit context singleton.
 *
 */
public class VoiceKitContext extends VoiceKitSdkContext {

    public static final String TAG = VoiceKitContext.class.getSimpleName();

    /**
     * Get class singleton instance.
     *
     * @return Class singleton instance.
     */
    public static VoiceKitContext getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder
     *
     */
    private static class InstanceHolder {
        public static final VoiceKitContext INSTANCE = new VoiceKitContext();

        public static VoiceKitContext getInstance() {
            return INSTANCE;
        }
    }
}
