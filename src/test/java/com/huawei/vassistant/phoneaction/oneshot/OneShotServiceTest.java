/*
 * Starts OneShotService under Robolectric with an intent carrying a command and checks what
 * reaches the voice UI unit. Before each test, a unit registered on VaMessageBus under the voice
 * UI name records every message it receives. startedAssistantUi drains the main looper, expects
 * exactly one START_ASSISTANT_UI message and returns its intent payload. One test binds with
 * coordination_wakeup directly. The other binds with wakeup, confirms that nothing reached the UI,
 * then sends coordination_wakeup through the AIDL binder.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * OneShotService (action com.huawei.vassistant.services.ONESHOTSERVICE) runs the command of the
 * intent it is bound with, and later commands given to its OneShotInterface binder: a coordinated
 * wake-up starts the assistant UI.
 */
@RunWith(RobolectricTestRunner.class)
public class OneShotServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stands for the voice UI unit and keeps what it is sent.
     */
    private final List<VaMessage> voiceUi = new ArrayList<>();

    @Before
    public void startApp() {
        BaseVaUnit unit = new BaseVaUnit() {
            @Override
            public VaUnitNameInterface unitName() {
                return PhoneUnitName.VOICE_UI;
            }

            @Override
            public void process(VaMessage message) {
                voiceUi.add(message);
            }
        };
        // The unit handles messages on the main thread, so idling the main looper delivers them
        // before the assertions run.
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
    }

    private Intent command(String command) {
        return new Intent("com.huawei.vassistant.services.ONESHOTSERVICE")
            .setPackage(app.getPackageName())
            .putExtra("command", command)
            .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 4);
    }

    private Intent startedAssistantUi() {
        // Messages are delivered through the main looper, so it is run before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        // Exactly one message is allowed: a second start or any other message to the voice UI
        // fails the test.
        assertEquals(1, voiceUi.size());
        assertEquals(FloatUiEvent.START_ASSISTANT_UI, voiceUi.get(0).getEvent());
        return (Intent) voiceUi.get(0).getPayload();
    }

    @Test
    public void bindWithCoordinationWakeupStartsAssistantUi() {
        Intent wakeup = command("coordination_wakeup");
        // create runs only onCreate. onBind is called by hand below, because Robolectric does not
        // bind the service on its own.
        ServiceController<OneShotService> controller = Robolectric.buildService(OneShotService.class, wakeup).create();

        // Binding returns a non-null binder, and the command carried in the same intent runs as
        // part of the bind.
        assertNotNull(controller.get().onBind(wakeup));

        Intent ui = startedAssistantUi();
        // The start mode extra passes from the bound intent into the UI intent unchanged.
        assertEquals(4, ui.getIntExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", -1));
        controller.destroy();
    }

    @Test
    public void binderRunsLaterCommands() throws RemoteException {
        Intent wakeup = command("wakeup");
        ServiceController<OneShotService> controller = Robolectric.buildService(OneShotService.class, wakeup).create();
        // For an in-process binder, asInterface returns the local object, so the calls below run
        // directly in the service.
        OneShotInterface oneShot = OneShotInterface.Stub.asInterface(controller.get().onBind(wakeup));
        ShadowLooper.idleMainLooper();
        // A plain wakeup does not start the UI, so the message checked later can only come from
        // the binder call.
        assertTrue(voiceUi.isEmpty());

        oneShot.notifyOnWakeupCommand(command("coordination_wakeup"));

        startedAssistantUi();
        controller.destroy();
    }
}
