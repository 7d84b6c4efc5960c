package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

/**
 * The state that the user has reached before a test opens the app's screens (the host has already set
 * the device up past its setup wizard): the privacy statement agreed, the runtime permissions granted.
 */
public final class DeviceSetup {
    private DeviceSetup() {
    }

    /**
     * The user agreed to the privacy statement and granted microphone and phone state.
     */
    public static void agreePrivacyAndGrantVoice(Application app) {
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The region's privacy agreement stored, microphone, phone state and Bluetooth granted.
     */
    public static void storePrivacyAgreementAndGrantVoice(Application app) {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT);
    }
}
