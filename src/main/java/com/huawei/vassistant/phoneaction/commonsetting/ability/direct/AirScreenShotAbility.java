/*
 * Turns the air screenshot switch on or off by writing 1 or 0 to a Secure settings key, and reads
 * it back with a default of 0, so a missing key counts as off. Support requires the inherited
 * property check and then a matching gesture range string from ProductService.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.product.ProductService;

/**
 * 隔空截屏功能控制
 *
 */
public final class AirScreenShotAbility extends AirGestureAbility {
    @Override
    public boolean open() {
        // The success flag of putInt becomes the result, so a failed write makes open return false
        // without rereading the switch.
        return Settings.Secure.putInt(contentResolver,
                "item_grab_screen_capture_switch", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver,
                "item_grab_screen_capture_switch", 0);
    }

    @Override
    public boolean isOn() {
        return Settings.Secure.getInt(contentResolver,
                "item_grab_screen_capture_switch", 0) == 1;
    }

    @Override
    public boolean isSupport() {
        boolean isSwingSupport = super.isSupport();
        // The service is queried only after the property check passes. Either substring match is
        // enough; for example, a result containing l:1;r:1 but not u:1;d:1 still yields true.
        if (isSwingSupport) {
            String gestureCapability =
                    VoiceRouter.getService(ProductService.class).getGestureRange(
                            "v:2.0;u:1;d:1;l:0;r:0;p:0;f:1;h:0");
            // 是否支持上下手势或者左右手势
            return gestureCapability.contains("u:1;d:1")
                    || gestureCapability.contains("l:1;r:1");
        }
        return false;
    }
}
