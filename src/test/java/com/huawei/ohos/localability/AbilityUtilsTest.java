/*
 * Checks AbilityUtils against Robolectric's shadow application. startAbility must launch the given
 * component as an activity with FLAG_ACTIVITY_NEW_TASK. bindAbility must bind a service connection
 * that receives the registered binder once the main looper runs, and disconnectAbility must unbind
 * that same connection. getDeviceUdid yields an empty result in this environment.
 */
package com.huawei.ohos.localability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Harmony abilities as the app reaches them on Android: started as activities, bound as services.
 */
@RunWith(RobolectricTestRunner.class)
public class AbilityUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsAbilityAsActivity() {
        Intent intent = new Intent().setComponent(new ComponentName("com.example.ability", "com.example.MainAbility"));

        AbilityUtils.startAbility(app, intent);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.MainAbility", started.getComponent().getClassName());
        // Android requires this flag to start an activity from a non-activity context such as the
        // Application passed here.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bindsAndDisconnectsAbility() {
        ComponentName component = new ComponentName("com.example.ability", "com.example.ServiceAbility");
        // Registers a plain Binder for the component so the shadow bindService succeeds and
        // delivers it to the connection.
        shadowOf(app).setComponentNameAndServiceForBindService(component, new Binder());
        List<ComponentName> connected = new ArrayList<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected.add(name);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        assertTrue(AbilityUtils.bindAbility(app, new Intent().setComponent(component), connection));
        // onServiceConnected is posted to the main looper, so the looper must be idled before
        // connected is filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(component), connected);

        AbilityUtils.disconnectAbility(app, connection);
        // The shadow records the very connection object passed in, which shows disconnectAbility
        // unbinds it.
        assertEquals(List.of(connection), shadowOf(app).getUnboundServiceConnections());
    }

    @Test
    public void deviceUdidIsEmptyWithoutTheHarmonyService() {
        assertFalse(AbilityUtils.getDeviceUdid().isPresent());
    }
}
