/*
 * Feeds microphone audio to a HiAI AsrRecognizer for free wake-up and reports the outcome to a
 * FreeWakeupProxy.WakeupListener. The constructor acquires the recognizer from
 * HiaiAsrAbilityManager. initAsrEngine re-initialises it with an AsrResultListener, and
 * startRecognize begins listening. writeAudio pairs incoming frames under bufferLock before
 * passing them on. Recognizer callbacks are posted to the WakeupCallback thread, where the ready
 * flag is set and the first recognised word is handed to the listener; destroy clears the flag and
 * releases the recognizer.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.AsrResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrAbilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 通过hiai能力实现的asr唤醒代理类
 */
public class AsrWakeupProxy implements HiaiAsrAbilityInterface {
    private static final String TAG = "HiaiAsrFreeWakeUpAbilityProxy";

    /**
     * Set to true only inside the posted onInit callback and back to false by destroy; volatile,
     * so a write on the callback thread is visible to callers of isInitEngineFinished on other
     * threads.
     */
    public volatile boolean engineFinished = false;

    public FreeWakeupProxy.WakeupListener wakeupListener;

    public AsrRecognizer recognizer;

    // 将两个frame合为一体后再送入asr进行识别
    public List<byte[]> audioBuffer = new ArrayList<byte[]>(1);

    /**
     * Guards audioBuffer so concurrent writeAudio calls cannot interleave the add, pair and clear
     * steps.
     */
    public final Object bufferLock = new Object();

    public AsrWakeupProxy(FreeWakeupProxy.WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
        // All later uses null-check recognizer, so a null from acquire turns init, listening and
        // audio writes into no-ops.
        recognizer = HiaiAsrAbilityManager.getInstance().acquire(1);
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        engineFinished = false;
        // Only the flag is reset here; release is called with the same argument the constructor
        // passed to acquire.
        HiaiAsrAbilityManager.getInstance().release(1);
    }

    @Override
    public void initAsrEngine() {
        KitLog.info(TAG, "initEngine");
        Intent intent = new Intent();
        intent.putExtra("scenario_type", 1);
        intent.putExtra("audio_src_type", 0);
        // With no recognizer nothing is initialised, so onInit never fires and the ASR side never
        // reports ready to the listener.
        if (recognizer != null) {
            // 如果初始化过，则重新启动之前先关闭
            recognizer.destroy();
            // Readiness is not known on return; the engine reports back through
            // AsrResultListener.onInit, which sets engineFinished asynchronously.
            recognizer.init(intent, new AsrResultListener());
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineFinished;
    }

    @Override
    public void startRecognize(Session session, Intent skillIntent) {
        KitLog.debug(TAG, "startListening");
        if (recognizer != null) {
            // The session argument is ignored; listening is driven only by skillIntent, and usage
            // is reported only when a recognizer exists.
            recognizer.startListening(skillIntent);
            OperationReportUtils.getInstance().reportDataUpstream("1", "voice");
        }
    }

    @Override
    public void cancelRecognize() {
        // do nothing
    }

    @Override
    public void stopRecognize() {
        // do nothing
    }

    @Override
    public void updateLexicon(List<String> word) {
        // do nothing
    }

    /**
     * Frames are sent in pairs: the first waits in audioBuffer, and the second triggers one
     * combined write. For example, two 640-byte frames produce a single 1280-byte writePcm call,
     * and an odd final frame stays buffered until the next call.
     */
    @Override
    public void writeAudio(byte[] audio) {
        synchronized (bufferLock) {
            audioBuffer.add(audio);
            if (audioBuffer.size() >= 2) {
                byte[] paddingAudio = concatBytes(audioBuffer.get(0), audioBuffer.get(1));
                if (recognizer != null) {
                    recognizer.writePcm(paddingAudio, paddingAudio.length);
                }
                // Cleared even when recognizer is null, so pairs are dropped rather than
                // accumulated while there is no engine.
                audioBuffer.clear();
            }
        }
    }

    /**
     * Sizes the output from the sum of all input lengths, then copies each array at the running
     * offset; inputs of 3 and 5 bytes give 8 bytes, with the second copied from index 3.
     */
    private byte[] concatBytes(byte[]... imgs) {
        int bytesLength = 0;
        for (byte[] img : imgs) {
            bytesLength += img.length;
        }
        byte[] bytes = new byte[bytesLength];
        int pos = 0;
        for (byte[] img : imgs) {
            int length = img.length;
            System.arraycopy(img, 0, bytes, pos, length);
            pos += length;
        }
        return bytes;
    }


    /**
     * Returns empty when the bundle is null or lacks key (both cases log the same warning), when
     * the JSON parses to null, or when the result list is null or empty. Otherwise it returns the
     * first result's word, which yields empty if that word is null.
     */
    private Optional<String> transferBundleToText(final Bundle data, final String key) {
        if (data == null || !data.containsKey(key)) {
            KitLog.warn(TAG, "data is null");
            return Optional.empty();
        }
        String text = null;
        String result = data.getString(key);
        KitLog.debug(TAG, "[transferBundleToText] result = [" + result + "]");
        AsrResult asrData = GsonUtils.toBean(result, AsrResult.class);
        if (asrData != null) {
            List<AsrResult.Result> resultList = asrData.getResults();
            if (resultList != null && resultList.size() > 0) {
                text = resultList.get(0).getWord();
            }
        }
        KitLog.debug(TAG, "[transferBundleToText] text = {}", text);
        return Optional.ofNullable(text);
    }

    /**
     * Each callback that does work posts it to the WakeupCallback thread, so engineFinished
     * updates and listener calls run in order on that thread rather than on the thread that
     * invoked the callback.
     */
    private class AsrResultListener implements AsrListener {
        @Override
        public void onInit(Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> {
                KitLog.info(TAG, "[mAsrListener.onInit]");
                // The flag is set before notifying, so a listener that checks isInitEngineFinished
                // during onInit already sees true.
                engineFinished = true;
                wakeupListener.onInit(FreeWakeupProxy.WakeupListener.TYPE_ASR);
            });
        }

        @Override
        public void onUpdateParams(Bundle bundle) {
        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onResults(final Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "[onResults]");
                // Only the final result is forwarded; an empty Optional (no bundle, key or word)
                // produces no listener call.
                Optional<String> asrResult = transferBundleToText(bundle, "results_recognition");
                asrResult.ifPresent(text -> wakeupListener.onAsrResult(text));
            });
        }

        @Override
        public void onPartialResults(final Bundle bundle) {
            AbilityConnectorThread.WakeupCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "[onPartialResults]");

                // 目前不对部分结果进行处理
                transferBundleToText(bundle, "results_partial");
            });
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
        }

        @Override
        public void onLexiconUpdated(String version, int errorCode) {
        }

        @Override
        public void onDeleteUserData(Bundle bundle) {
        }

        @Override
        public void onAuthenticate(Bundle bundle) {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }
    }
}
