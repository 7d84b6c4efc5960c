/*
 * Bottom half of the face-to-face screen: it inflates its layout, binds the shared views and hooks
 * a long-click monitor to the recording button. Recording starts in one of two ways. A manual
 * press (onPressDown, then onLongClick to begin translation, with release handled in the base
 * class) or FACE_TO_FACE_START and FACE_TO_FACE_STOP messages on the message bus. Those messages
 * arrive through a weakly held listener that is registered between onStart and onStop.
 * micButtonModel keeps the last model given to setMicUnEnable, and stopRecord acts only when it
 * equals COMMAND_MODEL.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.TranslationEvent;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.lang.ref.WeakReference;

public class TranslationFaceToFaceBottomFragment extends TranslationFaceToFaceBaseFragment {
    private static final String TAG = "TranslationFaceToFaceBottomFragment";
    /**
     * Bound to the recording button in onCreateView and enabled or disabled together with it.
     */
    public LongClickMonitor longClickMonitor = null;
    public TranslationUiEventListener eventListener;
    /**
     * Last model passed to setMicUnEnable; stopRecord reads it to tell an event-started session
     * apart.
     */
    public MainContract.MicView.ButtonModel micButtonModel = MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM;
    /**
     * Sent to the presenter on every start; startRecord sets it to true and nothing in this class
     * sets it back to false.
     */
    public boolean forceUseSpeaker = false;

    private static class TranslationUiEventListener implements VaEventListener {
        /**
         * Held weakly so the bus registration does not keep the fragment reachable.
         */
        public WeakReference<TranslationFaceToFaceBottomFragment> fragmentRef;

        @Override
        public boolean isSticky(VaEventInterface event) {
            // Only the start event is reported to the bus as sticky.
            return event == TranslationEvent.FACE_TO_FACE_START;
        }

        private TranslationUiEventListener(TranslationFaceToFaceBottomFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(VaMessage message) {
            TranslationFaceToFaceBottomFragment fragment = fragmentRef.get();
            // Messages are dropped once the fragment is gone or detached from its activity, since
            // both are needed below.
            if (fragment == null) {
                VaLog.logWarning("TranslationUiEventListener", "face to face bottom invalid.");
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                VaLog.logWarning("TranslationUiEventListener", "face to face activity invalid.");
                return;
            }
            TranslationEvent msgType = TranslationEvent.findEvent(message.getEvent().type());
            VaLog.logIfEnabled("TranslationUiEventListener", "msgType：{}", msgType);
            switch (msgType) {
                case FACE_TO_FACE_START:
                    startRecordFromEvent(fragment);
                    // The screen stays on during event-driven recording; the stop event clears the
                    // flag.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case FACE_TO_FACE_STOP:
                    stopRecordFromEvent(fragment);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    VaLog.logWarning("TranslationUiEventListener", "ignored msgType：" + msgType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.logIfEnabled(TAG, "onCreateView.");
        View view = inflater.inflate(R.layout.translation_face_to_face_bottom, container, false);
        voiceBallContainer = view.findViewById(R.id.voice_ball_container);
        faceToFaceImgMic = view.findViewById(R.id.float_voice_animation_view);

        faceToFaceTextView = view.findViewById(R.id.tv_ori);
        faceToFaceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TranslationUtils.setAccessibilityForTextView(faceToFaceTextView);

        faceToFaceRecordingBtn = view.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(faceToFaceRecordingBtn);
        setButtonWidth(faceToFaceRecordingBtn);
        // Needs faceToFaceRecordingBtn, which is bound just above.
        initLongClickMonitor();
        setTextHint();

        // Runs after setTextHint, so a result passed in the arguments replaces the hint.
        updateInfo();
        // Created here but registered only in onStart, which the fragment lifecycle runs after
        // onCreateView.
        eventListener = new TranslationUiEventListener(this);
        return view;
    }

    @Override
    public void onLongClick() {
        VaLog.logIfEnabled(TAG, "onLongClick");
        if (mPresenter != null) {
            // Recording already began on press-down; the long press begins translation with the
            // current model.
            mPresenter.startTranslation(TranslationPrefs.getCurrentTranslationModel());
        }
    }

    @Override
    public void onPressDown() {
        VaLog.logIfEnabled(TAG, "onPressDown bottom mic");
        if (!preOnPressDown()) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.clearText();
            mPresenter.hideLoading();
            mPresenter.startAudioRecord();
            // Passes this panel's own model, which this class's setMicUnEnable treats as leaving
            // its own button clickable.
            mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM);
            mPresenter.setIsForceUseSpeaker(forceUseSpeaker);
        }
        showMicAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.logIfEnabled(TAG, "onResume mode ={}", TranslationPrefs.getCurrentTranslationModel());
        // Shows the kept result again, or the hint when there is none.
        if (faceToFaceTranslationViewResult != null) {
            setTranslationResult(faceToFaceTranslationViewResult);
        } else {
            setTextHint();
        }
        // Fetches a manager again after onPause has released the previous one.
        if (faceToFaceImgMic != null && mAssistantAnimation == null) {
            VaLog.logIfEnabled(TAG, "new VoiceBallAnimationManager");
            mAssistantAnimation = faceToFaceImgMic.getBallAnimationManager();
        }
        hideMicAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.logIfEnabled(TAG, "onStart");
        // Paired with the unregister in onStop, so events reach this panel only while it is
        // started.
        VaMessageBus.register(PhoneUnitName.TRANSLATION, eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.logIfEnabled(TAG, "onStop");
        VaMessageBus.unregister(PhoneUnitName.TRANSLATION, eventListener);
    }

    @Override
    public void resetMicEnable() {
        VaLog.logIfEnabled(TAG, "setMicEnable true");
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setClickable(true);
            // Restores both flags, because setMicUnEnable clears only clickable.
            faceToFaceRecordingBtn.setEnabled(true);
        }
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(true);
        }
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel buttonModel) {
        VaLog.logIfEnabled(TAG, "setMicUnEnable mode = {}", buttonModel);
        // Example: NOT_NETWORK or COMMAND_MODEL makes the button and monitor unresponsive, while
        // FACE_TO_FACE_BOTTOM leaves them as they are. The model is recorded in every case.
        if (buttonModel != MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM) {
            VaLog.logIfEnabled(TAG, "setMicEnable false");
            if (faceToFaceRecordingBtn != null) {
                faceToFaceRecordingBtn.setClickable(false);
            }
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(false);
            }
        }
        micButtonModel = buttonModel;
    }

    @Override
    public void setTranslationResult(TranslationInfo result) {
        VaLog.logIfEnabled(TAG, "setTranslationResult:{}", result);
        int desLang = result.getDesLanguage();
        int oriLang = result.getOriLanguage();
        if (faceToFaceTextView == null) {
            return;
        }
        faceToFaceTextView.scrollTo(0, 0);
        // Example: with origin index A and destination index B in prefs, a result from A to B
        // shows its original text. A result from B to A shows its translation. Any other pair
        // falls back to the hint.
        if (oriLang == TranslationPrefs.getOriLanguageIndex() && desLang == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(result.getOriTxt());
            faceToFaceTextView.setContentDescription(result.getOriTxt());
        } else if (desLang == TranslationPrefs.getOriLanguageIndex() && oriLang == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(result.getDesTxt());
            faceToFaceTextView.setContentDescription(result.getDesTxt());
        } else {
            setTextHint();
        }
    }

    public static void startRecordFromEvent(TranslationFaceToFaceBottomFragment fragment) {
        // Static entry points so the nested listener can reach the instance methods.
        fragment.startRecord();
    }

    public static void stopRecordFromEvent(TranslationFaceToFaceBottomFragment fragment) {
        fragment.stopRecord();
    }

    /**
     * event开启录音
     */
    public final void startRecord() {
        VaLog.logIfEnabled(TAG, "startRecord");
        Context context = AppConfig.getAppContext();
        // Unlike onPressDown, this path plays the start sound and begins both recording and
        // translation at once without a long press. It marks the mic as COMMAND_MODEL and forces
        // the speaker.
        TranslationReportUtils.setReportMotion("4");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportTranslationResult("3");
            return;
        }
        if (mPresenter == null) {
            return;
        }
        SoundProxy.getInstance().playStartSound();
        mPresenter.clearText();
        mPresenter.hideLoading();
        mPresenter.startAudioRecord();
        mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.COMMAND_MODEL);
        mPresenter.startTranslation(TranslationPrefs.getCurrentTranslationModel());
        showMicAnimation();
        forceUseSpeaker = true;
        mPresenter.setIsForceUseSpeaker(forceUseSpeaker);
    }

    /**
     * event停止
     */
    public final void stopRecord() {
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportTranslationResult("3");
            return;
        }
        if (mPresenter == null || faceToFaceTextView == null) {
            return;
        }
        // Only a session started by startRecord, recorded as COMMAND_MODEL, is stopped by the stop
        // event.
        if (micButtonModel != MainContract.MicView.ButtonModel.COMMAND_MODEL) {
            return;
        }
        // The timeout has already stopped listening, so stopping again is skipped.
        if (mPresenter.isTimeOut()) {
            VaLog.logInfoOrError(TAG, "stopListening is already called by timeout");
            return;
        }
        stopAndShowWaiting();
    }

    public final void initLongClickMonitor() {
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.bind(faceToFaceRecordingBtn, this);
    }

    @Override
    public boolean isTop() {
        // The bottom panel is never the top one, so it uses origin-language hints and bottom-side
        // strings.
        return false;
    }
}
