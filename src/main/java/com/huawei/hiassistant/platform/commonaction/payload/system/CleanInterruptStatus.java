/*
 * Payload carrying a single interruptRecord flag that the no-argument constructor sets to true, so
 * it stays true unless a caller clears it through the setter or the public field.
 */
package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class CleanInterruptStatus extends Payload {
    public boolean interruptRecord;

    public CleanInterruptStatus() {
        interruptRecord = true;
    }

    public boolean isInterruptRecord() {
        return interruptRecord;
    }

    public void setInterruptRecord(boolean isInterruptRecordArgs) {
        this.interruptRecord = isInterruptRecordArgs;
    }
}
