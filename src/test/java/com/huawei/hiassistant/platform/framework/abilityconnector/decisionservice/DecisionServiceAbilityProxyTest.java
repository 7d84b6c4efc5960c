/*
 * Checks that the decision ability built by the factory binds to a service registered under the
 * package the factory names, and that an event sent through it comes back. The test installs that
 * service, waits for the engine to finish connecting, then sends an event with a params map and
 * waits for the callback's result. The callback pushes each result into a blocking queue, so the
 * test thread can wait for an answer that arrives on another thread.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.common.service.Decision;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.OtherApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The decision ability against the decision service of com.huawei.recsys (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class DecisionServiceAbilityProxyTest {
    @Test
    public void theEngineConnectsAndAnswersAnEvent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the ability is created, so that its bind finds a package that exposes
        // the Decision service.
        OtherApps.installWithService(app, DecisionServiceProxyFactory.RECSYS_PKG_NAME, Decision.class);

        DecisionServiceAbilityInterface ability = DecisionServiceProxyFactory.createDecisionService();
        // The factory could return another implementation; the rest of the test depends on getting
        // the proxy.
        assertTrue(ability instanceof DecisionServiceAbilityProxy);
        // The proxy connects on the decision thread; the connection arrives on the main looper.
        AppThreads.idleUntil(ability::isInitEngineFinished, 10000L);
        assertTrue(ability.isInitEngineFinished());

        // Uses a raw Map to match the callback's onResult signature. The poll below returns null
        // after 10 seconds if nothing arrives, and assertNotNull then reports the failure.
        BlockingQueue<Map> results = new LinkedBlockingQueue<>();
        Map<String, Object> params = new HashMap<>();
        params.put("content", "dialog");
        // executeEvent must return true to show it accepted the event. onTimeout does nothing, so
        // a timeout shows up only as the poll returning null.
        assertTrue(ability.executeEvent("com.huawei.intent.action.test", "VAssiatant", params,
                new DecisionCallbackAdapter() {
                    @Override
                    public void onResult(Map result) {
                        results.add(result);
                    }

                    @Override
                    public void onTimeout() {
                    }
                }, 1000L));
        Map result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        // The result must carry the same content value, "dialog", that was put into params.
        assertEquals("dialog", result.get("content"));
    }
}
