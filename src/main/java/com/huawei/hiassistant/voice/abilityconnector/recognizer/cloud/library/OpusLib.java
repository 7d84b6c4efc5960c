/*
 * Wraps a native Opus encoder as a lazily created singleton, loading the native library once when
 * the class is first used. Init, destroy and encode all synchronize on one static lock, so calls
 * made through these methods from different threads never overlap. initLibrary does nothing while
 * already initialized, and encodeAudio runs it first when needed.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class OpusLib {
    public static final String TAG = "OpusLib";

    public static final Object LOCK = new Object();

    public boolean isInitialized = false;

    private static class InstanceHolder {
        public static final OpusLib INSTANCE = new OpusLib();

        public static OpusLib getInstance() {
            return INSTANCE;
        }
    }

    static {
        try {
            // If loading fails, only an error is logged, and any later call to the native methods
            // throws UnsatisfiedLinkError.
            System.loadLibrary("opus_voicekit");
        } catch (UnsatisfiedLinkError exception) {
            KitLog.error(TAG, "loadLibrary err");
        }
    }

    public static OpusLib getInstance() {
        return InstanceHolder.getInstance();
    }

    public int initLibrary() {
        synchronized (LOCK) {
            if (isInitialized) {
                return 0;
            }
            int ret = nativeOpusInit();
            // The flag is set only when native init returns 0, so a failed init is tried again on
            // the next initLibrary or encodeAudio call.
            isInitialized = ret == 0;
            return ret;
        }
    }

    public int destroyLibrary() {
        synchronized (LOCK) {
            // Clearing the flag first makes the next encodeAudio call re-initialize the native
            // encoder.
            isInitialized = false;
            return nativeOpusDestroy();
        }
    }

    public byte[] encodeAudio(byte[] buffer) {
        synchronized (LOCK) {
            if (!isInitialized) {
                initLibrary();
            }
            return nativeOpusEnc(buffer);
        }
    }

    private OpusLib() {
    }

    private native int nativeOpusInit();

    private native byte[] nativeOpusEnc(byte[] buffer);

    private native int nativeOpusDestroy();
}
