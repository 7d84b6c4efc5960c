/*
 * Checks the wearable SDK helper under Robolectric. With Bluetooth on and the connect service's
 * binder registered for binding, init succeeds and the listener records one bind event with state
 * 0 once the main looper runs. A common-data request then returns a bundle whose result flag is
 * false. With Bluetooth off, init returns false.
 */
package com.huawei.iconnect.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.iconnect.ConnectService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The iConnect sdk: binding to the iConnect service and sending it common operations.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each callback into a string in events, so a test can compare the whole callback
     * sequence as one list.
     */
    private final InterfaceListener listener = new InterfaceListener() {
        @Override
        public void onServiceBind(int state) {
            events.add("bind:" + state);
        }

        @Override
        public void onServiceDisConnect() {
            events.add("disconnect");
        }

        @Override
        public void onBindDied() {
            events.add("died");
        }
    };

    /**
     * Runs after each test so the static helper state left by one init does not carry into the
     * next test.
     */
    @After
    public void tearDown() {
        SdkHelper.destroy();
    }

    @Test
    public void bindsAndSendsCommonData() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Registers the real service's binder under the component the helper binds to, so the
        // shadow application hands that binder to the helper's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.iconnect", "com.huawei.iconnect.ConnectService"),
            Robolectric.setupService(ConnectService.class).onBind(new Intent()));

        assertTrue(SdkHelper.init(app, listener));
        // The bind callback is posted to the main looper, so the looper must be idled before
        // events holds "bind:0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bind:0"), events);

        Bundle request = new Bundle();
        request.putString("operation", "getDeviceInfo");
        Bundle reply = SdkHelper.sendCommonData("00:11:22:33:44:55", request);
        // The default of true means this passes only if the reply actually contains result set to
        // false.
        assertFalse(reply.getBoolean("result", true));
    }

    @Test
    public void initNeedsBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        assertFalse(SdkHelper.init(RuntimeEnvironment.getApplication(), listener));
    }
}
