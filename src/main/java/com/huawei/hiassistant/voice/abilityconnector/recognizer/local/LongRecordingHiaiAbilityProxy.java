/*
 * Specializes HiaiAbilityProxy for long recording by installing its own ASR listener and NLU
 * callback and backing ASR with a long-listening ability. It also keeps the intent's wake-up type
 * in VoiceKitContext until destroy. ASR and NLU results are handed off to the recognize-callback
 * thread and forwarded to the external listener, which may be absent. ASR results go out as both a
 * partial display result and a HiAI ASR result. NLU results are sorted into an error, a no-intent
 * result or a normal result.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrLongListeningAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluAbilityProxy;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hiai ability proxy for long recording.
 *
 */
public class LongRecordingHiaiAbilityProxy extends HiaiAbilityProxy {
    public Optional<RecognizeListener> recognizeListener;

    public HiaiAsrListener asrCallback;

    public HiaiNluCallback nluCallback;

    /**
     * Wrapper class that recognizes listener events.
     *
     * @param hiaiListener external listener.
     */
    public LongRecordingHiaiAbilityProxy(RecognizeListener hiaiListener) {
        super(hiaiListener);
        // Wrapped in Optional so each callback can skip forwarding when no listener was supplied.
        recognizeListener = Optional.ofNullable(hiaiListener);
        // The same ASR listener instance is given to the base class and to the long-listening ASR
        // ability.
        asrCallback = new LongRecordingAsrListener();
        nluCallback = new NluCallback();
        super.setAsrListener(asrCallback);
        super.setNluCallback(new NluCallback());

        // subclass binding callback
        super.setAsrAbility(new HiaiAsrLongListeningAbilityProxy(asrCallback));
        super.setNluAbility(new HiaiNluAbilityProxy(nluCallback));
    }

    /**
     * Destroy the system resources.
     */
    @Override
    public void destroy() {
        super.destroy();
        // Removes the wake-up type stored by initRecognizeEngine so it does not outlive this
        // proxy.
        VoiceKitContext.getInstance().remove("wakeUpType");
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        super.initRecognizeEngine(intent);
        // A missing extra yields null, which is logged and passed to setParam as is.
        String wakeupType = intent.getStringExtra("wakeUpType");
        KitLog.debug("LongRecordingHiaiAbilityProxy", "wakeupType is {}", wakeupType);
        VoiceKitContext.getInstance().setParam("wakeUpType", wakeupType);
    }

    @Override
    public int getAbilityType() {
        return 4;
    }

    class LongRecordingAsrListener extends HiaiAbilityProxy.HiaiAsrListener {

        @Override
        public void onResults(Bundle results) {
            // Listener calls are posted to the recognize-callback thread instead of running on the
            // engine's callback thread.
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.info("LongRecordingHiaiAbilityProxy", "HiaiAsrLongListenerImpl [onResults]");
                // Missing recognition text becomes an empty string, both in the display message
                // and in the HiAI ASR result.
                Optional<String> asrText = parseAsrText(results, "results_recognition");
                VoiceKitMessage message = buildDisplayAsrMessage(asrText.orElse(""), false);
                message.setSession(buildHiaiSession(results));
                // The partial result is sent before the HiAI ASR result, and both carry the
                // session built from the same bundle.
                recognizeListener.ifPresent((evt) -> {
                    evt.onPartialResult(message);
                    evt.onHiaiAsrResult(message.getSession(), asrText.orElse(""));
                });
            });

        }
    }

    /**
     * The callback result of the subclass.
     */
    public class NluCallback extends HiaiNluCallback {
        @Override
        public void onNluResult(String result) throws RemoteException {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.info("LongRecordingHiaiAbilityProxy", "onNluResult");
                // A null or empty-object result is treated as local NLU error 5: the listener gets
                // the error and a fault record is reported. The fault report sits inside
                // ifPresent, so with no listener nothing is reported.
                if (result == null || "{}".equals(result)) {
                    recognizeListener.ifPresent(evt -> {
                        evt.onError(new ErrorInfo(5, ""));
                        OperationReportUtils.getInstance().getNluFaultRecord()
                                .setErrorCode(5).setDescription("local nlu error");
                        OperationReportUtils.getInstance().reportNluFault();
                    });
                } else if (!handleNluResult(result)) {
                    KitLog.debug("LongRecordingHiaiAbilityProxy", "nlu result no intent");
                    recognizeListener.ifPresent(evt -> evt.onHiaiNluNoIntentsResult(result));
                } else {
                    KitLog.debug("LongRecordingHiaiAbilityProxy", "onNluResult, nlu result is {}", result);
                    recognizeListener.ifPresent(evt -> evt.onHiaiNluResult(result));

                }
            });
        }

        /**
         * Returns true only when result parses and body.intentions is an array; getJSONObject and
         * getJSONArray throw JSONException on a missing or mistyped key, so those cases fall
         * through to false.
         */
        private boolean handleNluResult(String result) {
            try {
                JSONObject dlpObject = new JSONObject(result);
                JSONObject bodyObject = dlpObject.getJSONObject("body");
                return bodyObject.getJSONArray("intentions") != null;
            } catch (JSONException excp) {
                KitLog.error("LongRecordingHiaiAbilityProxy", "handle nlu result error");
            }
            return false;
        }
    }
}
