/*
 * Starts an intent whose action is supplied by ProductService, bypassing the JumpParamType table;
 * the other state operations keep the base defaults.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.Intent;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.service.api.product.ProductService;

/**
 * 华为分享控制
 *
 */
public final class HuaWeiShareAbility extends BaseSettingAbility {
    @Override
    public boolean jump() {
        Intent jumpIntent = new Intent();
        jumpIntent.setAction(VoiceRouter.getService(ProductService.class).getHuaweiShareAction());
        // Only NEW_TASK is added, unlike buildJumpIntent, which also clears the task. No package
        // is set, so the action alone selects the target.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent(jumpIntent);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
