/*
 * Engine contract behind AsrRecognizer: lifecycle, audio, parameter and lexicon calls, plus params
 * update, user-data deletion, authentication, and engine-mode and region queries. AsrRecognizer
 * forwards only the first eight.
 */
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

/**
 * 语音识别引擎的SDK侧接口，AsrRecognizer 通过它调用具体引擎
 */
public interface ISdkAsrEngine {
    void init(Intent intent, AsrListener listener);

    void startListening(Intent intent);

    void stopListening();

    void cancel();

    void destroy();

    void writePcm(byte[] data, int length);

    void setParameter(Intent extra);

    void updateLexicon(Intent intent);

    void updateParams(Intent intent);

    void deleteUserData(Intent intent, AsrListener listener);

    void authenticate(Intent intent);

    int getEngineMode();

    Bundle getRegion();
}
