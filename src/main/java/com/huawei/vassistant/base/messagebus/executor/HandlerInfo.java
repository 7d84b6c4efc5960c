/*
 * Plain holder pairing a handler position with an idle flag; toString prints both.
 */
package com.huawei.vassistant.base.messagebus.executor;

public class HandlerInfo {
    public int position;

    public boolean idle;

    @Override
    public String toString() {
        return "HandlerInfo{position=" + position + ", isIdle=" + idle + "}";
    }
}
