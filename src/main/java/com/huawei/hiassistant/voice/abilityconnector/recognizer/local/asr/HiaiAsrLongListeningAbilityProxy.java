/*
 * Long-listening variant that reuses the parent's recognizer and listener. It initializes the
 * recognizer with scenario_type 1 instead of engine_mode 0 and reduces hot-word updates to a log
 * line. Start, audio, stop, cancel and destroy behave as in the parent.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Asr ability proxy for long listening mode
 *
 */
public class HiaiAsrLongListeningAbilityProxy extends HiaiAsrAbilityProxy {

    private static final String TAG = "HiaiAsrLongListeningAbilityProxy";

    public AsrRecognizer longListeningRecognizer;

    public AsrListener longListeningListener;

    public HiaiAsrLongListeningAbilityProxy(AsrListener listener) {
        super(listener);
        longListeningListener = listener;
        // Same object as the parent's recognizer field, so the parent's destroy releases it as
        // well.
        longListeningRecognizer = super.getRecognizer();
    }

    @Override
    public void initAsrEngine() {
        KitLog.info(TAG, "initEngine");
        final Intent intent = new Intent();
        intent.putExtra("scenario_type", 1);
        intent.putExtra("audio_src_type", 0);
        if (longListeningRecognizer != null) {
            longListeningRecognizer.destroy();
            longListeningRecognizer.init(intent, longListeningListener);
        }
    }

    @Override
    public void updateHotWords(Session session, String appVisiblesInfoStr) {
        KitLog.info(TAG, "updateHotWords");
    }

}
