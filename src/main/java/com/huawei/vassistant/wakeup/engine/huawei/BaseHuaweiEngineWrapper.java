/*
 * Wraps one WakeupEngine instance and relays control calls to it: parameters, audio start and
 * stop, enrollment commit and cancel, recognition cancel and ASR status. Each forwarding method
 * becomes a logged no-op while the engine field is null, and getVersion fills that field lazily.
 * Engine callbacks travel the other way through the abstract inner listener. Audio, speech,
 * energy, init and error events go to every tagged SpeechListener in the map, and enrollment and
 * phrase-detection results go to the single enroll and wakeup listeners. Subclasses supply init,
 * release and the full re-enrollment entry point.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.hisi.wakeup.engine.ModelControllerListener;
import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.hisi.wakeup.engine.WakeupEngineListener;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RecordDataProcessor;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 华为唤醒引擎封装类
 *
 */
public abstract class BaseHuaweiEngineWrapper implements WakeupEngineWrapperInterface {
    /**
     * Shared by every log call here, including the default SpeechListener methods.
     */
    public static final String TAG = "HuaweiEngineWrapper";
    /**
     * Keyed by caller tag, and putting an existing tag replaces the earlier listener.
     * ConcurrentHashMap throws NullPointerException for a null tag or listener. Its iteration
     * order is unspecified, so the order of dispatch among listeners is not defined. A listener
     * added or removed during dispatch may or may not see the current event.
     */
    public ConcurrentHashMap<String, SpeechListener> speechListenerMap = new ConcurrentHashMap<>();
    /**
     * Enrollment and commit completions are silently dropped while this is null.
     */
    public HuaweiEngineWrapper.EnrollListener enrollListener;
    /**
     * Phrase-detection results are silently dropped while this is null.
     */
    public HuaweiEngineWrapper.WakeupListener wakeupListener;
    /**
     * Null until assigned, either by a subclass or lazily by getVersion; every forwarding method
     * checks it first.
     */
    public WakeupEngine wakeupEngine;
    /**
     * Reported as the current key phrase on each detection and read at callback time, so a change
     * before detection alters what the listener receives.
     */
    public String curKeyPhrase;

    /**
     * 设置语音唤醒引擎参数
     *
     * @param parmStr 参数字符串
     */
    public void setParameter(String parmStr) {
        Logger.info(TAG, "setParameter:" + parmStr);
        // Without an engine the parameter string is dropped, not stored, so an engine created
        // later never sees it.
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.setParameter(parmStr);
    }

    public void addSpeechListener(String tag, SpeechListener listener) {
        Logger.info(TAG, "addSpeechListener tag : " + tag + this.speechListenerMap.size());
        this.speechListenerMap.put(tag, listener);
    }

    public void removeSpeechListener(String tag) {
        Logger.info(TAG, "removeSpeechListener tag : " + tag + this.speechListenerMap.size());
        this.speechListenerMap.remove(tag);
    }

    @Override
    public void reEnrollmentSilenced(Context context, String phrase, ReEnrollmentListener listener) {
        Logger.info(TAG, "start reEnrollment");
        // Delegates to the subclass overload with isSilencedEnroll false and engine params built
        // for the current trigger phrase. The caller's listener is wrapped so that completion
        // reaches it as ReEnrollmentListener.onFinished.
        reEnrollmentSilenced(context, phrase, false,
            WakeupUtils.createWakeupEngineParams(context, false, true,
                WakeupSettings.getTriggerPhrase()), new ModelControllerListenerImpl(context, listener));
    }

    /**
     * 静默重训
     *
     * @param context 应用程序环境
     * @param expectedPhrases 重训的唤醒词
     * @param isSilencedEnroll 是否静默重训
     * @param engineParams 唤醒引擎参数
     * @param modelControllerListener 重训完成回调
     */
    public abstract void reEnrollmentSilenced(
        Context context, String expectedPhrases, boolean isSilencedEnroll,
        WakeupEngineParams engineParams, ModelControllerListener modelControllerListener);

