package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Reminder.JumpToAlarm: opens the clock's alarm page; it carries nothing the action reads.
 */
public class AlarmJumpPayload extends Payload {
}
