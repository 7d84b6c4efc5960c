package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkCheckCommander;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The cloud heartbeat: the platform's network check loads this checker by name, which probes the
 * cloud (the loopback stand-in) at /hivoice/v3/hi and reports the cloud available.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    @Test
    public void heartbeatReachesTheCloudAndMarksItAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        CloudStubServer cloud = StandInHost.cloud();
        int requestsBefore = cloud.getRequestLog().size();
        IAssistantConfig.getInstance().setAppContext(app);
        NetworkCheckCommander commander = new NetworkCheckCommander();
        commander.init();
        try {
            commander.processInitRecognizeEngine(new Intent().putExtra("cloudDetectRespTimeout", 10000));
            commander.processHeartbeatStart();

            assertTrue("heartbeat sent", waitFor(() -> {
                List<String> log = cloud.getRequestLog();
                return log.subList(requestsBefore, log.size()).contains("/hivoice/v3/hi");
            }));
            assertTrue("cloud available", waitFor(() -> ModuleInstanceFactory.Commander.networkCheckProvider()
                    .getHeartbeatResult() == NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE));
        } finally {
            commander.processReleaseRecognizeEngine();
            commander.mHandlerThread.quitSafely();
        }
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
