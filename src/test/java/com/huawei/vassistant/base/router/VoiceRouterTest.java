package com.huawei.vassistant.base.router;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.phoneservice.impl.product.ProductFactory;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.api.product.ProductService;
import com.huawei.vassistant.service.impl.clock.ClockProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The router registry that the Application's attachBaseContext loads (VoiceRouter.initRouters):
 * each interface gives its registered implementation, one shared instance.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRouterTest {
    @Test
    public void servicesRegisteredAtStartAreFound() {
        // Registered lazily: created on the first query, then shared.
        ClockService clock = VoiceRouter.getService(ClockService.class);
        assertTrue(clock instanceof ClockProxy);
        assertSame(clock, VoiceRouter.getService(ClockService.class));
        // Registered eagerly.
        assertTrue(VoiceRouter.getService(ProductService.class) instanceof ProductFactory);
        // Nothing is registered for this interface.
        assertThrows(IllegalStateException.class, () -> VoiceRouter.getService(Runnable.class));
    }
}
