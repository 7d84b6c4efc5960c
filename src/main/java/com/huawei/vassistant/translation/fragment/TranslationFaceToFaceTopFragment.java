/*
 * Drives the top half of the face-to-face screen and fills the text, mic button and animation
 * fields it inherits from its base fragment. A LongClickMonitor bound to the record button calls
 * back into onPressDown and onLongClick. A press clears the text, starts recording through the
 * presenter and disables the mic of the other half. A long click starts a translation.
 * setTranslationResult shows whichever side of a result matches the stored language pair, and
 * falls back to the hint for any other pair. A debounced rotate button flips the whole root view
 * by 180 degrees and back.
 */
package com.huawei.vassistant.translation.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

/**
 * 同声传译面对面界面. 输入上方Fragment
 *
 */
public class TranslationFaceToFaceTopFragment extends TranslationFaceToFaceBaseFragment {

    /**
     * Created in onCreateView; it stays null until then, which is why resetMicEnable and
     * setMicUnEnable check it.
     */
    public LongClickMonitor longClickMonitor = null;

    public View rootView;

    /**
     * True while rootView is turned to 180 degrees; it picks the direction of the next rotation.
     */
    public boolean rotated = false;

    /**
     * Time of the last accepted rotate click, in milliseconds; it starts at 0, so the first click
     * always passes.
     */
    public long lastClickTime;

    /**
     * Must run after faceToFaceRecordingBtn has been looked up, since the monitor binds to that
     * button and reports to this fragment.
     */
    public final void initLongClickMonitor() {
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.bind(faceToFaceRecordingBtn, this);
    }

    @Override
    public boolean isTop() {
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationFaceToFaceTopFragment", "onConfigurationChanged");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.d("TranslationFaceToFaceTopFragment", "onCreateView.");
        rootView = inflater.inflate(R.layout.translation_face_to_face_top, container, false);
        faceToFaceTextView = rootView.findViewById(R.id.tv_des);
        TranslationUtils.setAccessibilityForTextView(faceToFaceTextView);
        // 放平布局和非放平布局
        voiceBallContainer = rootView.findViewById(R.id.voice_ball_container);
        // Long results scroll inside the text view; setTranslationResult scrolls back to the top
        // each time.
        faceToFaceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        faceToFaceImgMic = rootView.findViewById(R.id.float_voice_animation_view);

        // 按钮
        faceToFaceRecordingBtn = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(faceToFaceRecordingBtn);
        setButtonWidth(faceToFaceRecordingBtn);

        ImageView rotateImg = rootView.findViewById(R.id.id_rotate_button);
        rotateImg.setOnClickListener(rotateClickListener);

        // Placed after the button lookup that the monitor depends on.
        initLongClickMonitor();
        setTextHint();

        updateInfo();
        return rootView;
    }

    @Override
    public void onLongClick() {
        // The stored destination-language index is passed first and the origin index second;
        // nothing happens without a presenter.
        if (mPresenter != null) {
            mPresenter.startTranslation(new TranslationModel(TranslationPrefs.getDesLanguageIndex(),
                TranslationPrefs.getOriLanguageIndex()));
        }
    }

    @Override
    public void onPressDown() {
        VaLog.d("TranslationFaceToFaceTopFragment", "onPressDown top mic");
        // The inherited gate decides whether a press may start; when it returns false, recording
        // and the animation are skipped.
        if (!preOnPressDown()) {
            return;
        }

        if (mPresenter != null) {
            // Clears the text, hides loading and starts recording. It then disables the other
            // half's mic by passing FACE_TO_FACE_TOP, which this fragment's own setMicUnEnable
            // ignores, so its own button stays active.
            mPresenter.clearText();
            mPresenter.hideLoading();
            mPresenter.startAudioRecord();
            mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.FACE_TO_FACE_TOP);
        }
        // 长按使用动画
        showMicAnimation();

    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationFaceToFaceTopFragment", "onResume");
        // After a resume the last result is shown again, or the hint if there is none.
        if (faceToFaceTranslationViewResult != null) {
            setTranslationResult(faceToFaceTranslationViewResult);
        } else {
            setTextHint();
        }

