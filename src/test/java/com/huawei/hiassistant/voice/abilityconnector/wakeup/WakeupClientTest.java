/*
 * Exercises the wake-up client against the wake-up package the host installs. Each test starts
 * wake-up with a normal_mode intent, runs the main looper so binding and registration complete,
 * then inspects what the listener received. onInit delivers a JSON string whose package_name,
 * wakeup_mode and type_list echo the start intent, and onError codes collect in a list. Installing
 * a lower version of the wake-up package makes the manager report a version mismatch and leave its
 * client null.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wake-up client: it binds the voice assistant's wake-up service, registers its event listener
 * through the service's interface pool and reports the start's settings on init; a wake-up service
 * older than the client needs is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Last JSON passed to onInit, or null if onInit has not run since it was cleared.
     */
    private final AtomicReference<String> initResult = new AtomicReference<>();

    /**
     * A plain ArrayList is enough because Robolectric runs the main looper on the test thread when
     * it is idled.
     */
    private final List<Integer> errors = new ArrayList<>();

    private final BaseWakeupListener listener = new BaseWakeupListener() {
        @Override
        public void onInit(String result) {
            initResult.set(result);
        }

        @Override
        public void onError(int errorCode, String msg) {
            errors.add(errorCode);
        }
    };

    @Before
    public void setUp() {
        StandInHost.install(app);
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
    }

    /**
     * Start intent for normal mode that lists only the phoneMic type.
     */
    private static Intent normalMode() {
        return new Intent().putExtra("wakeup_mode", "normal_mode").putExtra("type_list", new String[] {"phoneMic"});
    }

    @Test
    public void startRegistersWithTheWakeupService() {
        WakeupClientManager manager = new WakeupClientManager();
        manager.startWakeup(normalMode(), listener);
        // Nothing is reported until the main looper is idled and the posted binding and
        // registration work runs.
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing with an empty list puts any unexpected error codes into the failure message.
        assertEquals(List.of(), errors);
        JsonObject init = JsonParser.parseString(initResult.get()).getAsJsonObject();
        assertEquals(app.getPackageName(), init.get("package_name").getAsString());
        assertEquals("normal_mode", init.get("wakeup_mode").getAsString());
        assertEquals("phoneMic", init.getAsJsonArray("type_list").get(0).getAsString());
        manager.stopWakeup();
    }

    @Test
    public void secondStartRegistersItsNewMode() {
        WakeupClient client = new WakeupClient(app);
        client.startWakeup(normalMode(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that the next assertion sees only the second start's init result.
        initResult.set(null);

        // The same client, already bound, must produce a fresh onInit carrying the new mode.
        client.startWakeup(new Intent().putExtra("wakeup_mode", "drive_mode"), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("drive_mode", JsonParser.parseString(initResult.get()).getAsJsonObject()
                .get("wakeup_mode").getAsString());
        client.stopWakeup();
    }

    @Test
    public void olderWakeupServiceIsRefused() {
        PackageInfo older = new PackageInfo();
        older.packageName = StandInHost.WAKEUP_PACKAGE;
        // One below the version the host installs, which is enough to fail the client's version
        // check.
        older.setLongVersionCode(StandInHost.WAKEUP_VERSION - 1);
        // Installing a package of the same name replaces the one the host installed.
        shadowOf(app.getPackageManager()).installPackage(older);

        WakeupClientManager manager = new WakeupClientManager();
        manager.startWakeup(normalMode(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(BaseWakeupListener.ErrorCode.ERROR_VERSION_NOT_MATCH), errors);
        assertNull(initResult.get());
        // wakeupClient is read directly; the refusal leaves it null.
        assertNull(manager.wakeupClient);
    }
}
