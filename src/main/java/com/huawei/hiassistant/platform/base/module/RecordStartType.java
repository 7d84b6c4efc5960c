/*
 * Tags why a recording starts, with each constant carrying a one-character string code.
 */
package com.huawei.hiassistant.platform.base.module;

public enum RecordStartType {
    MULTI_TURN("1"),
    INTERRUPT("2"),
    CONTINUE("3"),
    OTHER("4");

    public String recordStartType;

    RecordStartType(String type) {
        recordStartType = type;
    }

    public String getType() {
        return recordStartType;
    }

    @Override
    public String toString() {
        // For example, INTERRUPT prints as name: INTERRUPT, type: 2.
        return "name: " + name() + ", type: " + recordStartType;
    }
}
