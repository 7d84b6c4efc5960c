/*
 * Fallback implementation of the recognizer interface with no engine behind it. Each method only
 * logs an error, so nothing is started, buffered or released, and callers get no recognition
 * results.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * 兜底的空实现类, 每次调用只记录错误日志
 *
 */
public class PseudoHiaiAsrAbilityProxy implements HiaiAsrAbilityInterface {
    private static final String TAG = "PseudoHiaiAsrAbilityProxy";

    @Override
    public void initAsrEngine() {
        KitLog.error(TAG, "initAsrEngine unexpected method call");
    }

    @Override
    public void startRecognize(Session session, Intent recognizeIntent) {
        KitLog.error(TAG, "startRecognize unexpected method call");
    }

    @Override
    public void writeAudio(byte[] pcm) {
        KitLog.error(TAG, "writeAudio unexpected method call");
    }

    @Override
    public void stopRecognize() {
        KitLog.error(TAG, "stopRecognize unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy unexpected method call");
    }

    @Override
    public void updateLexicon(List<String> contactList) {
        KitLog.error(TAG, "updateLexicon unexpected method call");
    }

    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished unexpected method call");
        return false;
    }
}
