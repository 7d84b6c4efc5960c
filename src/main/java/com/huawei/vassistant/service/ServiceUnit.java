/*
 * Message-bus unit registered under the SERVICE name that records the event type of each message
 * it receives.
 */
package com.huawei.vassistant.service;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.UnitTag;

/**
 * 服务模块的消息Unit，记录收到的消息
 */
@UnitTag
public class ServiceUnit extends BaseVaUnit {

    @Override
    public VaUnitNameInterface unitName() {
        return VaUnitName.SERVICE;
    }

    @Override
    public void process(VaMessage message) {
        // A null message is logged as an error and dropped; other messages are only logged and not
        // handled further.
        if (message == null) {
            VaLog.logError("ServiceUiUnit", "process message is null");
            return;
        }
        VaLog.logIfEnabled("ServiceUiUnit", "onReceive {}", message.getEvent().type());
    }
}
