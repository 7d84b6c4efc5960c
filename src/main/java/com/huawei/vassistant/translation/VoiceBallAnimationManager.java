/*
 * Wraps the VoiceAnimatorView found under R.id.voice_view and forwards idle, thinking, paused,
 * sound-level and listening states to it.
 */
package com.huawei.vassistant.translation;

import android.view.View;

import com.huawei.voiceball.VoiceAnimatorView;

public class VoiceBallAnimationManager {

    public VoiceAnimatorView voiceAnimatorView;

    /**
     * Every other method calls voiceAnimatorView directly, so a non-null view containing
     * R.id.voice_view is required.
     */
    public VoiceBallAnimationManager(View view) {
        if (view == null) {
            return;
        }
        voiceAnimatorView = view.findViewById(R.id.voice_view);

    }

    public void resetToIdle() {
        voiceAnimatorView.transferToIdle();
    }

    public void showThinking() {
        voiceAnimatorView.transferToThinking();
    }

    public void pauseTranslation() {
        voiceAnimatorView.translationPause();
    }

    public void updateSoundLevel(int level) {
        voiceAnimatorView.reportSoundLevel(level);
    }

    /**
     * Resumes the animator, then goes through idle before switching to listening, so the change
     * starts from a known state.
     */
    public void startListening() {
        voiceAnimatorView.onResume();
        voiceAnimatorView.transferToIdle();
        voiceAnimatorView.transferToListening();
    }
}
