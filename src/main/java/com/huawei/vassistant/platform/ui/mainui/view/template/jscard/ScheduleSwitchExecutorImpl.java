/*
 * Builds a VoiceKitMessage that asks the calendar, through its voice interaction action, to update
 * one event's enhanced reminder switch. toVoiceKitMessage nests the event id and the flag under
 * callParams together with the schedule.update command. It then adds the action, the call-params
 * type and the format, and wraps the result as a single Command/Messenger directive.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时提醒是否需要开启响铃手机锁屏显示
 */
public class ScheduleSwitchExecutorImpl implements UiManipulationInterface {
    public static final String TAG = "ScheduleExecutorImpl";

    public static final String SCHEDULE_COMMAND_VALUE = "schedule.update";

    public static final String NAMESPACE = "Command";

    public static final String NAME = "Messenger";

    // 日历交互的指定action
    public static final String CALENDAR_ACTION = "android.service.calendar.action.hivoiceinteraction";

    // callParamsType
    public static final String CALL_PARAMS_TYPE = "json";
    // format
    public static final String FORMAT_VALUE = "Application";
    public String eventId;
    public boolean isEnhanceReminder; // 是否需要开启响铃手机锁屏显示

    public ScheduleSwitchExecutorImpl(String eventId, boolean isEnhanceReminder) {
        this.eventId = eventId;
        this.isEnhanceReminder = isEnhanceReminder;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // Each call builds fresh objects from the two fields. For example, eventId "42" with the
        // flag true gives callParams
        // {"command":"schedule.update","eventId":"42","isEnhanceReminder":true}.
        JsonObject callParams = new JsonObject();
        callParams.addProperty("command", SCHEDULE_COMMAND_VALUE);
        callParams.addProperty("eventId", eventId);
        callParams.addProperty("isEnhanceReminder", isEnhanceReminder);

        JsonObject jsonValue = new JsonObject();
        jsonValue.add("callParams", callParams);
        jsonValue.addProperty("action", CALENDAR_ACTION);
        jsonValue.addProperty("callParamsType", CALL_PARAMS_TYPE);
        jsonValue.addProperty("format", FORMAT_VALUE);

        Payload payload = new Payload();
        payload.setJsonObject(jsonValue);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        // The namespace and name are the same as MessengerAction's, so both messages travel as the
        // same directive type and differ only in their payload.
        Header header = new Header();
        header.setNamespace(NAMESPACE);
        header.setName(NAME);
        headerPayload.setHeader(header);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);

        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        VaLog.logIfEnabled(TAG, GsonUtils.toJson(message));
        return message;
    }
}
