/*
 * Runs a three-take voice enrollment on the shared HuaweiEngineWrapper singleton. create registers
 * a speech listener and an enroll listener on the wrapper, then initializes it with the key phrase
 * in enroll mode. startEnroll starts audio and asks for the next take, and the wrapper's
 * completion callbacks report progress through enrollListener. The inherited enrollPos counter
 * ties these steps together: startEnroll advances it, a success at 3 finishes enrollment, and a
 * failed take steps it back so that take is recorded again.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.wakeup.engine.EnrollEngineInterface;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupSettings;

import java.lang.ref.WeakReference;

/**
 * 功能描述
 * 引擎管理类的封装, 进行引擎会话的创建,引擎控制,反馈处理，以及其他配置参数维护等。
 */
public class HuaweiEnrollEngine extends BaseHuaweiEnrollEngine implements EnrollEngineInterface {
    /**
     * Key phrase of the last create that reached the wrapper; a later create with an equal phrase
     * is skipped while the wrapper exists.
     */
    public String mKeyPhrase;

    public HuaweiEngineWrapper.EnrollListener mEnrollWrapperListener;

    public BaseHuaweiEngineWrapper.SpeechListener mSpeechListener = new SpeechListenerEx();

    public HuaweiEnrollEngine(Context context) {
        super(context);
        // The context is held only weakly, so callbacks may pass null to saveEngineConfigVersion
        // and handleErrCode once it has been collected.
        this.mEnrollWrapperListener = new EnrollListenerEx(context);
    }

    /**
     * engineWrapper create
     *
     * @param keyPhrase keyphrase
     */
    @Override
    public void create(Context context, String keyPhrase, String country) {
        Logger.debug("HuaweiEnrollEngine", "create with country " + country);
        if (this.engineWrapper != null && mKeyPhrase != null && mKeyPhrase.equals(keyPhrase)) {
            Logger.warn("HuaweiEnrollEngine", "engine already created");
            return;
        }
        // An empty phrase returns early only when a listener is set to receive onReady, and the
        // wrapper is not created.
        if (TextUtils.isEmpty(keyPhrase) && this.enrollListener != null) {
            Logger.warn("HuaweiEnrollEngine", "keyPhrase is null");
            this.enrollListener.onReady();
            return;
        }
        mKeyPhrase = keyPhrase;
        this.engineWrapper = HuaweiEngineWrapper.getInstance();
        this.engineWrapper.addSpeechListener("HuaweiEnrollEngine", this.mSpeechListener);
        this.engineWrapper.setEnrollListener(this.mEnrollWrapperListener);
        // The final true selects enrollment initialization; the wakeup engine passes false to the
        // same singleton.
        this.engineWrapper.init(context, keyPhrase, country, true);
    }

    @Override
    public String getEngineConfigVersion(Context context) {
        if (this.engineWrapper != null) {
            return this.engineWrapper.getVersion(context);
        }
        // Returns an empty string before create, never null.
        return "";
    }

    @Override
    public void saveEngineConfigVersion(Context context) {
        if (this.engineWrapper != null) {
            String version = this.engineWrapper.getVersion(context);
            // Runs after the third successful take and again after commit completes.
            WakeupSettings.setEngineElvisVersion(version);
            Logger.info("HuaweiEnrollEngine", "saveEngineConfigVersion: " + version);
        }
    }

    @Override
    public void setSensitivityParameter(String level) {
        if (this.engineWrapper != null) {
            this.engineWrapper.setSensitivityParameter(level);
        }
    }

    @Override
    public void setVprStatus(Context context, boolean isSettingOpened) {
        if (this.engineWrapper != null) {
            this.engineWrapper.setVprStatus(context, isSettingOpened);
        }
    }

    @Override
    public void startEnroll() {
        if (this.engineWrapper == null) {
            return;
        }
        this.engineWrapper.startAudio();
        // onStart fires only before the first take, while enrollPos is still 0.
        if (enrollPos == 0 && this.enrollListener != null) {
            this.enrollListener.onStart();
        }
        // From 0, three calls request takes 1, 2 and 3, and only take 3 is flagged as the last.
        // After a failed take the callback decrements enrollPos, so the next call requests the
        // same take number again.
        enrollPos++;
        // 第3遍为最后一遍录制
        if (enrollPos != 3) {
            this.engineWrapper.startEnrollment(enrollPos, false);
        } else {
            this.engineWrapper.startEnrollment(enrollPos, true);
        }
    }

    /**
     * SpeechListener for enrollment
     */
    private class SpeechListenerEx extends BaseHuaweiEnrollEngine.BaseSpeechListenerEx {
        @Override
        public boolean onBuffer(byte[] buf, boolean vad) {
            // Audio buffers are not handled during enrollment; returns false for each one.
            return false;
        }

        @Override
        public void onEndOfSpeech() {
            Logger.info("HuaweiEnrollEngine", "onEndOfSpeech");
        }

        @Override
        public void onStartOfSpeech() {
            Logger.info("HuaweiEnrollEngine", "onStartOfSpeech");
        }
    }

    /**
     * EnrollListener
     */
    private class EnrollListenerEx implements HuaweiEngineWrapper.EnrollListener {
        public WeakReference<Context> weakReference;

        public EnrollListenerEx(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onCommitEnrollmentComplete() {
            Logger.info("HuaweiEnrollEngine", "onCommitEnrollmentComplete");
            // Commit completion always reports success; no failure path reaches this listener.
            HuaweiEnrollEngine.this.saveEngineConfigVersion(weakReference.get());
            if (HuaweiEnrollEngine.this.enrollListener != null) {
                HuaweiEnrollEngine.this.enrollListener.onCommitCompleted(true);
            }
        }

        @Override
        public void onEnrollmentComplete(boolean success, int errCode, String enrollInfo) {
            Logger.info("HuaweiEnrollEngine",
                    "onEnrollmentComplete succ:" + success + ", errCode:" + errCode + ", enrollInfo: "
                            + enrollInfo);
            if (HuaweiEnrollEngine.this.engineWrapper != null) {
                // Audio is stopped for every result, success or failure, so each take needs a
                // fresh startEnroll.
                HuaweiEnrollEngine.this.engineWrapper.stopAudio();
            }
            if (success) {
                // Example: success with enrollPos 1 or 2 gives onPartial(1) or onPartial(2); with
                // 3 it saves the version, then calls onEnd and onDone(true, 0.0f).
                if (HuaweiEnrollEngine.this.enrollPos == 3) {
                    HuaweiEnrollEngine.this.saveEngineConfigVersion(weakReference.get());
                    // 3遍全部完成才会回调
                    if (HuaweiEnrollEngine.this.enrollListener != null) {
                        HuaweiEnrollEngine.this.enrollListener.onEnd();
                        HuaweiEnrollEngine.this.enrollListener.onDone(true, 0.0f);
                    }
                } else {
                    if (HuaweiEnrollEngine.this.enrollListener != null) {
                        HuaweiEnrollEngine.this.enrollListener.onPartial(HuaweiEnrollEngine.this.enrollPos);
                    }
                }
            } else {
                // Never goes below zero; a failure on take 2 sets enrollPos back to 1, so the next
                // startEnroll retries take 2. The error code is passed to handleErrCode.
                if (HuaweiEnrollEngine.this.enrollPos > 0) {
                    HuaweiEnrollEngine.this.enrollPos--;
                }
                HuaweiEnrollEngine.this.handleErrCode(weakReference.get(), errCode);
            }
        }
    }
}
