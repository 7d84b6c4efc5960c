package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.BaseRecognizeListener2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.ShadowOpusLib;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.vassistant.cloudstub.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Cloud recognition and dialogue: the cloud proxy gets a token and sends text to the cloud (the
 * loopback stand-in at the address setting); the multipart answer comes back as a dialogue result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpusLib.class)
public class CloudAbilityProxyTest {
    private final CloudStubServer cloud = new CloudStubServer();

    private final AtomicReference<VoiceKitMessage> result = new AtomicReference<>();

    private final AtomicReference<ErrorInfo> error = new AtomicReference<>();

    private CloudAbilityProxy proxy;

    @Before
    public void setUp() throws Exception {
        cloud.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        ModuleInstanceFactory.getInstance().setPlatformStateInterface(new PlatformStateImpl());
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);
        VoiceKitContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitContext.getInstance().setParam("authSk", "test-sk");
        proxy = new CloudAbilityProxy(new BaseRecognizeListener2() {
            @Override
            public void onResult(VoiceKitMessage message) {
                result.set(message);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                error.set(errorInfo);
            }
        });
    }

    @After
    public void tearDown() {
        if (proxy != null) {
            proxy.destroy();
        }
        cloud.stop();
        System.clearProperty(CloudStubServer.ADDRESS_PROPERTY);
    }

    @Test
    public void textRequestComesBackAsDialogueResult() {
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), waitFor(proxy::isInitEngineFinished));

        Bundle nlu = new Bundle();
        nlu.putString("requestStr", "set an alarm for 7:30");
        proxy.startNluAnalyze(new Session(), nlu);
        assertTrue("dialogue result " + error.get(), waitFor(() -> result.get() != null));

        HeaderPayload alarm = result.get().getVoicePayload("Reminder", "AlarmCreate");
        assertNotNull(alarm);
        assertEquals("07:30", alarm.getPayload().getJsonObject().getAsJsonArray("timeParams")
                .get(0).getAsJsonObject().get("time").getAsString());
        assertTrue(cloud.getRequestLog().contains("/auth/v3/generateToken"));
        assertTrue(cloud.getRequestLog().contains("/hivoice/v3/text"));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
