// Stand-in for the desk clock's voice service (action com.huawei.deskclock.VOICEASSIST), part of the
// device's clock app. Plain: it keeps its alarms and its one timer in memory, schedules each enabled
// alarm and the running timer's end with AlarmManager as the clock would, and answers each request
// in the assistant's clock protocol (extras of ParamsToClock in, the bundle that ResultFromClock
// reads out). No alarm rings here, so ring requests find none.
package com.android.deskclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.huawei.hivoice.HiVoiceStandInService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Alarms and timer of the clock, driven by the assistant.
 */
public class VoiceAssistService extends HiVoiceStandInService {
    private static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";

    private static final String ACTION_TIMER_ALERT = "com.android.deskclock.TIMER_ALERT";

    private static final List<JSONObject> ALARMS = new ArrayList<>();

    private static long nextAlarmId = 1;

    /**
     * The timer: 0 none, 1 running, 2 paused.
     */
    private static int timerState;

    private static int timerDuration;

    private static int timerLeft;

    private static long timerStartedAt;

    @Override
    protected Bundle handle(Intent event) {
        String command = event.getStringExtra("command");
        Bundle result = new Bundle();
        result.putString("command", command);
        synchronized (ALARMS) {
            try {
                if ("timer".equals(event.getStringExtra("type"))) {
                    result.putInt("resultCode", handleTimer(command, event.getIntExtra("timer", 0)));
                    scheduleTimer();
                    result.putString("timer", timerJson().toString());
                } else {
                    List<JSONObject> alarms = new ArrayList<>();
                    result.putInt("resultCode", handleAlarm(command, event, alarms));
                    result.putString("alarmList", new JSONArray(alarms).toString());
                }
            } catch (JSONException e) {
                result.putInt("resultCode", -1);
            }
        }
        return result;
    }

    private int handleAlarm(String command, Intent event, List<JSONObject> out) throws JSONException {
        switch (command == null ? "" : command) {
            case "alarm.add":
                String time = event.getStringExtra("alarmTime");
                if (time == null || time.isEmpty()) {
                    return 1;
                }
                JSONObject alarm = new JSONObject()
                    .put("alarmId", nextAlarmId++)
                    .put("alarmTime", time)
                    .put("alarmTitle", event.getStringExtra("alarmTitle"))
                    .put("alarmRepeatType", event.getIntExtra("timeRepeatType", 0))
                    .put("alarmRepeat", event.getIntExtra("timeRepeat", 0))
                    .put("alarmState", 1)
                    .put("alarmVibrate", true);
                ALARMS.add(alarm);
                schedule(alarm);
                out.add(alarm);
                return 0;
            case "alarm.query":
                out.addAll(query(event));
                return 0;
            case "alarm.querynext":
                ALARMS.stream().filter(a -> a.optInt("alarmState") == 1)
                    .min(Comparator.comparingLong(VoiceAssistService::nextTrigger)).ifPresent(out::add);
                return 0;
            case "alarm.delete":
                for (JSONObject listed : query(event)) {
                    cancel(listed);
                    ALARMS.remove(listed);
                }
                return 0;
            case "alarm.enable":
            case "alarm.disable":
                boolean isEnable = "alarm.enable".equals(command);
                for (JSONObject listed : query(event)) {
                    listed.put("alarmState", isEnable ? 1 : 0);
                    if (isEnable) {
                        schedule(listed);
                    } else {
                        cancel(listed);
                    }
                    out.add(listed);
                }
                return 0;
            case "ring.query":
                return 0;
            default:
                // ring.disable, ring.delay: no alarm is ringing.
                return 1;
        }
    }

    /**
     * Alarms the request names: by id, kind mask, enabled state and time.
     */
    private static List<JSONObject> query(Intent event) {
        long[] ids = event.getLongArrayExtra("alarmList");
        int kinds = event.getIntExtra("alarmType", 0);
        int range = event.getIntExtra("rangeType", 0);
        String time = event.getStringExtra("alarmTime");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject alarm : ALARMS) {
            boolean isEnabled = alarm.optInt("alarmState") == 1;
            int repeatType = alarm.optInt("alarmRepeatType");
            int kind = repeatType == 0 ? 1 : repeatType == 4 ? 4 : 2;
            boolean isListed = ids == null;
            for (int i = 0; ids != null && i < ids.length; i++) {
                isListed |= ids[i] == alarm.optLong("alarmId");
            }
            if (isListed && (kinds == 0 || (kinds & kind) != 0)
                && !(range == 1 && !isEnabled) && !(range == 2 && isEnabled)
                && (time == null || time.isEmpty() || time.equals(alarm.optString("alarmTime")))) {
                found.add(alarm);
            }
        }
        return found;
    }

    private PendingIntent operation(JSONObject alarm) {
        Intent alert = new Intent(ACTION_ALARM_ALERT).setPackage(getPackageName())
            .putExtra("alarmId", alarm.optLong("alarmId"));
        return PendingIntent.getBroadcast(this, (int) alarm.optLong("alarmId"), alert,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void schedule(JSONObject alarm) {
        getSystemService(AlarmManager.class).setAlarmClock(
            new AlarmManager.AlarmClockInfo(nextTrigger(alarm), null), operation(alarm));
    }

    private void cancel(JSONObject alarm) {
        getSystemService(AlarmManager.class).cancel(operation(alarm));
    }

    /**
     * Next time the alarm goes off, in wall-clock milliseconds.
     */
    private static long nextTrigger(JSONObject alarm) {
        String[] parts = alarm.optString("alarmTime", "00:00:00").split(":");
        Calendar next = Calendar.getInstance(Locale.ROOT);
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        int days = repeatDays(alarm);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            // Bit 0 is Monday ... bit 6 Sunday.
            int bit = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (next.getTimeInMillis() > now && (days == 0 || (days & (1 << bit)) != 0)) {
                break;
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private static int repeatDays(JSONObject alarm) {
        switch (alarm.optInt("alarmRepeatType")) {
            case 1:
                return 0x7F;
            case 2:
            case 4:
                return 0x1F;
            case 3:
                return alarm.optInt("alarmRepeat");
            default:
                return 0;
        }
    }

    private static int handleTimer(String command, int duration) {
        long now = SystemClock.elapsedRealtime();
        if (timerState == 1) {
            timerLeft = (int) Math.max(0, timerLeft - (now - timerStartedAt));
            timerStartedAt = now;
        }
        switch (command == null ? "" : command) {
            case "timer.create":
            case "timer.restart":
                if (duration <= 0) {
                    return 1;
                }
                timerDuration = duration;
                timerLeft = duration;
                timerState = 1;
                timerStartedAt = now;
                return 0;
            case "timer.pause":
                timerState = timerState == 1 ? 2 : timerState;
                return 0;
            case "timer.resume":
                timerState = timerState == 2 ? 1 : timerState;
                timerStartedAt = now;
                return 0;
            case "timer.reset":
                timerState = 0;
                timerLeft = timerDuration;
                return 0;
            case "timer.query":
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Schedules the running timer's end, or cancels it when the timer is paused or reset.
     */
    private void scheduleTimer() {
        PendingIntent ring = PendingIntent.getBroadcast(this, 0,
            new Intent(ACTION_TIMER_ALERT).setPackage(getPackageName()),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = getSystemService(AlarmManager.class);
        if (timerState == 1) {
            alarms.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, timerStartedAt + timerLeft, ring);
        } else {
            alarms.cancel(ring);
        }
    }

    private static JSONObject timerJson() throws JSONException {
        return new JSONObject().put("state", timerState).put("timer", timerDuration).put("leaveTimer", timerLeft);
    }
}
