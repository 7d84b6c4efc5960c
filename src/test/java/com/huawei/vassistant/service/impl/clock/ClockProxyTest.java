/*
 * Registers a listener for ADD_ALARM_FOR_RESULT on the service bus and hands a fresh ClockProxy an
 * old-interface AlarmPayload with one time parameter. It then checks the set-alarm intent that
 * gets posted. The expected extras trace from the payload: 07:30 gives hour 7 and minutes 30,
 * repeat W1-W5 gives days 0 to 4, and the alarm name "work" becomes the message.
 */
package com.huawei.vassistant.service.impl.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.TimeParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clock service (the router's ClockService): an alarm for the old clock interface is handed on
 * as the clock app's set-alarm intent, built from the cloud's time and repeat values.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockProxyTest {
    @Test
    public void oldInterfaceAlarmBecomesASetAlarmIntent() {
        // The list is copy-on-write because the listener may add to it from another thread while
        // the test polls it.
        List<Intent> posted = new CopyOnWriteArrayList<>();
        VaEventListener listener = msg -> {
            // Other events on the unit are ignored, and only a payload that reads as an Intent is
            // kept.
            if (msg.getEvent() == ServiceEvent.ADD_ALARM_FOR_RESULT) {
                msg.payloadAs(Intent.class).ifPresent(posted::add);
            }
        };
        VaMessageBus.register(VaUnitName.SERVICE, listener);
        TimeParam time = new TimeParam();
        time.time = "2026-12-17T07:30:00";
        // The assertion below maps W1 through W5 to days 0 through 4, so W1 is day 0.
        time.repeat = "W1-W5";
        time.alarmName = "work";
        AlarmPayload payload = new AlarmPayload();
        payload.setOldInterface(true);
        payload.setTimeParams(Collections.singletonList(time));

        // A proxy of its own: the router's keeps the implementation that the last alarm chose.
        new ClockProxy().addAlarm(payload);

        // The wait is bounded at 5000 ms. The listener is unregistered right after the wait,
        // before any assertion can throw, so no listener is left behind.
        AppThreads.idleUntil(() -> !posted.isEmpty(), 5000L);
        VaMessageBus.unregister(VaUnitName.SERVICE, listener);
        // This catches a timeout explicitly, before posted.get(0) would throw an
        // IndexOutOfBoundsException.
        assertTrue("no set-alarm intent", !posted.isEmpty());
        Intent intent = posted.get(0);
        assertEquals("com.huawei.deskclock.android.intent.action.SET_ALARM", intent.getAction());
        assertEquals(7, intent.getIntExtra("android.intent.extra.alarm.HOUR", -1));
        assertEquals(30, intent.getIntExtra("android.intent.extra.alarm.MINUTES", -1));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), intent.getIntegerArrayListExtra("android.intent.extra.alarm.DAYS"));
        assertEquals("work", intent.getStringExtra("android.intent.extra.alarm.MESSAGE"));
    }
}
