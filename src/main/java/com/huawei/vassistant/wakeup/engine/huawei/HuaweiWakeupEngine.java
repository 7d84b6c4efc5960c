/*
 * Runs wakeup detection on the shared HuaweiEngineWrapper singleton, initialized in non-enroll
 * mode with the stored trigger phrase and wakeup country. start can be called before the wrapper
 * reports initialization, so it stores the audio mode and a pending flag, and onInit replays them
 * once init succeeds. InnerWakeupListener receives detection results, parses the CmdWords field of
 * the message and tells secondaryWakeupListener whether the wakeup counts. On an engine error,
 * audio is stopped, recognition cancelled and the sound trigger re-activated.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.wakeup.engine.WakeupEngineInterface;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述
 * 进行引擎会话创建、引擎控制、反馈处理，以及其他配置参数的创建
 */
public class HuaweiWakeupEngine extends BaseHuaweiWakeupEngine implements WakeupEngineInterface {
    /**
     * Audio mode saved by an early start; read only while mStartPending is true.
     */
    public int mPendingAudioMode;
    public boolean mStartPending;
    /**
     * Set by a successful onInit; until then start only queues its request.
     */
    public boolean mEngineReady;

    public HuaweiEngineWrapper.WakeupListener engineWakeupListener = new InnerWakeupListener();
    public BaseHuaweiEngineWrapper.SpeechListener wakeupSpeechListener = new BaseWakeupSpeechListener() {
        @Override
        public void onError(int errCode) {
            Logger.error("HuaweiWakeupEngine", "onError errCode: " + errCode);
            // Ends the current session on the callback thread, then re-enables the sound trigger.
            HuaweiWakeupEngine.this.stopOneshot();
            WakeupUtils.activateSoundTrigger(true);
        }

        @Override
        public void onInit(boolean succ, int errCode) {
            Logger.info("HuaweiWakeupEngine", "onInit success: " + succ + ", errCode: " + errCode);
            if (succ) {
                HuaweiWakeupEngine.this.mEngineReady = true;
                // Replays an early start in the same order as start, recognition before audio, and
                // clears the flag so it runs once. A failed init leaves the request pending and
                // the engine not ready.
                if (HuaweiWakeupEngine.this.engineWrapper != null && mStartPending) {
                    HuaweiWakeupEngine.this.engineWrapper.startRecognition();
                    HuaweiWakeupEngine.this.engineWrapper.startAudio(HuaweiWakeupEngine.this.mPendingAudioMode);
                    mStartPending = false;
                }
            }
        }
    };

    @Override
    public void create(Context context, int processNum, String country) {
        Logger.info("HuaweiWakeupEngine", "create");
        // Any existing wrapper blocks re-creation, whatever the phrase; the phrase and country
        // come from settings, not from the arguments.
        if (this.engineWrapper != null) {
            Logger.warn("HuaweiWakeupEngine", "engine already created");
            return;
        }

        this.engineWrapper = HuaweiEngineWrapper.getInstance();
        // initialize engine
        this.engineWrapper.addSpeechListener("HuaweiWakeupEngine", this.wakeupSpeechListener);
        this.engineWrapper.setWakeupListener(this.engineWakeupListener);
        // false selects wakeup rather than enrollment initialization.
        this.engineWrapper.init(context, WakeupSettings.getTriggerPhrase(),
                RegionWakeupUtils.getWakeupCountry(), false);
    }

    @Override
    public boolean isSupportCountryModel(String countryStr) {
        if (this.engineWrapper != null) {
            return this.engineWrapper.isSupportCountryModel(countryStr);
        }
        // Reports no support until create has set the wrapper.
        return false;
    }

    @Override
    public void setSensitivityParameter(String level) {
        if (this.engineWrapper != null) {
            this.engineWrapper.setSensitivityParameter(level);
        }
    }

    /**
     * start
     * 唤醒引擎开始识别
     */
    @Override
    public void start(int audioMode) {
        // Without a wrapper the request is dropped, not queued.
        if (this.engineWrapper != null) {
            if (mEngineReady) {
                this.engineWrapper.startRecognition();
                this.engineWrapper.startAudio(audioMode);
            } else {
                // 引擎未初始化完成, 暂存参数, 在onInit成功后再启动
                mPendingAudioMode = audioMode;
                // A second start before init overwrites the saved mode, so only the latest mode is
                // used.
                mStartPending = true;
            }
        }
    }

    /**
     * stopOneshot
     * 停止音频并取消识别
     */
    @Override
    public void stopOneshot() {
        Logger.info("HuaweiWakeupEngine", "stopOneshot");
        if (engineWrapper != null) {
            // Audio stops before recognition is cancelled, on the calling thread.
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
        }
    }

    public final void stopAudioAndCancelRecognition() {
        Logger.info("HuaweiWakeupEngine", "stopAudioAndCancelRecognition");
        if (engineWrapper == null) {
            Logger.warn("HuaweiWakeupEngine", "mEngineWrapper is null");
            return;
        }
        // Same steps as stopOneshot, but on the pool, so this returns before audio stops; the
        // wrapper is re-read on the pool thread.
        AppExecutors.multiThreadPool.execute(() -> {
            if (HuaweiWakeupEngine.this.engineWrapper != null) {
                HuaweiWakeupEngine.this.engineWrapper.stopAudio();
                HuaweiWakeupEngine.this.engineWrapper.cancelRecognition();
            }
        }, "HuaweiWakeupEngine");
    }

    /**
     * 从识别结果中取出CmdWords字段
     *
     * @param asrResult 原始消息
     * @return CmdWords 的值
     */
    public final String extractCmdWords(String asrResult) {
        // Returns an empty string for empty input, malformed JSON or a missing field. Example:
        // {"CmdWords":"hi"} gives "hi".
        if (TextUtils.isEmpty(asrResult)) {
            Logger.error("HuaweiWakeupEngine", "asrResult is empty");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(asrResult);
                String result = jsonObject.optString("CmdWords");
                // Removal changes only this local object, not asrResult.
                jsonObject.remove("CmdWords");
                return result;
            } catch (JSONException e) {
                Logger.error("HuaweiWakeupEngine", "onPhraseDetected JSONException");
            }
        }
        return "";
    }

    /**
     * 内部类: WakeupListener
     *
     */
    private class InnerWakeupListener implements HuaweiEngineWrapper.WakeupListener {

        @Override
        public void onPhraseDetected(boolean result, String keyPhrase, String msg) {
            Logger.info("HuaweiWakeupEngine", "onPhraseDetected:" + result + ", asrResult:" + msg);
            // A rejected detection stops the session asynchronously and reports false with the key
            // phrase.
            if (!result) {
                HuaweiWakeupEngine.this.stopAudioAndCancelRecognition();
                HuaweiWakeupEngine.this.secondaryWakeupListener.onWakeup(false, keyPhrase);
                return;
            }
            // A successful detection whose CmdWords differ from the key phrase gets no callback,
            // and audio is not stopped here.
            String cmdWords = HuaweiWakeupEngine.this.extractCmdWords(msg);
            // CmdWords为空或与唤醒词一致时才回调唤醒成功
            if (TextUtils.isEmpty(cmdWords) || TextUtils.equals(cmdWords, keyPhrase)) {
                HuaweiWakeupEngine.this.secondaryWakeupListener.onWakeup(true, keyPhrase);
            }
        }
    }
}
