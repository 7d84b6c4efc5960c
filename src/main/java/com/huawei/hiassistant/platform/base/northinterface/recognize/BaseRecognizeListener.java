/*
 * Provides a recognition callback base class whose methods have default bodies, so a subclass
 * overrides only the events it cares about. Each default logs the event name and otherwise does
 * nothing. onVolumeGet is the exception: its body is empty.
 */
package com.huawei.hiassistant.platform.base.northinterface.recognize;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

public class BaseRecognizeListener {
    public static final String TAG = "BaseRecognizeListener";

    public void onInit() {
        KitLog.debug(TAG, "onInit", new Object[0]);
    }

    public void onRecordStart() {
        KitLog.debug(TAG, "onRecordStart", new Object[0]);
    }

    public void onRecordEnd() {
        KitLog.debug(TAG, "onRecordEnd", new Object[0]);
    }

    public void onPartialResult(VoiceKitMessage result) {
        KitLog.debug(TAG, "onPartialResult", new Object[0]);
    }

    public void onResult(VoiceKitMessage result) {
        KitLog.debug(TAG, "onResult", new Object[0]);
    }

    /**
     * This is the only callback that logs at error level, formatting the code and description as
     * "onError::<code>#<description>" with Locale.ROOT so the output does not depend on the device
     * locale.
     */
    public void onError(int errorNo, String description) {
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorNo, description));
    }

    public void onCancel() {
        KitLog.debug(TAG, "onCancel", new Object[0]);
    }

    /**
     * Speech start and end log at info level, while the remaining events log at debug level.
     */
    public void onSpeechStart() {
        KitLog.info(TAG, "onSpeechStart");
    }

    public void onSpeechEnd() {
        KitLog.info(TAG, "onSpeechEnd");
    }

    public void startRecord() {
        KitLog.debug(TAG, "startRecord", new Object[0]);
    }

    public void stopRecord() {
        KitLog.debug(TAG, "stopRecord", new Object[0]);
    }

    public void onUploadWakeupResult(int result) {
        KitLog.debug(TAG, "onUploadWakeupResult {}", Integer.valueOf(result));
    }

    /**
     * The default body is empty, so volume updates are ignored unless a subclass overrides this
     * method.
     */
    public void onVolumeGet(int volume) {
    }
}
