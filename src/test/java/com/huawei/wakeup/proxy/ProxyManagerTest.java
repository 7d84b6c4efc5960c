package com.huawei.wakeup.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.iassistant.wakeup.IWakeupProxy;
import com.huawei.iassistant.wakeup.IWakeupProxyListener;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEngineWrapper;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.service.WakeupService;
import com.huawei.wakeup.service.binder.WakeupBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * With the Yandex vendor, WakeupService serves the proxy interface to the Yandex app, which
 * registers a client, hears each detected phrase and records the audio after it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {
    private static final String YANDEX = "ru.yandex.searchplugin";

    private final Application app = RuntimeEnvironment.getApplication();

    private String vendor;

    private ServiceController<WakeupService> controller;

    @Before
    public void setUp() {
        // The vendor is the system property hw_sc.assistant.vendor, read once when the class loads.
        vendor = RegionWakeupUtils.vendor;
        RegionWakeupUtils.vendor = "yandex";
    }

    @After
    public void tearDown() {
        // The Yandex processor's destroy releases ProxyManager: its engine and its clients.
        if (controller != null) {
            controller.destroy();
        }
        RegionWakeupUtils.vendor = vendor;
    }

    @Test
    public void clientThatUnregistersWhileAudioIsRecordedStopsTheRecording() throws Exception {
        // Wake-up is on, with an enrolled model.
        File model = new File(WakeupUtils.getWakeupDspConfigPath(app));
        model.getParentFile().mkdirs();
        Files.write(model.toPath(), new byte[] {1, 2, 3});
        WakeupSettings.setEnrolledModelFilePath(model.getAbsolutePath());
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        controller = Robolectric.buildService(WakeupService.class).create();
        // The Yandex app binds the service and takes the proxy interface from its pool.
        ShadowBinder.setCallingUid(10123);
        shadowOf(app.getPackageManager()).setNameForUid(10123, YANDEX);
        IBinder pool = controller.get().onBind(new Intent(app, WakeupService.class));
        IWakeupProxy proxy = IWakeupProxy.Stub.asInterface(
            IWakeupInterfacePool.Stub.asInterface(pool).getInterface(WakeupBinder.PROXY));
        List<String> heard = new CopyOnWriteArrayList<>();
        proxy.init(YANDEX, "alice", new IWakeupProxyListener.Stub() {
            @Override
            public void onWakeup(int sessionId) {
                heard.add("wakeup " + sessionId);
            }

            @Override
            public void onAudioData(byte[] data) {
                heard.add("audio");
            }

            @Override
            public void onAudioStop() {
                heard.add("stop");
            }
        }, null);

        // A phrase is detected and the client records the audio after it. The host cannot open the
        // sound trigger's capture session (AudioRecord.Builder refuses the HOTWORD source), so the
        // frames the microphone reads are handed to the engine's audio source listener.
        controller.withIntent(new Intent(app, WakeupService.class).putExtra("session_id", 7)).startCommand(0, 1);
        proxy.startAudio("alice", 0);
        WakeupEngine engine = HuaweiEngineWrapper.getInstance().wakeupEngine;
        engine.mSourceListener.onBuffer(new byte[640], false);
        assertEquals(List.of("wakeup 7", "audio"), heard);

        // Once the client has unregistered, the audio is no longer recorded for it.
        proxy.unInit(YANDEX);
        engine.mSourceListener.onBuffer(new byte[640], false);
        assertEquals(List.of("wakeup 7", "audio"), heard);
    }
}
