/*
 * Shared base for one face-to-face translation panel: it is the view side of the presenter
 * contract and also the listener for press and long-press on the recording button. Subclasses bind
 * the view fields, obtain the animation manager and answer isTop(), which picks that side's
 * strings and hint language. A press is gated by preOnPressDown and shows the listening animation.
 * A release or a timeout then goes through stopAndShowWaiting, which stops listening and shows the
 * thinking ball. A short tap or a cancel goes through cancel, which abandons listening and
 * restores the hint.
 */
package com.huawei.vassistant.translation.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

import java.util.Optional;

public abstract class TranslationFaceToFaceBaseFragment extends Fragment implements
    MainContract.FaceToFaceLanguageView, LongClickMonitor.ClickListener {
    public static final String TAG = "TranslationFaceToFaceBaseFragment";

    /**
     * Used as the column offset for the recording button in landscape on screens that are not
     * square.
     */
    public static final int GUTTER_COUNT = 2;

    public MainContract.Presenter mPresenter;
    /**
     * Last translation shown in this panel, kept so it can be drawn again; clearText sets it back
     * to null.
     */
    public TranslationInfo faceToFaceTranslationViewResult;
    public FloatBallAnimationView faceToFaceImgMic;
    public TextView faceToFaceTextView;
    public HwButton faceToFaceRecordingBtn;
    public RelativeLayout voiceBallContainer;
    /**
     * Obtained by the subclass and released in onPause, so every use checks it for null first.
     */
    public VoiceBallAnimationManager mAssistantAnimation;

    @Override
    public void refreshText() {
    }

    @Override
    public void startVoiceAnimation() {
    }

    @Override
    public void stopVoiceAnimation() {
    }

    @Override
    public void setIsClickable(boolean recording) {
    }

    @Override
    public void showNoNetwork(){
        // Passes a model that is not this panel's own; in the bottom subclass, setMicUnEnable then
        // makes the button unclickable.
        setMicUnEnable(MainContract.MicView.ButtonModel.NOT_NETWORK);
    }

    @Override
    public void clearText() {
        if (faceToFaceTextView != null) {
            faceToFaceTextView.setText("");
        }
        faceToFaceTranslationViewResult = null;
    }

    @Override
    public void onCancel() {
        VaLog.logIfEnabled(TAG, "onCancel");
        cancel();
        hideMicAnimation();
    }

    @Override
    public void onSlideDownToResume() {
        VaLog.logIfEnabled(TAG, "onSlideDownToResume");
    }

    @Override
    public void onSlidUpToCancel() {
        VaLog.logIfEnabled(TAG, "onSlidUpToCancel");
    }

    public void setButtonWidth(HwButton button) {
        if (button == null) {
            return;
        }
        int offset = 0;
        int filedCount = 1;
        // Example: in landscape on a non-square screen the button spans one column shifted by two
        // gutters; in every other case the offset is 0.
        if (IaUtils.isLandscape() && !IaUtils.isSquareScreen()) {
            offset = GUTTER_COUNT;
        }
        HwColumnSystemHelper.setColumnSystemWidth(button, filedCount, offset);
    }

    @Override
    public void setInitResult(TranslationInfo result) {
        faceToFaceTranslationViewResult = result;
    }

    @Override
    public void setText(String text) {
        if (faceToFaceTextView != null) {
            faceToFaceTextView.setText(text);
        }
    }

    @Override
    public void setTextHint() {
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setText(TranslationUtils.getFaceToFaceString(isTop(), getActivity(),
                    R.string.translation_hold_to_talk));
        }
        if (faceToFaceTextView != null) {
            // The top panel hints in the destination language and the bottom panel in the origin
            // language, so each side sees the hint in the language it speaks.
            int language = isTop() ? TranslationPrefs.getDesLanguageIndex() : TranslationPrefs.getOriLanguageIndex();
            faceToFaceTextView.setHint(TranslationLanguage.getNativeLanguageLabel(language));
            faceToFaceTextView.setContentDescription(AppConfig.getAppContext().
                    getString(R.string.facetoface_textview_description));
        }
    }

    @Override
    public void setWaitLoading(boolean status) {
        // True shows the thinking animation and empties the hint so no stale prompt shows while a
        // result is pending. False hides the ball and restores the idle mic state.
        if (status) {
            if (voiceBallContainer != null) {
                voiceBallContainer.setVisibility(View.VISIBLE);
                if (mAssistantAnimation != null) {
                    mAssistantAnimation.showThinking();
                }
            }
            if (faceToFaceTextView != null) {
                faceToFaceTextView.setHint("");
            }
        } else {
            hideMicAnimation();
        }
    }

    @Override
    public void onTimeout() {
        // A timeout ends listening the same way a button release does.
        stopAndShowWaiting();
    }

    @Override
    public void onClick() {
        // A plain tap is not a hold, so listening is abandoned and nothing is translated.
        VaLog.logIfEnabled(TAG, "onClick");
        cancel();
        hideMicAnimation();
    }

    @Override
    public void onLongClickUp() {
        VaLog.logIfEnabled(TAG, "onLongClickUp top mic");
        // If the timeout has already run stopAndShowWaiting, a later release must not stop
        // listening a second time.
        if (mPresenter != null && mPresenter.isTimeOut()) {
            VaLog.logInfoOrError(TAG, "already called by timeout");
            return;
        }
        stopAndShowWaiting();
    }

    /**
     * Returns the panel to idle: button not pressed, text visible, ball hidden and the
     * hold-to-talk label back. It is reached from cancel, stop, setWaitLoading(false) and subclass
     * onResume.
     */
    public void hideMicAnimation() {
        if (faceToFaceRecordingBtn == null) {
            VaLog.logWarning(TAG, "mRecordingBtn null");
            return;
        }
        faceToFaceRecordingBtn.setPressed(false);
        faceToFaceTextView.setVisibility(View.VISIBLE);
        hideRelativeLayoutMicAnimation();
        faceToFaceRecordingBtn.setText(TranslationUtils.getFaceToFaceString(isTop(),
                getActivity(), R.string.translation_hold_to_talk));
    }

    @Override
    public void updateVolume(int voice) {
        if (mAssistantAnimation != null) {
            mAssistantAnimation.updateSoundLevel(voice);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.logIfEnabled(TAG, "onPause");
        // Hides the ball before the manager is dropped. Setting the manager to null lets the
        // subclass's onResume fetch a fresh one.
        setWaitLoading(false);
        if (mAssistantAnimation != null) {
            mAssistantAnimation.pauseTranslation();
            mAssistantAnimation = null;
        }
    }

    public abstract boolean isTop();

    public void showMicAnimation() {
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setPressed(true);
            faceToFaceRecordingBtn.setText(TranslationUtils.getFaceToFaceString(isTop(), getActivity(),
                    R.string.translation_up_to_translate));
        }
        showRelativeLayoutMicAnimation();
        if (faceToFaceTextView != null) {
            faceToFaceTextView.setHint(TranslationUtils.getFaceToFaceString(isTop(), getActivity(),
                    R.string.translation_listening));
        }
    }

    /**
     * Stops the recognition session, then re-enables the mic and resets the hint through the
     * presenter; this does nothing without a presenter.
     */
    public void cancel() {
        if (mPresenter != null) {
            mPresenter.cancelListening();
            mPresenter.resetMicEnable();
            mPresenter.setTextHint();
        }
    }

    public void stopAndShowWaiting() {
        // Must come first: hideMicAnimation hides the ball container, and setWaitLoading(true)
        // below shows it again in the thinking state. Reversing the two calls would leave the ball
        // hidden.
        hideMicAnimation();
        if (mPresenter != null) {
            mPresenter.stopListening();
            setWaitLoading(true);
            mPresenter.resetMicEnable();
        }
    }

    public void updateInfo() {
        // Restores a result passed in the "TransInfo" argument; nothing happens when there are no
        // arguments, no such entry, or the entry is of another type.
        Optional.ofNullable(getArguments())
                .map(bundle -> bundle.getParcelable("TransInfo"))
                .ifPresent(translationInfo -> {
                    if (translationInfo instanceof TranslationInfo) {
                        setTranslationResult((TranslationInfo) translationInfo);
                    }
                });
    }

    public void showRelativeLayoutMicAnimation() {
        if (voiceBallContainer != null) {
            voiceBallContainer.setVisibility(View.VISIBLE);
            if (mAssistantAnimation != null) {
                mAssistantAnimation.startListening();
            }
        }
    }

    private void hideRelativeLayoutMicAnimation() {
        if (voiceBallContainer != null) {
            if (mAssistantAnimation != null) {
                // The animation goes back to idle and is paused before its container is hidden, so
                // it does not keep running out of sight.
                mAssistantAnimation.resetToIdle();
                mAssistantAnimation.pauseTranslation();
            }
            voiceBallContainer.setVisibility(View.GONE);
        }
    }

    public boolean preOnPressDown() {
        // The motion marker is recorded before the checks, so it is set even when the press is
        // refused.
        TranslationReportUtils.setReportMotion("3");
        // Returns false, so the caller must not start recording, when the network is down (toast
        // plus result report) or when the in-call check returns true.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportTranslationResult("3");
            return false;
        }
        if (DmVaUtils.closeVassistantInCalling()) {
            return false;
        }
        return true;
    }
}
