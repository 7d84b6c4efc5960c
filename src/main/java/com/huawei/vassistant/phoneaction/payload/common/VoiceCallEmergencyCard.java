package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Communication.EmergencyCard, and the card that counts down before an emergency call.
 */
public class VoiceCallEmergencyCard extends Payload {
    /**
     * name shown on the card
     */
    public String name;

    /**
     * emergency number
     */
    public String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
