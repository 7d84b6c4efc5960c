/*
 * Names the phone-side message-bus units. type() returns each constant's own name, so
 * SOUND_CLONE.type() is "SOUND_CLONE".
 */
package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

/**
 * PhoneUnitName
 *
 */
public enum PhoneUnitName implements VaUnitNameInterface {
    /**
     * UI
     */
    VOICE_UI,

    /**
     * wakeup
     */
    WAKEUP,

    /**
     * call control
     */
    CALL_CONTROL,

    /**
     * drivemode
     */
    DRIVEMODE,

    /**
     * translate
     */
    TRANSLATION,

    /**
     * test view
     */
    TEST,

    /**
     * vdrive
     */
    VDRIVE,

    /**
     * reader
     */
    READER,

    /**
     * nuance
     */
    NUANCE,

    /**
     * caption
     */
    CAPTION,

    /**
     * sound clone
     */
    SOUND_CLONE;

    @Override
    public String type() {
        return name();
    }

    /**
     * Because toString delegates to type, logging and string concatenation show the same
     * identifier the bus uses.
     */
    @Override
    public String toString() {
        return type();
    }
}
