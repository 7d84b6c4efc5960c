/*
 * Declares four distinct event codes, 3 to 6; no field here uses 0, 1 or 2.
 */
package com.huawei.hiai.asr;

public class AsrEvent {
    public static final int EVENT_EXCESSIVE_ACCESS_SERVER_WARNING = 3;
    public static final int EVENT_OCCUPIED_BY_HWVASSISTANT = 5;
    public static final int EVENT_RECOGNIZE_TIMEOUT = 4;
    public static final int EVENT_REPORT = 6;

    public AsrEvent() {
    }
}
