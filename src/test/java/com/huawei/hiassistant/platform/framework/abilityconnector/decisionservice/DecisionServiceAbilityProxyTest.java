package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.common.service.Decision;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        IAssistantConfig.getInstance().setAppContext(app);
        PackageInfo recsys = new PackageInfo();
        recsys.packageName = DecisionServiceProxyFactory.RECSYS_PKG_NAME;
        shadowOf(app.getPackageManager()).installPackage(recsys);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(recsys.packageName, Decision.class.getName()),
                Robolectric.setupService(Decision.class).onBind(new Intent()));

        DecisionServiceAbilityInterface ability = DecisionServiceProxyFactory.createDecisionService();
        assertTrue(ability instanceof DecisionServiceAbilityProxy);
        // The proxy connects on the decision thread; the connection arrives on the main looper.
        for (int waited = 0; !ability.isInitEngineFinished() && waited < 100; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ability.isInitEngineFinished());

        BlockingQueue<Map> results = new LinkedBlockingQueue<>();
        Map<String, Object> params = new HashMap<>();
        params.put("content", "dialog");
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
        assertEquals("dialog", result.get("content"));
    }
}
