/*
 * Receives the training helper's results on its handler's thread, one method for each engine
 * message; methods that take a Message get the boxed payload in obj, and onMicClickable comes
 * straight from the engine callback.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Message;

public interface OneShotTrainingListener {
    void onTrainingStatusStart();

    void onTrainingStatusReady();

    void onTrainingStatusPartial(Message msg);

    void onTrainingStatusDone();

    void onTrainingStatusFail(Message msg);

    void onProcessVolumeChanged(Message msg);

    void onCommitCompleted();

    void onLoadEnd();

    void onTrainingStatusEnd();

    void onTrainingStatusLowScore(float score);

    void onMicClickable();

    void onEngineInit(boolean isLoading);

}
