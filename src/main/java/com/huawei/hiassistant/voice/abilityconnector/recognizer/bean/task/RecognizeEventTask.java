/*
 * Task whose execute sends a full-duplex recognize event for its session and always returns true.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

public class RecognizeEventTask extends AbstractCachedTask {
    @Override
    public boolean execute() {
        recognizeAbilityInterface.sendFullDuplexRecognizeEvent(session);
        return true;
    }
}
