// Stand-in for the device's native wake-up engine (libwakeup_engine_jni, the natives of
// WakeupEngine), which only the device has. A plain engine that lets the code run: every call
// succeeds, and it reports the country models as supported.
package com.huawei.hisi.wakeup.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of WakeupEngine's native methods (the class must be in an instrumented
 * package).
 */
@Implements(WakeupEngine.class)
public class ShadowWakeupEngine {
    /**
     * The version the engine reports for its models.
     */
    public static final String MODEL_VERSION = "standin-1";

    @Implementation
    protected static long native_getInstance() {
        return 1L;
    }

    @Implementation
    protected static int native_setListener(long handle, WakeupEngineListener listener) {
        return 0;
    }

    @Implementation
    protected static void native_setParameter(long handle, String params) {
    }

    @Implementation
    protected static String native_GetParameter(long handle, String parm) {
        return "{\"capability\":\"true\"}";
    }

    @Implementation
    protected static int native_initForRecognition(long handle, WakeupEngineParams params) {
        return 0;
    }

    @Implementation
    protected static int native_initForEnrollment(long handle, WakeupEngineParams params) {
        return 0;
    }

    @Implementation
    protected static int native_startRecognition(long handle) {
        return 0;
    }

    @Implementation
    protected static int native_writePCM(long handle, byte[] data) {
        return 0;
    }

    @Implementation
    protected static void native_cancelRecognition(long handle) {
    }

    @Implementation
    protected static void native_setAsrExecStatus(long handle, boolean status) {
    }

    @Implementation
    protected static void native_release(long handle) {
    }

    @Implementation
    protected static String native_getModelInfo(long handle, WakeupEngineParams params) {
        return MODEL_VERSION;
    }
}
