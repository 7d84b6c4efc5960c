package com.huawei.vassistant.service.bean.clock;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The desk clock's answer to a request (see ParamsToClock): the command it answers, a result code
 * (0 success) and the alarms or the timer concerned, each as JSON.
 */
public class ResultFromClock {
    public static final String KEY_COMMAND = "command";

    public static final String KEY_RESULT_CODE = "resultCode";

    public static final String KEY_ALARM_LIST = "alarmList";

    public static final String KEY_TIMER = "timer";

    private static final String TAG = "ResultFromClock";

    private String command = "";

    /**
     * -1 when there is no answer.
     */
    private int resultCode = -1;

    private final List<AlarmItem> alarmItems = new ArrayList<>();

    private TimerItem timerItem;

    /**
     * An empty Optional (no answer, or a timeout) gives result code -1 and no items.
     */
    public ResultFromClock(Optional<Bundle> result) {
        if (result == null || !result.isPresent()) {
            return;
        }
        Bundle bundle = result.get();
        command = bundle.getString(KEY_COMMAND, "");
        resultCode = bundle.getInt(KEY_RESULT_CODE, -1);
        String alarms = bundle.getString(KEY_ALARM_LIST);
        String timer = bundle.getString(KEY_TIMER);
        try {
            if (!TextUtils.isEmpty(alarms)) {
                JSONArray alarmArray = new JSONArray(alarms);
                for (int i = 0; i < alarmArray.length(); i++) {
                    alarmItems.add(new AlarmItem(alarmArray.optJSONObject(i)));
                }
            }
            if (!TextUtils.isEmpty(timer)) {
                timerItem = new TimerItem(new JSONObject(timer));
            }
        } catch (JSONException e) {
            VaLog.logError(TAG, "parse clock result error");
        }
    }

    public String getCommand() {
        return command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    /**
     * Null when the answer carries no timer.
     */
    public TimerItem getTimerItem() {
        return timerItem;
    }
}
