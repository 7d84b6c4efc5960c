/*
 * Checks that the DIS ability from the factory connects to a registered directive interaction
 * service. With no devices known, both of its device lists must read back as empty JSON arrays.
 * The connect starts in init and completes once the main looper is idled.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.dis.service.DirectiveInteractionService;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.vassistant.host.OtherApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DIS ability against the directive interaction service of com.huawei.recsys (its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class DisServiceAbilityProxyTest {
    @Test
    public void theEngineConnectsAndListsTheDevices() {
        Application app = RuntimeEnvironment.getApplication();
        OtherApps.installWithService(app, DisServiceProxyFactory.RECSYS_PKG_NAME, DirectiveInteractionService.class);

        DisServiceAbilityInterface ability = DisServiceProxyFactory.createDisService();
        assertTrue(ability instanceof DisServiceAbilityProxy);
        // A connection of an earlier app goes first, as on a release of the platform.
        ability.destroy();
        // Calling init after destroy starts a fresh connection. Idling the main looper delivers
        // the service connection before the finished flag is read.
        ability.initDisServiceEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ability.isInitEngineFinished());

        // An empty device set reads back as the two-character JSON array text, from both the live
        // list and the cached list.
        assertEquals("[]", ability.getDisDevicesList());
        assertEquals("[]", ability.getCachedDevicesList());
    }
}
