/*
 * Message bus unit named TRANSLATION that is marked to run on the main thread. Its process method
 * ignores every message it receives.
 */
package com.huawei.vassistant;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.UnitTag;

@UnitTag(isRunInMainThread = true)
public class TranslationActionUnit extends BaseVaUnit {
    @NonNull
    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.TRANSLATION;
    }

    /**
     * Messages routed to this unit are accepted and left unhandled.
     */
    @Override
    public void process(@NonNull VaMessage message) {

    }
}
