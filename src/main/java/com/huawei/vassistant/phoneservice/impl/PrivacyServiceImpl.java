/*
 * Answers PrivacyService queries. The region privacy agreement, the three feature switches and the
 * app UUID are read straight from static helpers. The combined privacy-and-permission check is
 * asked of the UI unit over the message bus.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.privacy.PrivacyService;

/**
 * PrivacyServiceImpl
 *
 */
@Router(target = PrivacyService.class)
public class PrivacyServiceImpl implements PrivacyService {
    @Override
    public boolean hasPrivacyAgreed() {
        return PrivacyHelper.isCurrentRegionPrivacyAgreed();
    }

    @Override
    public boolean isUserCharacteristicsEnabled() {
        return PrivacyBaseUtil.isUserCharacteristicsSwitchOn();
    }

    @Override
    public boolean isAdRecommendEnabled() {
        return PrivacyBaseUtil.isAdRecommendSwitchOn();
    }

    @Override
    public boolean isUserExperienceEnabled() {
        return PrivacyHelper.isUserExperiencePlanOn();
    }

    @Override
    public String getAppUuid() {
        return IaUtils.getAppUuid();
    }

    @Override
    public boolean checkPrivacyAndPermissions(Intent intent) {
        // Sends the JUDGE_PRIVACY_PERMISSION event, with the intent as its payload, to the UI unit
        // and reads the reply. If the reply carries no Boolean, it falls back to false, so a
        // missing answer counts as not permitted.
        return VaMessageBus.askMessage(VaUnitName.UI, new VaMessage(PhoneEvent.JUDGE_PRIVACY_PERMISSION, intent))
            .payloadAsOrDefault(Boolean.class, false);
    }
}
