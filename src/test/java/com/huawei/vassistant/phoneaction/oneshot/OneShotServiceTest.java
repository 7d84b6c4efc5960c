package com.huawei.vassistant.phoneaction.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * OneShotService (action com.huawei.vassistant.services.ONESHOTSERVICE) runs the command of the
 * intent it is bound with, and later commands given to its OneShotInterface binder: "start" takes
 * the SoC DSP for the assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class OneShotServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent command(String command) {
        return new Intent("com.huawei.vassistant.services.ONESHOTSERVICE")
            .setPackage(app.getPackageName())
            .putExtra("command", command)
            .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 4);
    }

    private String socDsp() {
        return shadowOf(app.getSystemService(AudioManager.class)).getParameter("not_change_socdsp");
    }

    @Test
    public void bindWithStartCommandTakesSocDsp() {
        Intent start = command("start");
        ServiceController<OneShotService> controller = Robolectric.buildService(OneShotService.class, start).create();

        assertNotNull(controller.get().onBind(start));

        assertEquals("on", socDsp());
        controller.destroy();
    }

    @Test
    public void binderRunsLaterCommands() throws RemoteException {
        Intent wakeup = command("wakeup");
        ServiceController<OneShotService> controller = Robolectric.buildService(OneShotService.class, wakeup).create();
        OneShotInterface oneShot = OneShotInterface.Stub.asInterface(controller.get().onBind(wakeup));
        assertNotEquals("on", socDsp());

        oneShot.notifyOnWakeupCommand(command("start"));

        assertEquals("on", socDsp());
        controller.destroy();
    }
}