    /**
     * 初始化
     *
     * @param context          应用程序环境
     * @param phrase           唤醒词
     * @param modelPath        模型路径
     * @param isFromEnrollment 是否从重训调init
     */
    public abstract void init(Context context, String phrase, String modelPath, boolean isFromEnrollment);

    /**
     * 释放唤醒引擎实例
     *
     * @param context 应用程序上下文环境
     */
    public abstract void release(Context context);

    public void cancelEnrollment() {
        Logger.info(TAG, "cancelEnrollment");
        if (isWakeupEngineNull()) {
            return;
        }

        wakeupEngine.cancelEnrollment();
    }

    public void cancelRecognition() {
        Logger.info(TAG, "cancelRecognition");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.cancelRecognition();
    }

    /**
     * 清空重训时的唤醒词的临时目录的文件
     *
     * @param context 应用程序上下文环境
     */
    public void clearReEnrollTmpDir(Context context) {
        try {
            // The path comes from the same flag pair (false, true) that the re-enrollment params
            // use.
            File file = new File(WakeupUtils.getTmpPath(context, false, true));
            if (!file.exists()) {
                Logger.warn(TAG, "tmpFile does not exists");
                return;
            }
            // Only the directory's contents are deleted; the directory itself stays.
            FileUtil.deleteChildren(file, null);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException");
        }
    }

    public void commitEnrollment() {
        Logger.info(TAG, "commitEnrollment");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.commitEnrollment();
    }

    @Override
    public String getVersion(Context context) {
        // This flag pair (true, false) differs from the one re-enrollment uses.
        WakeupEngineParams engineParams = WakeupUtils.createWakeupEngineParams(context, true, false,
            WakeupSettings.getTriggerPhrase());
        // Side effect: calling getVersion before any subclass sets the field leaves this instance
        // in it, so later forwarding calls act on it.
        if (wakeupEngine == null) {
            wakeupEngine = WakeupEngine.getInstance(engineParams, WakeupUtils.isOverseaVersion);
        }
        // If getInstance also yields null, the version is reported as an empty string.
        if (isWakeupEngineNull()) {
            return "";
        }
        return wakeupEngine.getModelInfo(engineParams);
    }

    public boolean isWakeupEngineNull() {
        // Logs an error on every check, so each skipped forwarding call leaves a log line.
        if (wakeupEngine == null) {
            Logger.error(TAG, "mWakeupEngine is null");
            return true;
        }
        return false;
    }

    @Override
    public void reEnrollmentWithClone(
        Context context, String phrase, ReEnrollmentListener listener, String[] srcPath, String dstPath) {
    }

    public void setWakeupListener(HuaweiEngineWrapper.WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
    }

    public void setEnrollListener(HuaweiEngineWrapper.EnrollListener enrollListener) {
        this.enrollListener = enrollListener;
    }

    public void startAudio(String pcmFile) {
        Logger.info(TAG, "startAudio from pcm");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startAudio(pcmFile);
    }

    public void stopAudio() {
        Logger.info(TAG, "stopAudio");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.stopAudio();
    }

    public void startAudio(int startSampleId) {
        Logger.info(TAG, "startAudio with session:" + startSampleId);
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startAudio(startSampleId);
    }

    public void startAudio() {
        Logger.info(TAG, "startAudio");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startAudio();
    }

    public void setAsrExecStatus(boolean isAsrStarted) {
        Logger.info(TAG, "setAsrExecStatus:" + isAsrStarted);
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.setAsrExecStatus(isAsrStarted);
    }

    class ModelControllerListenerImpl implements ModelControllerListener {
        public WeakReference<Context> contextRef;
        public ReEnrollmentListener reEnrollListener;

        public ModelControllerListenerImpl(Context context, ReEnrollmentListener reEnrollListener) {
            // Held weakly so that a pending re-enrollment does not keep the context alive. If the
            // context is collected first, completion only logs and onFinished is never called.
            this.contextRef = new WeakReference<>(context);
            this.reEnrollListener = reEnrollListener;
        }

