/*
 * Runs three directives through PhoneDirectives and checks what the app asks of the system. A
 * WebUrl starts a browser view intent, OpenApp for the flashlight turns on the torch of the back
 * camera, and a WebView link of type 3 starts the transparent web page. tearDown closes the float
 * ball, reports the torch off and drains the main looper, so that each test starts from the same
 * state.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.FlashlightUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Interaction.WebUrl opens the page in the browser, over https when no scheme is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Some directives float the assistant's ball; later tests in this sandbox start with it closed.
        VoiceSession.setFloatBallActive(false);
        // The torch state that the app keeps is reported off again, as later tests start with the torch off.
        FlashlightUtils.setBackFlashlight(app, 0);
        // Idling runs whatever the resets posted to the main looper before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webUrlOpensThePageOverHttps() {
        new PhoneDirectives().execute("Interaction", "WebUrl", "{\"url\":\"Example.com/News\"}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://Example.com/News", page.getDataString());
        // The extra must be present and true, because the default of false would fail the check.
        assertTrue(page.getBooleanExtra("create_new_tab", false));
    }

    @Test
    public void openingTheFlashlightTurnsOnTheBackTorch() {
        // The flash feature, the flash-capable characteristics and the back-facing lens are all
        // set, so that camera 0 appears as a back camera with a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", back);

        // The flashlight is named as an app of the system UI package, and the test checks the
        // torch mode of camera 0 rather than a started activity.
        new PhoneDirectives().execute("Command", "OpenApp",
                "{\"appName\":\"Flashlight\",\"packageName\":\"com.android.systemui\"}");

        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void webViewLinkOfTransparentTypeOpensTheTransparentPage() {
        // Link type 3 is the case that selects the transparent page activity, which the assertion
        // checks by class name.
        new PhoneDirectives().execute("UserInteraction", "WebView",
                "{\"items\":[{\"interaction\":[{\"appLinkType\":\"3\",\"linkUrl\":\"https://example.com\"}]}]}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity",
                page.getComponent().getClassName());
    }
}
