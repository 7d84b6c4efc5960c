/*
 * Contract for a named bus unit that holds its listeners, processes messages and their responses,
 * and has init and release steps; by default it reports it does not run on the main thread.
 */
package com.huawei.vassistant.base.messagebus.api;

import com.huawei.vassistant.base.messagebus.VaMessage;

import java.util.List;

public interface VaUnit {
    VaUnitNameInterface unitName();

    void register(VaEventListener listener);

    void unRegister(VaEventListener listener);

    List<VaEventListener> getEventListeners();

    void process(VaMessage message);

    void processResponse(VaMessage message);

    void init();

    void release();

    default boolean isRunInMainThread() {
        return false;
    }
}
