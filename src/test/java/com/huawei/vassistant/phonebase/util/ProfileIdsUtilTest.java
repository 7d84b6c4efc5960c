package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On a device with the HiAI engine (EMUI 11, API level 25), the profile data that the app writes
 * through the SDK goes to the engine's local data service, each key apart, and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileIdsUtilTest {
    @Before
    public void setUp() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_11.0.0");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "25");
        // The platform picks its system adapter once per process; the boot above ran as a plain device.
        SystemProxyFactory.systemRelatedAdapter = null;
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        shadowOf(app).grantPermissions("com.huawei.hiai.permission.READ_HIAIENGINE_PROVIDER",
                "com.huawei.hiai.permission.WRITE_HIAIENGINE_PROVIDER");
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
        // The SDK as the assistant's opening starts it.
        AppManager.SDK.initVoicekitAsync();
        assertTrue(AppThreads.idleUntil(AppManager.SDK::isAiEngineReady));
    }

    @After
    public void tearDown() {
        SystemProxyFactory.systemRelatedAdapter = null;
    }

    @Test
    public void localProfileDataIsWrittenAndReadBackPerKey() {
        ProfileIdsUtil.updateData2("local", "key_profile_home_address", "{\"detailAddress\":\"1 Main Street\"}");
        ProfileIdsUtil.updateData2("local", "key_profile_user_parking", "\"B2-17\"");

        assertEquals("B2-17", ProfileIdsUtil.queryIdsValue("key_profile_user_parking"));
        assertEquals("{\"detailAddress\":\"1 Main Street\"}", ProfileIdsUtil.queryIdsValue("key_profile_home_address"));
    }
}
