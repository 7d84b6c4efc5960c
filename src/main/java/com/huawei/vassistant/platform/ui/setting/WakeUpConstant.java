/*
 * A final class that only nests six static classes, each declaring no fields or methods.
 */
package com.huawei.vassistant.platform.ui.setting;

public final class WakeUpConstant {

    public static final class CustomReportType {
    }

    public static final class OobeReportType {
    }

    public static final class EnrollErrorCode {
    }

    public static final class PhraseErrorCode {
    }

    public static final class CustomWakeupEval {
    }

    public static final class SoundTriggerType {
    }
}
