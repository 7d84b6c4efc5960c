/*
 * Lists the main bus events. Each constant reports its alias as its type when one was given, and
 * its name otherwise. findEvent and toString both go through that type, so aliased events are
 * known by their alias string.
 */
package com.huawei.vassistant.base.messagebus.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum VaEvent implements VaEventInterface {
    NONE,
    // 错误码
    CTL_KIT_ERROR_CODE,
    // 打开识别蒙版
    ON_RECOGNIZER_INIT,
    // 开始录音
    START_RECORD, STOP_RECORD, SPEECH_BEGIN, SPEECH_END, ON_RECOGNIZER_CANCEL,
    // TTS回调
    ON_TTS_START, ON_TTS_COMPLETE, ON_TTS_ERROR, ON_TTS_DATA_PROGRESS, ON_TTS_DATA_FINISH, ON_INIT_TTS_ENGINE,
    // 卡片展示
    CARD_DISPLAY("cardDisplay"),
    CHIPS_DISPLAY("chipsDisplay"),
    // 状态监听
    SYS_FLOW_STATE("sysFlowState"),
    // 语音识别中文字监听
    ASR_TEXT_DISPLAY("asrTextDisplay"),
    CONTROL("control"), // 一般指令操作
    RELEASE_ENGINE("releaseEngine"), // 释放引擎
    START_TEXT_RECOGNIZE("startTextRecognize"), // 发起文本识别
    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay"), // 语音识别音量动效
    UI_BACKGROUD("uiBackground"), // 打开ui前的高斯模糊
    ON_INIT("onInit"),
    ON_INIT_ERROR("onInitError"),
    // 上传唤醒识别管道结果
    UPLOAD_WAKEUP_RESULT,
    // 识别初始化结果回调
    RECOGNIZE_RESULT,
    INIT_ENGINE("initEngine");

    public String aliasName;

    /**
     * Constants declared without an argument get an empty alias, so type() falls back to name().
     */
    VaEvent() {
        this("");
    }

    VaEvent(String aliasName) {
        this.aliasName = aliasName;
    }

    public static VaEvent findEvent(String type) {
        VaEvent[] vaEvents = VaEvent.values();
        for (VaEvent va : vaEvents) {
            // Matches against type(), not name(): "cardDisplay" returns CARD_DISPLAY, while
            // "CARD_DISPLAY" matches nothing and returns NONE.
            if (va.type().equals(type)) {
                return va;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return type();
    }

    @NonNull
    @Override
    public String type() {
        // TextUtils.isEmpty also treats null as empty, so a null alias falls back to the name as
        // well.
        return TextUtils.isEmpty(aliasName) ? name() : aliasName;
    }
}
