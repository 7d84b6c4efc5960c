/*
 * Builds the platform's NetworkCheckCommander, initializes its recognize engine with a
 * cloudDetectRespTimeout of 10000 and starts the heartbeat. It then polls until the cloud stub
 * logs a /hivoice/v3/hi request and the network check provider reports AVAILABLE. The finally
 * block releases the engine and stops the commander's handler thread even when an assertion fails.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkCheckCommander;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // Only requests made after this point are searched, since the stub's log may hold requests
        // from earlier tests.
        int requestsBefore = cloud.getRequestLog().size();
        NetworkCheckCommander commander = new NetworkCheckCommander();
        commander.init();
        try {
            commander.processInitRecognizeEngine(new Intent().putExtra("cloudDetectRespTimeout", 10000));
            commander.processHeartbeatStart();

            assertTrue("heartbeat sent", AppThreads.idleUntil(() -> {
                List<String> log = cloud.getRequestLog();
                return log.subList(requestsBefore, log.size()).contains("/hivoice/v3/hi");
            }));
            // The result is read from the provider registered in ModuleInstanceFactory, not from
            // the commander itself.
            assertTrue("cloud available", AppThreads.idleUntil(
                    () -> ModuleInstanceFactory.Commander.networkCheckProvider().getHeartbeatResult()
                            == NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE));
        } finally {
            commander.processReleaseRecognizeEngine();
            // quitSafely lets messages already due, including the release, run before the thread
            // ends.
            commander.mHandlerThread.quitSafely();
        }
    }
}
