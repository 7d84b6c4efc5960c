/*
 * Answers ProductService queries for the variant that ProductFactory uses on every device its
 * manufacturer-and-SDK check does not match. The methods are stateless. Some return constants:
 * share and alarm intent keys, hands-free broadcast names, content URIs for notes and one-step
 * calls, and portrait and landscape ratios. The rest read one system property each via
 * SystemPropertiesEx with a caller-given or fixed default. Callers go through ProductFactory,
 * which forwards each interface call here unchanged, so a key changed in this variant affects only
 * devices routed to it.
 */
package com.huawei.vassistant.phoneservice.impl.product;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.service.api.product.ProductService;

public class HuaweiProduct implements ProductService {
    @Override
    public boolean isVoiceSupportPowerKey(boolean defaultVal) {
        return SystemPropertiesEx.getBoolean("ro.config.hw_power_voice_key", defaultVal);
    }

    /**
     * Null and empty urls both take the first branch, which formats only appName and skillName. A
     * non-empty url is inserted as the third argument of the second resource.
     */
    @Override
    public String getSkillShareLink(String url, String appName, String skillName) {
        if (TextUtils.isEmpty(url)) {
            return AppConfig.getAppContext().getResources().getString(R.string.dialog_share_content_R10, appName, skillName);
        } else {
            return AppConfig.getAppContext().getResources().getString(R.string.dialog_share_content_r11, appName, skillName, url);
        }
    }

    @Override
    public String getHuaweiShareAction() {
        return "com.huawei.instantshare.action.START_SETTINGS";
    }

    /**
     * Constant ratios of 0.875 portrait and 1.13 landscape, returned without reading any device
     * property.
     */
    @Override
    public float getAspectRatioPortrait() {
        return 0.875F;
    }

    @Override
    public float getAspectRatioLandscape() {
        return 1.13F;
    }

    /**
     * Unlike isVoiceSupportPowerKey, no caller default is accepted; an absent property yields
     * false.
     */
    @Override
    public boolean isNovaProduct() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_novaThemeSupport", false);
    }

    @Override
    public String getNotepadItemUri() {
        return "content://com.huawei.provider.NotePad.backup/note_items";
    }

    @Override
    public String getContactOneStepUri() {
        return "content://com.huawei.contacts.app/one_step_call/";
    }

    @Override
    public String getClockMuteKey() {
        return "mute_alarm_to_huaweiassistant";
    }

    @Override
    public String getOldClockIdExtraKey() {
        return "com.huawei.android.intent.extra.alarm.ALARMIDS";
    }

    @Override
    public String getNewClockIdExtraKey() {
        return "com.huawei.android.intent.extra.alarm.ALARMID";
    }

    @Override
    public String getHandFreeBroadcastPermission() {
        return "com.huawei.vdrive.permission.HANDSFREE_STATE_CHANGED";
    }

    @Override
    public String getHandFreeBroadcastState() {
        return "com.huawei.vdrive.extra.HANDSFREE_STATE";
    }

    @Override
    public String getHandFreeBroadcastAction() {
        return "com.huawei.vdrive.action.HANDSFREE_STATE_CHANGED";
    }

    /**
     * Each int or string getter in this block reads its own property and hands defValue or
     * newDefValue through as the fallback.
     */
    @Override
    public int getSupportMode(int defValue) {
        return SystemPropertiesEx.getInt("ro.config.hw_vassistant_mode", defValue);
    }

    @Override
    public int getForceDarkPolicy(int defValue) {
        return SystemPropertiesEx.getInt("persist.sys.hw.forcedark_policy", defValue);
    }

    @Override
    public int getOptbValue(int defValue) {
        return SystemPropertiesEx.getInt("ro.config.hw_optb", defValue);
    }

    @Override
    public String getGestureRange(String newDefValue) {
        return SystemPropertiesEx.get("hw_mc.hiai.swing_gesture_ability", newDefValue);
    }

    /**
     * Always true in this variant, while the other one returns false.
     */
    @Override
    public boolean isSupportCoordinator() {
        return true;
    }

    @Override
    public String getBtDeviceType(String defValue) {
        return SystemPropertiesEx.get("sys.hw_bluetooth_device_type", defValue);
    }

    @Override
    public boolean isLite() {
        return SystemPropertiesEx.getBoolean("hw_mc.hivoice.show_icon", false);
    }

    /**
     * Tests bit 0 of the property: 1 or 5 gives true, 0, 4 or an unset property gives false.
     */
    @Override
    public boolean isSupportHall() {
        return (SystemPropertiesEx.getInt("ro.config.hw_hall_prop", 0) & 1) != 0;
    }
}