        // The animation manager is fetched only once; the cast requires the mic view to be a
        // FloatBallAnimationView.
        if (faceToFaceImgMic != null && mAssistantAnimation == null) {
            mAssistantAnimation = ((FloatBallAnimationView) faceToFaceImgMic).getBallAnimationManager();
        }

        hideMicAnimation();
    }

    @Override
    public void resetMicEnable() {
        VaLog.d("TranslationFaceToFaceTopFragment", "setMicEnable true");
        if (faceToFaceRecordingBtn != null) {
            // Restores both clickable and enabled, while setMicUnEnable only clears clickable.
            faceToFaceRecordingBtn.setClickable(true);
            faceToFaceRecordingBtn.setEnabled(true);
        }
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(true);
        }
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel mode) {
        VaLog.d("TranslationFaceToFaceTopFragment", "setMicUnEnable mode = {}", mode);
        // The mode names the half that started recording; the top half does not disable itself.
        if (mode == MainContract.MicView.ButtonModel.FACE_TO_FACE_TOP) {
            return;
        }

        VaLog.d("TranslationFaceToFaceTopFragment", "setMicEnable false");

        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setClickable(false);
        }
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(false);
        }
    }

    @Override
    public void setTranslationResult(TranslationInfo translationInfo) {
        VaLog.d("TranslationFaceToFaceTopFragment", "setTranslationResult:{}", translationInfo);
        int lanTo = translationInfo.getDesLanguage(); // 目标语言
        int lanFrom = translationInfo.getOriLanguage(); // 源语言
        if (faceToFaceTextView == null) {
            return;
        }

        // The view is scrolled to the start so a new result does not open at the old scroll
        // offset.
        faceToFaceTextView.scrollTo(0, 0);

        // 判断语言包是否一致
        if ((lanFrom == TranslationPrefs.getOriLanguageIndex()) && (lanTo == TranslationPrefs.getDesLanguageIndex())) {
            faceToFaceTextView.setText(translationInfo.getDesTxt());
            faceToFaceTextView.setContentDescription(translationInfo.getDesTxt());
        } else if ((lanTo == TranslationPrefs.getOriLanguageIndex()) && (lanFrom == TranslationPrefs.getDesLanguageIndex())) {
            faceToFaceTextView.setText(translationInfo.getOriTxt());
            faceToFaceTextView.setContentDescription(translationInfo.getOriTxt());
        } else {
            setTextHint();
        }

    }

    public View.OnClickListener rotateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // Debounce: with lastClickTime 1000, a click at 1300 (300 ms later) is dropped and one
            // at 1600 is accepted; the 500 ms window is longer than the 120 ms animation, so every
            // accepted click starts from a finished rotation.
            if (currentTime - lastClickTime > 500) {
                lastClickTime = currentTime;
                startRotateAnimation(120);
            }
        }
    };

    /**
     * 旋转上半部分界面
     *
     * @param duration 动效持续时间
     */
    public void startRotateAnimation(int duration) {
        AnimatorSet set = new AnimatorSet();
        // Each branch animates from the current angle to the other one, 180 to 0 or 0 to 180.
        if (rotated) {

            ObjectAnimator rotateAnimator = ObjectAnimator
                    .ofFloat(rootView, "rotation", 180, 0)
                    .setDuration(duration);
            set.playTogether(rotateAnimator);
            set.start();
        } else {

            ObjectAnimator rotateAnimator = ObjectAnimator
                    .ofFloat(rootView, "rotation", 0, 180)
                    .setDuration(duration);
            set.playTogether(rotateAnimator);
            set.start();
        }
        // Toggled as soon as the animation starts, not when it ends.
        rotated = !rotated;
        TranslationReportUtils.reportClick("3");
    }

}