        @Override
        public void onReEnrollComplete(boolean isSuccessful, boolean isCountryModel) {
            Logger.info(TAG, "onReEnrollComplete success:" + isSuccessful + ", isCountryModel:"
                + isCountryModel + ", context:" + contextRef.get());
            Optional.ofNullable(contextRef.get()).ifPresent(context -> {
                List<String> wakeupPhrases = new ArrayList<>();
                // A one-element list holding the trigger phrase as read at completion time, not at
                // the start of the re-enrollment.
                wakeupPhrases.add(WakeupSettings.getTriggerPhrase());
                // A null listener is skipped silently.
                if (reEnrollListener != null) {
                    reEnrollListener.onFinished(isSuccessful, wakeupPhrases,
                        WakeupUtils.getWakeupDspConfigPath(context), isCountryModel);
                }
            });
        }
    }

    // 依次分发音频数据，直到有监听者处理成功为止
    private boolean notifyOnBuffer(byte[] audioData, boolean validSession) {
        // Example: with listeners A returning false, B returning true and C, A and B are called, C
        // is not, and the method returns true. With an empty map it returns false.
        boolean isSuccessful = false;
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            if (!isSuccessful) {
                // Once one listener claims the buffer the loop keeps iterating but calls no one
                // else, so which listener wins depends on map order.
                isSuccessful = entry.getValue().onBuffer(audioData, validSession);
            }
        }
        return isSuccessful;
    }

    private void notifyOnStartAudio() {
        // Every listener is called, and an exception thrown by one stops the loop for those after
        // it.
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onStartAudio();
        }
    }

    private void notifyOnStopAudio() {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onStopAudio();
        }
    }

    private void notifyOnEndOfSpeech() {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onEndOfSpeech();
        }
    }

    private void notifyOnStartOfSpeech() {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onStartOfSpeech();
        }
    }

    private void notifyEnergyLevel(int curEnergy) {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onEnergyLevel(curEnergy);
        }
    }

    private void notifyEnrollAudioBuffer(byte[] audioData) {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onEnrollAudioBuffer(audioData);
        }
    }

    private void notifyInit(boolean isSuccessful, int ret) {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onInit(isSuccessful, ret);
        }
    }

    private void notifyError(int ret) {
        for (Map.Entry<String, SpeechListener> entry : this.speechListenerMap.entrySet()) {
            entry.getValue().onError(ret);
        }
    }

    /**
     * Session接口，应用层进行解析等处理
     */
    public interface SpeechListener {
        /**
         * 初始化结果的回调接口
         *
         * @param success 是否创建引擎成功，true - 成功
         * @param errorCode 错误码
         */
        default void onInit(boolean success, int errorCode) {
            Logger.warn(TAG, "default onInit");
        }

        /**
         * 录音开始的回调接口
         */
        default void onStartAudio() {
            Logger.warn(TAG, "default onStartAudio");
        }

        /**
         * 录音结束的回调接口
         */
        default void onStopAudio() {
            Logger.warn(TAG, "default onStopAudio");
        }

        /**
         * 语音结束的回调接口
         */
        default void onEndOfSpeech() {
            Logger.warn(TAG, "default onEndOfSpeech");
        }

        /**
         * 语音开始的回调接口
         */
        default void onStartOfSpeech() {
            Logger.warn(TAG, "default onStartOfSpeech");
        }

        /**
         * 音频能量监听接口
         *
         * @param level 音频等级
         */
        default void onEnergyLevel(int level) {
            Logger.warn(TAG, "default onEnergyLevel");
        }

        /**
         * 注册音频数据录制回调接口
         *
         * @param audioData pcm格式原始音频数据
         */
        default void onEnrollAudioBuffer(byte[] audioData) {
            Logger.warn(TAG, "default onEnrollAudioBuffer");
        }

        /**
         * 音频数据录制回调接口
         *
         * @param audioData pcm格式原始音频数据
         * @param sessionValid 是否是有效会话
         * @return 是否已处理该音频数据
         */
        default boolean onBuffer(byte[] audioData, boolean sessionValid) {
            // The default never claims a buffer, so a listener that does not override this never
            // stops dispatch to the others.
            return false;
        }

        /**
         * 错误回调接口
         *
         * @param errorCode 错误码
         */
        default void onError(int errorCode) {
            Logger.warn(TAG, "default onError");
        }
    }

    /**
     * Bridges WakeupEngineListener callbacks into this wrapper's listeners. Subclasses must
     * provide the wakeup and enroll report handlers.
     */
    protected abstract class AbsWakeupEngineListenerEx implements WakeupEngineListener {
        public AbsWakeupEngineListenerEx() {
        }

        @Override
        public void onInit(boolean success, int ret) {
            notifyInit(success, ret);
        }

        @Override
        public void onError(int ret) {
            notifyError(ret);
        }

        @Override
        public boolean onBuffer(byte[] buffer, boolean sessionValid) {
            return notifyOnBuffer(buffer, sessionValid);
        }

        @Override
        public abstract void onWakeupReport(String result);

        @Override
        public abstract void onEnrollReport(String reportStr);

        @Override
        public void onStartAudio() {
            notifyOnStartAudio();
        }

        @Override
        public void onStopAudio() {
            notifyOnStopAudio();
        }

        @Override
        public void onEndOfSpeech() {
            notifyOnEndOfSpeech();
        }

        @Override
        public void onStartOfSpeech() {
            notifyOnStartOfSpeech();
        }

        @Override
        public void onEnergyLevel(int validEnergyLevel) {
            // Listeners receive the level from RecordDataProcessor.toLevel, not the engine's raw
            // energy value.
            int volume = RecordDataProcessor.toLevel(validEnergyLevel);
            notifyEnergyLevel(volume);
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            notifyEnrollAudioBuffer(buffer);
        }

        @Override
        public void onEnrollmentComplete(boolean isSuccessful, int errCode, String phrase) {
            if (enrollListener != null) {
                enrollListener.onEnrollmentComplete(isSuccessful, errCode, phrase);
            }
        }

        @Override
        public void onCommitEnrollmentComplete(boolean notify) {
            // The engine's notify flag is not passed on; the enroll listener only learns that the
            // commit completed.
            if (enrollListener != null) {
                enrollListener.onCommitEnrollmentComplete();
            }
        }

        @Override
        public void onPhraseDetected(boolean isSuccessful) {
            if (wakeupListener != null) {
                // This overload carries no detected phrase, so null is passed as the third
                // argument and listeners must accept it.
                wakeupListener.onPhraseDetected(isSuccessful, curKeyPhrase, null);
            }
        }

        /**
         * 唤醒结果回调
         *
         * @param isSuccessful 是否识别到唤醒词
         * @param phrase       识别到的唤醒词
         */
        @Override
        public void onPhraseDetected(boolean isSuccessful, String phrase) {
            if (wakeupListener != null) {
                // Passes both the stored key phrase and the phrase the engine reported.
                wakeupListener.onPhraseDetected(isSuccessful, curKeyPhrase, phrase);
            }
        }

        @Override
        public void onPhraseEvaluation(boolean isSuccessful, int status) {
        }
    }

    /**
     * Receives the stored key phrase and the detected phrase, which is null when the engine used
     * the single-argument detection callback.
     */
    public interface BaseWakeupListener {
        void onPhraseDetected(boolean isSuccessful, String curKeyPhrase, String phrase);
    }

    /**
     * Receives enrollment results and commit completion, forwarded from the engine callbacks only
     * while the enroll listener is set.
     */
    public interface BaseEnrollListener {
        void onEnrollmentComplete(boolean isSuccessful, int errCode, String phrase);

        void onCommitEnrollmentComplete();
    }
}
