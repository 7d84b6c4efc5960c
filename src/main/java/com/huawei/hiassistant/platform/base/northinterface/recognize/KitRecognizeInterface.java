/*
 * Defines the control surface of a speech recognizer: set it up, start and stop recognition, feed
 * it audio, and push context, events and switches into it.
 */
package com.huawei.hiassistant.platform.base.northinterface.recognize;

import android.content.Intent;
import android.os.Bundle;

public interface KitRecognizeInterface {
    void cancelRecognize();

    Bundle checkFeatures(String features, Intent intent);

    String getHiVoiceAddress();

    /**
     * This is the only method in the interface that receives a BaseRecognizeListener.
     */
    void initRecognizeEngine(Intent intent, BaseRecognizeListener baseRecognizeListener);

    boolean isRecognizing();

    void startRecognize(Intent intent);

    void startRecognizeOnfullDuplexMod(Intent intent);

    void stopRecognize(Intent intent);

    void switchRealMachineTestMode(boolean isEnable, Bundle bundle, RealMachineTestListener realMachineTestListener);

    void updateEvent(String event);

    void updateSwitch(Intent intent);

    void updateVoiceContext(String voiceContext);

    void updateVoiceEvent(String voiceEvent);

    void writeAudio(byte[] audioData);

    /**
     * This default does nothing, so implementers may leave it out without breaking compilation.
     */
    default void prepareHttpsConnect(Intent intent) {
    }
}
