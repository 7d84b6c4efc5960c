/*
 * Lists UI display and SDK callback message kinds and pairs each constant with a camelCase message
 * name and a namespace that groups it. Nine constants fall under UiDisplay, eleven under
 * SdkCallback and nine under SdkTtsCallback.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

/**
 * MessageType class.
 *
 */
public enum UiMessageType {

    /**
     * The first string is what getName returns. For example, CARD_DISPLAY.getName() gives
     * "cardDisplay", while the enum's built-in name() still gives "CARD_DISPLAY".
     */
    CARD_DISPLAY("cardDisplay", "UiDisplay"),
    DATA_DISPLAY("dataDisplay", "UiDisplay"),
    ASR_TEXT_DISPLAY("asrTextDisplay", "UiDisplay"),
    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay", "UiDisplay"),
    SYS_FLOW_STATE("sysFlowState", "UiDisplay"),
    CONTROL("control", "UiDisplay"),
    CHIPS_DISPLAY("chipsDisplay", "UiDisplay"),
    UI_BACKGROUD("uiBackground", "UiDisplay"),
    SHOW_CLICK_RESULT("showClickResult", "UiDisplay"),

    ON_INIT("onInit", "SdkCallback"),
    ON_INIT_ERROR("onInitError", "SdkCallback"),
    ON_RECOGNIZER_INIT("onRecognizerInit", "SdkCallback"),
    ON_RECOGNIZER_CANCEL("onRecognizerCancel", "SdkCallback"),
    START_RECORD("startRecord", "SdkCallback"),
    STOP_RECORD("stopRecord", "SdkCallback"),
    SPEECH_BEGIN("speechBegin", "SdkCallback"),
    SPEECH_END("speechEnd", "SdkCallback"),
    START_TEXT_RECOGNIZE("startTextRecognize", "SdkCallback"),
    RELEASE_ENGINE("releaseEngine", "SdkCallback"),
    INIT_ENGINE("initEngine", "SdkCallback"),
    ON_INIT_TTS_ENGINE("onInitTtsEngine", "SdkTtsCallback"),
    ON_TTS_COMPLETE("onTtsComplete", "SdkTtsCallback"),
    ON_TTS_START("onTtsStart", "SdkTtsCallback"),
    ON_TTS_TONE("onTtsTone", "SdkTtsCallback"),
    ON_TTS_ERROR("onTtsError", "SdkTtsCallback"),
    ON_TTS_DATA_PROGRESS("onTtsDataProgress", "SdkTtsCallback"),
    ON_TTS_DATA_FINISH("onTtsDataFinish", "SdkTtsCallback"),
    ON_PHONEME_PROGRESS("onPhonemeProgress", "SdkTtsCallback"),
    ON_PHONEME_FINISH("onPhonemeFinish", "SdkTtsCallback");

    /**
     * This public field is separate from Enum's own name, so code must call getName, not name(),
     * to get the camelCase string.
     */
    public String name;
    public String namespace;

    UiMessageType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }
}
