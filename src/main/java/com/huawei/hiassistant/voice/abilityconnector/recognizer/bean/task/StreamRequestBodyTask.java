/*
 * Task that carries an Intent and, on execute, passes it with the session as a full-duplex stream
 * request body event, always returning true.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import android.content.Intent;

public class StreamRequestBodyTask extends AbstractCachedTask {
    public Intent intent;

    @Override
    public boolean execute() {
        recognizeAbilityInterface.sendFullDuplexStreamRequestBodyEvent(session, intent);
        return true;
    }

    /**
     * Sets intent.
     *
     * @param intent the intent
     * @return this task
     */
    public StreamRequestBodyTask setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }
}
