/*
 * Boots the app under Robolectric and checks that the main process started: the application class,
 * the app tag, a cached start marker, and then one log line per listed boot task, with the main
 * looper's clock advanced until every task has logged or the polling runs out.
 */
package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Application that the manifest names boots the main process: every boot task runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantAppTest {
    /**
     * Each name is looked for as "taskname:" plus the name plus a space, so the trailing space
     * keeps a name from matching a longer name that begins with it.
     */
    private static final List<String> BOOT_TASKS = Arrays.asList("FloatViewAsyncCreate", "checkInteractorSettings",
            "initPowerKitManager", "SoundProxy", "preCheckVoiceCall", "loadSpiTask", "loadVoiceBall",
            "updateDbSettings", "customReponse", "setWakeupWordAsync", "initHeadsetManager", "setPowStartTime",
            "getStateAsync", "initSecurityLevel", "initPkiCert");

    @Test
    public void mainProcessBootRunsEveryBootTask() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(OverseaVassistantApp.class, app.getClass());
        assertEquals(app.getPackageName(), AppConfig.getAppTag());
        assertTrue(MemoryCache.getCached("MainProcessCodeStart", false));

        // The delayed tasks (security level, PKI certificate) are due after 3 s.
        List<String> missing = new ArrayList<>(BOOT_TASKS);
        // At most 100 rounds of 100 ms looper time, 10 s in all, which is well past the 3 s delay;
        // the loop stops early once nothing is missing.
        for (int i = 0; i < 100 && !missing.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time lets work on other threads run and log between rounds.
            Thread.sleep(20);
            // The log is read whole each round, so a task found in an earlier round stays found.
            missing.removeIf(task -> ShadowLog.getLogs().stream()
                    .anyMatch(log -> log.msg.contains("taskname:" + task + " ")));
        }
        assertTrue("boot tasks not run: " + missing, missing.isEmpty());
    }
}
