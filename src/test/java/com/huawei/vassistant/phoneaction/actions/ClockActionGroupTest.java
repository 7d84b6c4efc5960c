/*
 * Drives the Reminder and Timer directives against a desk clock voice service built in-process and
 * wired into the app's service binding. Each test then reads the outcome from AlarmManager. Before
 * each test, the clock service that the router cached is dropped and the binding is set up again,
 * so every test binds to a new service object.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.android.deskclock.VoiceAssistService;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.util.PackageNameConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Reminder directives go to the desk clock's voice service (a stand-in here): AlarmCreate sets an
 * alarm that the clock schedules with AlarmManager; TimerCreate starts the clock's timer, whose end
 * the clock schedules, and TimerPause holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindDeskClock() {
        // A fresh process: the clock service of an earlier test's app (the router keeps it) goes.
        VoiceRouter.getInstance().instances.remove(ClockService.class);
        // The shadow hands out the clock's binder for binds made with this intent, so its action
        // and package must match the ones the app binds with.
        Intent intent = new Intent("com.huawei.deskclock.VOICEASSIST").setPackage(PackageNameConst.deskclockPackage);
        // Robolectric builds and creates the service so that onBind returns a working binder.
        VoiceAssistService clock = Robolectric.buildService(VoiceAssistService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName(PackageNameConst.deskclockPackage, VoiceAssistService.class.getName()), clock.onBind(intent));
        // With direct callbacks, bindService calls onServiceConnected at once, so the directive
        // can use the clock within the same execute call instead of waiting on the main looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    @Test
    public void alarmCreateSetsTheAlarmThroughTheClock() {
        // The time T07:30:00 has no date, so only the hour and minute of the next alarm are
        // checked.
        new PhoneDirectives().execute("Reminder", "AlarmCreate",
            "{\"timeParams\":[{\"time\":\"T07:30:00\"}]}");

        AlarmManager.AlarmClockInfo alarm = app.getSystemService(AlarmManager.class).getNextAlarmClock();
        assertNotNull(alarm);
        // Calendar uses the default time zone, so the trigger time reads back as 7:30 local time.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerTime());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
    }

    @Test
    public void timerCreateSchedulesItsEndAndPauseHoldsIt() {
        PhoneDirectives directives = new PhoneDirectives();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // The duration is in seconds: 300 becomes the 300_000 ms checked below.
        directives.execute("Timer", "TimerCreate", "{\"duration\":\"300\"}");
        ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
        assertNotNull(end);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, end.type);
        // The sandbox clock stands still between the directive and this line, so the end lies
        // exactly 300 s after now.
        assertEquals(SystemClock.elapsedRealtime() + 300_000, end.triggerAtTime);

        directives.execute("Timer", "TimerPause", "{}");
        // After the pause, no alarm is left scheduled, because the end alarm has been taken away.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
