/*
 * Answers ProductService queries for the variant that ProductFactory picks when the device
 * manufacturer matches its check and the SDK level is S or later. No method holds state. Each one
 * either returns a fixed string, float or boolean, or reads a single system property through
 * SystemPropertiesEx. The fixed values are intent actions, extra keys, a permission name, content
 * URIs and aspect ratios. Property reads pass the caller's argument, or a fixed false or 0, as the
 * fallback. The other variant implements the same methods with different keys and constants, and
 * callers reach either one through ProductFactory's delegation.
 */
package com.huawei.vassistant.phoneservice.impl.product;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.service.api.product.ProductService;

public class HonorProduct implements ProductService {
    /**
     * This property key is the only one shared word for word with the other variant; every other
     * key below differs.
     */
    @Override
    public boolean isVoiceSupportPowerKey(boolean defaultVal) {
        return SystemPropertiesEx.getBoolean("ro.config.hw_power_voice_key", defaultVal);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one picks the resource that
     * takes only the app and skill names. Any other url selects the second resource, which also
     * gets the url as its third format argument.
     */
    @Override
    public String getSkillShareLink(String url, String appName, String skillName) {
        if (TextUtils.isEmpty(url)) {
            return AppConfig.getAppContext().getResources().getString(R.string.dialog_share_content_R10_honor, appName, skillName);
        } else {
            return AppConfig.getAppContext().getResources().getString(R.string.dialog_share_content_r11_honor, appName, skillName, url);
        }
    }

    @Override
    public String getHuaweiShareAction() {
        return "com.hihonor.instantshare.action.START_SETTINGS";
    }

    /**
     * The ratios are plain constants, 0.873 portrait and 1.15 landscape, slightly off from the
     * other variant's 0.875 and 1.13.
     */
    @Override
    public float getAspectRatioPortrait() {
        return 0.873F;
    }

    @Override
    public float getAspectRatioLandscape() {
        return 1.15F;
    }

    /**
     * False is the fallback, so a device without this property reports false; isLite follows the
     * same pattern.
     */
    @Override
    public boolean isNovaProduct() {
        return SystemPropertiesEx.getBoolean("msc.config.novaThemeSupport", false);
    }

    @Override
    public String getNotepadItemUri() {
        return "content://com.hihonor.provider.NotePad.backup/note_items";
    }

    @Override
    public String getContactOneStepUri() {
        return "content://com.hihonor.contacts.app/one_step_call/";
    }

    @Override
    public String getClockMuteKey() {
        return "mute_alarm_to_honorassistant";
    }

    @Override
    public String getOldClockIdExtraKey() {
        return "com.hihonor.android.intent.extra.alarm.ALARMIDS";
    }

    @Override
    public String getNewClockIdExtraKey() {
        return "com.hihonor.android.intent.extra.alarm.ALARMID";
    }

    @Override
    public String getHandFreeBroadcastPermission() {
        return "com.hihonor.vdrive.permission.HANDSFREE_STATE_CHANGED";
    }

    @Override
    public String getHandFreeBroadcastState() {
        return "com.hihonor.vdrive.extra.HANDSFREE_STATE";
    }

    @Override
    public String getHandFreeBroadcastAction() {
        return "com.hihonor.vdrive.action.HANDSFREE_STATE_CHANGED";
    }

    /**
     * The int and string getters from here on each read one property and pass the caller's
     * argument through as its default.
     */
    @Override
    public int getSupportMode(int defValue) {
        return SystemPropertiesEx.getInt("msc.config.vassistant_mode", defValue);
    }

    @Override
    public int getForceDarkPolicy(int defValue) {
        return SystemPropertiesEx.getInt("persist.sys.hn.forcedark_policy", defValue);
    }

    @Override
    public int getOptbValue(int defValue) {
        return SystemPropertiesEx.getInt("msc.config.optb", defValue);
    }

    @Override
    public String getGestureRange(String newDefValue) {
        return SystemPropertiesEx.get("msc.hiai.swing_gesture_ability", newDefValue);
    }

    /**
     * Fixed to false here whatever the device properties say, unlike the property-backed flags
     * around it.
     */
    @Override
    public boolean isSupportCoordinator() {
        return false;
    }

    @Override
    public String getBtDeviceType(String defValue) {
        return SystemPropertiesEx.get("mscw.bluetooth_device_type", defValue);
    }

    @Override
    public boolean isLite() {
        return SystemPropertiesEx.getBoolean("msc.hivoice.show_icon", false);
    }

    /**
     * Only the lowest bit counts. A property value of 3 gives 3 & 1 = 1 and so true, 2 gives 0 and
     * so false, and a missing property falls back to 0 and yields false.
     */
    @Override
    public boolean isSupportHall() {
        return (SystemPropertiesEx.getInt("msc.config.hall_prop", 0) & 1) != 0;
    }
}
