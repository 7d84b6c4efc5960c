/*
 * Gives every RecognizeListener callback a default body that only writes a log line, so a subclass
 * can override just the callbacks it needs and inherit quiet no-ops for the rest. Speech start and
 * end log at info level, errors at error level, and most other events at debug level.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * 识别回调接口
 */
public class BaseRecognizeListener implements RecognizeListener {
    public static final String TAG = "BaseRecognizeListener";

    @Override
    public void onSpeechStart(Session session) {
        KitLog.info(TAG, "onSpeechStart!!");
    }

    @Override
    public void onSpeechEnd(Session session) {
        KitLog.info(TAG, "onSpeechEnd!!");
    }

    @Override
    public void onEventResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onEventResult!!");
    }

    @Override
    public void onPartialResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onPartialResult!!");
    }

    @Override
    public void onResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onResult!!");
    }

    @Override
    public void onVolumeGet(int volume) {
        KitLog.debug(TAG, "onVolumeGet!!");
    }

    @Override
    public void onInit() {
        KitLog.debug(TAG, "onInit!!");
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorInfo.getErrorCode(), errorInfo.getErrorMsg()));
    }

    @Override
    public void onUploadWakeupResult(int status) {
        KitLog.debug(TAG, "onUploadWakeupResult!!");
    }

    @Override
    public void onAsrWaiting(Session session) {
        KitLog.debug(TAG, "onAsrWaiting!!");
    }

    @Override
    public void onDmWaiting(Session session) {
        KitLog.debug(TAG, "onDmWaiting!!");
    }

    /**
     * Unlike the other callbacks, this one and onHiaiNluResult log nothing, so a call that is not
     * overridden leaves no trace.
     */
    @Override
    public void onHiaiAsrResult(Session session, String result) {
    }

    @Override
    public void onHiaiNluResult(String result) {
    }

    @Override
    public void onHiaiNluNoIntentsResult(String result) {
        KitLog.debug(TAG, "onHiaiNluNoIntentsResult!!");
    }
}
