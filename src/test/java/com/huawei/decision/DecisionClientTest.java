/*
 * Tests DecisionClient against the Decision service running in the same process. setUp builds the
 * service with Robolectric and registers its binder under the service's component name, so a
 * bindService for that name receives it. connect binds and then idles the main looper, so the
 * connection callback has run before a test sends anything.
 */
package com.huawei.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.huawei.common.service.Decision;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The decision client against the decision service of com.huawei.recsys.
 */
@RunWith(RobolectricTestRunner.class)
public class DecisionClientTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Decision service = Robolectric.setupService(Decision.class);
        // Without this registration, Robolectric's bindService would find no service for the
        // component and the client would stay unconnected.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.recsys", "com.huawei.common.service.Decision"), service.onBind(new Intent()));
    }

    private DecisionClient connect() {
        DecisionClient client = new DecisionClient(app);
        client.connect(new ServiceConnectCallback() {
            @Override
            public void onConnect() {
            }

            @Override
            public void onDisconnect() {
            }
        });
        // Service connection callbacks are posted to the main looper; idling here delivers them
        // before connect returns.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void executesEventWithItsExtras() {
        DecisionClient client = connect();
        assertTrue(client.insertBusinessData("music", "song"));
        List<Map> results = new ArrayList<>();

        boolean sent = client.executeEvent("music", Map.of("scene", "car"), new DecisionCallback() {
            @Override
            public void onResult(Map result) {
                results.add(result);
            }
        });

        assertTrue(sent);
        // The result count is checked right after executeEvent, so the callback is expected to
        // have run before executeEvent returns.
        assertEquals(1, results.size());
        assertEquals("car", results.get(0).get("scene"));
    }

    @Test
    public void eventWithoutConnectionIsNotSent() {
        // No connect call is made, so the event must be refused and false returned.
        assertFalse(new DecisionClient(app).executeEvent("music"));
    }
}
