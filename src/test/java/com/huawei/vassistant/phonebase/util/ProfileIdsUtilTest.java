package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a device with the HiAI engine, the profile data that the app writes through the SDK goes to the
 * engine's local data service, each key apart, and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileIdsUtilTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
        // The SDK as the assistant's opening starts it.
        AppManager.SDK.initVoicekitAsync();
        assertTrue(AppThreads.idleUntil(AppManager.SDK::isAiEngineReady));
    }

    @Test
    public void localProfileDataIsWrittenAndReadBackPerKey() {
        ProfileIdsUtil.updateData("local", "key_profile_home_address", "{\"detailAddress\":\"1 Main Street\"}");
        ProfileIdsUtil.updateData("local", "key_profile_user_parking", "\"B2-17\"");

        assertEquals("B2-17", ProfileIdsUtil.queryIdsValue("key_profile_user_parking"));
        assertEquals("{\"detailAddress\":\"1 Main Street\"}", ProfileIdsUtil.queryIdsValue("key_profile_home_address"));
    }
}
