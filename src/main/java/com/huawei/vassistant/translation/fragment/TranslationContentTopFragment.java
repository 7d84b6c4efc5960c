/*
 * Upper content pane that shows the source text and its language label. Tapping the text, or an
 * accessibility click on it, asks TranslationMainFragment to open the input view with the current
 * text; the voice button speaks that text. The main fragment, set through setMainFragment, also
 * controls the initial view: showInitView runs when no result is stored at resume, and
 * hideInitView runs when a result with both texts arrives. Results are ignored while the input
 * view is on top. The text height is capped at 96 dp in portrait, has no cap in landscape, and is
 * set again on each configuration change.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;

/**
 * top half window
 *
 */
public class TranslationContentTopFragment extends TranslationContentFragment {
    public TranslationInfo translationInfo;
    public HwTextView textView;
    public HwTextView oriLanguageText;
    public TranslationMainFragment mainFragment;
    public RelativeLayout buttonBar;

    public void setMainFragment(TranslationMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.d("TranslationContentTopFragment", "onCreateView.");
        View rootView = inflater.inflate(R.layout.translation_top_content, container, false);
        textView = rootView.findViewById(R.id.id_text);
        oriLanguageText = rootView.findViewById(R.id.ori_language_text);
        // The text view offers no long-click action to accessibility services. An accessibility
        // click is routed to onTextClick in place of the default handling.
        ViewCompat.setAccessibilityDelegate(textView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                info.setLongClickable(false);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                    // Returning true marks the click as handled, so the default click handling is
                    // not also run.
                    TranslationContentTopFragment.this.onTextClick();
                    return true;
                }
                // All other accessibility actions keep their default handling.
                return super.performAccessibilityAction(host, action, args);
            }
        });
        mButtonVoice = rootView.findViewById(R.id.id_voice);
        buttonBar = rootView.findViewById(R.id.id_button_bar);
        // bindListeners needs textView and mButtonVoice already found; updateInfo may show a
        // result, and updateMaxHeight needs textView.
        bindListeners(rootView);
        updateInfo();
        updateMaxHeight();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationContentTopFragment", "onResume");
        refreshText();
    }

    /**
     * Without a stored result the main fragment shows its initial view. With no main fragment set,
     * nothing happens.
     */
    public final void refreshText() {
        VaLog.d("TranslationContentTopFragment", "refresh result.");
        int desLanguage;
        if (translationInfo != null) {
            desLanguage = translationInfo.getDesLanguage();
            int oriLanguage = translationInfo.getOriLanguage();
            int primaryLanguage = TranslationPrefs.getDesLanguageIndex();
            int secondLanguage = TranslationPrefs.getOriLanguageIndex();
            // secondLanguage is the preferred source and primaryLanguage the preferred
            // destination. With preferred source 5 and destination 2, a result from 5 to 2 is the
            // same pair and one from 2 to 5 is the reversed pair; both are shown again.
            if (isSameLanguagePair(oriLanguage, desLanguage, secondLanguage, primaryLanguage)
                || isReversedLanguagePair(oriLanguage, desLanguage, secondLanguage, primaryLanguage)) {
                setTranslationResult(translationInfo);
            }
        } else {
            if (mainFragment != null) {
                mainFragment.showInitView();
            }
        }
    }

    /**
     * True when the result's source is the preferred destination and its target is the preferred
     * source.
     */
    public final boolean isReversedLanguagePair(int orginLanguage, int targetLanguage, int prefOriLanguage,
        int prefDesLanguage) {
        return orginLanguage == prefDesLanguage && targetLanguage == prefOriLanguage;
    }

    /**
     * True when the result's source and target equal the preferred source and destination.
     */
    public final boolean isSameLanguagePair(int orginLanguage, int targetLanguage, int prefOriLanguage,
        int prefDesLanguage) {
        return targetLanguage == prefDesLanguage && orginLanguage == prefOriLanguage;
    }

    @Override
    public void setInitResult(TranslationInfo info) {
        translationInfo = info;
    }

    @Override
    public void clearText() {
        VaLog.d("TranslationContentTopFragment", "clearText text");
        super.clearText(textView, buttonBar);
        // Once the stored result is null, the next onResume calls showInitView.
        translationInfo = null;
    }

    @Override
    public void setTextHint() {
        if (textView != null) {
            textView.setHint(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_input_txt_default));
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text, textView);
        setButtonsEnabled(true);
    }

    public final void onTextClick() {
        if (!mIsClickable) {
            VaLog.d("TranslationContentTopFragment", "text not clickable, return");
            return;
        }
        VaLog.d("TranslationContentTopFragment", "mTextView click");
        if (mainFragment != null) {
            // Passes the text as currently shown, which may be empty, to the input view.
            mainFragment.showInputFragment(textView.getText().toString());
        }
    }

    @Override
    public void setTranslationResult(TranslationInfo info) {
        // While no main fragment is set or the input view is on top, the result is dropped
        // completely and translationInfo is not updated.
        if (mainFragment == null || mainFragment.isInputViewOnTop()) {
            return;
        }
        // The initial view is hidden only when both texts are non-empty; a result with an empty
        // text is still stored and shown below.
        if (info != null && !TextUtils.isEmpty(info.getOriTxt()) && !TextUtils.isEmpty(info.getDesTxt())) {
            mainFragment.hideInitView();
        }
        this.translationInfo = info;
        if (info == null) {
            return;
        }
        // The views may not exist yet; the result is still stored and shown later by refreshText
        // on resume.
        if ((buttonBar != null) && (textView != null) && (oriLanguageText != null)) {
            buttonBar.setVisibility(View.VISIBLE);
            textView.scrollTo(0, 0);
            textView.setText(info.getOriTxt());
            oriLanguageText.setText(TranslationLanguage.getLanguageLabel(info.getOriLanguage()));
        }
    }

    @Override
    public void showNoNetwork() {
        setButtonsEnabled(false);
    }

    @Override
    public void setWaitLoading(boolean value) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onCreateView there is no text view to resize.
        if (textView == null) {
            return;
        }
        updateMaxHeight();
    }

    public final void bindListeners(View rootView) {
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setOnClickListener(view -> onTextClick());
        mButtonVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VaLog.d("TranslationContentTopFragment", "onPlay click");
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("TranslationContentTopFragment", "isFastClick");
                    return;
                }
                // Quick repeat taps are filtered before the clickable check, so they are dropped
                // even while the pane is clickable.
                if (!mIsClickable) {
                    VaLog.d("TranslationContentTopFragment", "button voice not clickable, return");
                    return;
                }
                if (textView != null && !TextUtils.isEmpty(textView.getText().toString())) {
                    TranslationInfo info = new TranslationInfo();
                    info.setDesTxt(textView.getText().toString());
                    // The speech role comes from the preferred source language, using the
                    // En-fallback lookup.
                    info.setTtsRole(TranslationLanguage.getLanguageCodeFallbackEn(TranslationPrefs.getOriLanguageIndex()));
                    if (presenter != null) {
                        presenter.startTts(info, true);
                    }
                    startVoiceAnimation();
                }
            }
        });
    }

    public final void updateMaxHeight() {
        if (textView == null) {
            return;
        }
        // In landscape the text may grow without a limit; in portrait it is capped at 96 dp,
        // converted to pixels for this fragment's context.
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            textView.setMaxHeight(Integer.MAX_VALUE);
        } else {
            textView.setMaxHeight(IaUtils.dpToPx(this.getContext(), 96.0F));
        }
    }

    /**
     * Only the text view and the voice button are switched; this pane has no copy button.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (textView != null) {
            textView.setEnabled(enabled);
        }
        if (mButtonVoice != null) {
            mButtonVoice.setEnabled(enabled);
        }
    }
}
