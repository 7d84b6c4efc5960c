/*
 * Tests how callVoice through the bound service is held back until the platform is ready. With no
 * SDK, the manager asks the app to create it. With the SDK but no engines, it asks the app to init
 * them and keeps the intent pending. onAiEngineInit, once the recognize and TTS engines are marked
 * initialized, delivers the pending intent. A CallServiceListener records these requests and
 * deliveries. setUp installs a fresh PlatformStateImpl and clears the singleton manager's pending
 * intent, so each test starts from nothing.
 */
package com.huawei.hiassistant.platform.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.ziri.service.VoiceKitServerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * VoiceKitService: the binder's callVoice hands the intent to VoiceKitServiceManager, which asks
 * the app for what is missing and delivers the call once the platform is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitServiceTest {
    /**
     * Names of the lifecycle requests the manager makes to the app, in order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Intents delivered to the app through onCallService.
     */
    private final List<Intent> calls = new ArrayList<>();

    private PlatformStateInterface platformState;

    @Before
    public void setUp() {
        // A new state object starts with the SDK not created, and the first test relies on that.
        platformState = new PlatformStateImpl();
        ModuleInstanceFactory.getInstance().setPlatformStateInterface(platformState);
        // The manager is a singleton, so an intent left pending by an earlier test would otherwise
        // be delivered here.
        VoiceKitServiceManager.getInstance().clearPendingIntent();
        IAssistantConfig.getInstance().setCallServiceListener(new CallServiceListener() {
            @Override
            public void onCallService(Intent intent) {
                calls.add(intent);
            }

            @Override
            public void onCreateSdk() {
                events.add("createSdk");
            }

            @Override
            public void onInitAiEngine() {
                events.add("initAiEngine");
            }

            @Override
            public void onReleaseAiEngine() {
                events.add("releaseAiEngine");
            }
        });
    }

    /**
     * Creates a new service through Robolectric's lifecycle on each call and wraps its binder as
     * the AIDL interface, as a client would see it.
     */
    private VoiceKitServerInterface bind() {
        VoiceKitService service = Robolectric.setupService(VoiceKitService.class);
        IBinder binder = service.onBind(new Intent());
        return VoiceKitServerInterface.Stub.asInterface(binder);
    }

    @Test
    public void callVoiceWaitsForTheSdkAndTheEngines() throws RemoteException {
        Intent call = new Intent().putExtra("message", "{}");
        bind().callVoice(call);
        // With no SDK yet, only createSdk is requested.
        assertEquals(List.of("createSdk"), events);

        platformState.setSdkCreated(true);
        bind().callVoice(call);
        // With the SDK ready but no engines, initAiEngine is added and the call is held, not
        // delivered.
        assertEquals(List.of("createSdk", "initAiEngine"), events);
        assertEquals(0, calls.size());

        platformState.setRecognizeEngineInit(true);
        platformState.setTtsEngineInit(true);
        // Once the engines are marked ready and the manager is notified, the held intent, the same
        // instance, is delivered and the pending field is cleared.
        VoiceKitServiceManager.getInstance().onAiEngineInit();
        assertSame(call, calls.get(0));
        assertNull(VoiceKitServiceManager.getInstance().pendingIntent);
    }

    @Test
    public void ttsBroadcastDoesNotReplaceTheCallThatWaitsForTheEngines() throws RemoteException {
        platformState.setSdkCreated(true);
        Intent call = new Intent().putExtra("message", "{}");
        bind().callVoice(call);
        // A ttsBroadcast event call arrives while the first call is still pending.
        bind().callVoice(new Intent().putExtra("message", "{\"content\":{\"contentVersion\":\"1.0\","
                + "\"contentDatas\":[{\"header\":{\"namespace\":\"Event\",\"name\":\"ttsBroadcast\"},"
                + "\"payload\":{\"instanceId\":\"7\",\"packageName\":\"com.example.app\","
                + "\"ttsResource\":{\"event\":\"1\",\"ttsText\":\"said for an app\"}}}]}}"));

        platformState.setRecognizeEngineInit(true);
        platformState.setTtsEngineInit(true);
        VoiceKitServiceManager.getInstance().onAiEngineInit();
        // Only the first call is delivered after engine init; the broadcast did not take its
        // pending slot.
        assertEquals(1, calls.size());
        assertSame(call, calls.get(0));
    }
}
