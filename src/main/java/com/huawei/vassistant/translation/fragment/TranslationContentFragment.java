/*
 * Shared base for the upper and lower translation content panes. It holds the presenter given
 * through setPresenter, the voice button that subclasses find in their layouts, and the
 * mIsClickable flag that subclasses check before acting on taps. It starts and stops the voice
 * animation and clears the text and button bar. updateInfo hands a TranslationInfo from the
 * fragment arguments to the subclass's setTranslationResult.
 */
package com.huawei.vassistant.translation.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.TtsPlayLevelsAnimationView;

/**
 * Base fragment for the translation content areas
 *
 */
public abstract class TranslationContentFragment extends Fragment implements MainContract.LanguageView {
    public MainContract.Presenter presenter;
    public TtsPlayLevelsAnimationView mButtonVoice;
    /**
     * Starts true, so taps work until setIsClickable(false) is called.
     */
    public boolean mIsClickable = true;

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Placeholder view; both shown subclasses override this with their own layouts.
        return new TextView(getActivity());
    }

    @Override
    public void startVoiceAnimation() {
        // The presenter is told to stop voice animation before this pane's button starts playing.
        // With no presenter, only the local animation starts.
        if (presenter != null) {
            presenter.stopVoiceAnimation();
        }
        if (mButtonVoice != null) {
            mButtonVoice.startPlay();
        }
    }

    @Override
    public void stopVoiceAnimation() {
        if (mButtonVoice != null) {
            mButtonVoice.stopPlay();
        }
    }

    @Override
    public void setIsClickable(boolean isClickable) {
        mIsClickable = isClickable;
    }

    /**
     * The button bar is set to GONE, so it also gives up its layout space until a result makes it
     * visible again.
     */
    public void clearText(TextView textView, RelativeLayout buttonBar) {
        if (textView != null) {
            textView.setText("");
        }
        if (buttonBar != null) {
            buttonBar.setVisibility(View.GONE);
        }
    }

    /**
     * There is no null check here; callers pass a text view that onCreateView has already found.
     */
    public void setText(String text, TextView textView) {
        textView.setText(text);
    }

    public void updateInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("TransInfo");
            // The instanceof test also rejects null, so a missing "TransInfo" argument or one of
            // another type leaves the view unchanged.
            if (parcelable == null || !(parcelable instanceof TranslationInfo)) {
                return;
            }
            setTranslationResult((TranslationInfo) parcelable);
        }
    }
}
