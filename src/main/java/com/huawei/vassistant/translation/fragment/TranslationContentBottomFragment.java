/*
 * Lower content pane that shows the translated text and its language label, with buttons to speak
 * it, copy it to the clipboard or open it magnified. The presenter, the voice button and the
 * clickable flag come from TranslationContentFragment. The last result is kept in translationInfo,
 * set by setInitResult or setTranslationResult. onResume shows that result again only while its
 * language pair still matches the saved preference pair in either direction. Every button action
 * is skipped while mIsClickable is false or the shown text is empty.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationContentMagnifyActivity;

/**
 * bottom half window
 *
 */
public class TranslationContentBottomFragment extends TranslationContentFragment {
    /**
     * The last result for this pane; it is null after clearText, and refreshText reads it on each
     * resume.
     */
    public TranslationInfo translationInfo;
    public HwTextView textView;
    public HwTextView desLanguageText;
    public ImageView copyButton;
    public ImageView magnifyButton;
    public RelativeLayout buttonBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.d("TranslationContentBottomFragment", "onCreateView.");
        View rootView = inflater.inflate(R.layout.translation_bottom_content, container, false);
        mButtonVoice = rootView.findViewById(R.id.id_voice);
        copyButton = rootView.findViewById(R.id.id_copy);
        magnifyButton = rootView.findViewById(R.id.id_magnify);
        textView = rootView.findViewById(R.id.id_text);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        desLanguageText = rootView.findViewById(R.id.des_language_text);
        buttonBar = rootView.findViewById(R.id.id_button_bar);
        // Listeners are bound and updateInfo runs only after every view is found, because
        // updateInfo may call setTranslationResult, which uses buttonBar, textView and both
        // buttons.
        bindClickListeners();
        setTextHint();
        updateInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationContentBottomFragment", "onResume");
        refreshText();
    }

    /**
     * Example: the preferences hold destination 2 and source 5. A stored result with source 5 and
     * destination 2, or with source 2 and destination 5, is shown again. A result with source 5
     * and destination 3 leaves the view as it is.
     */
    public void refreshText() {
        VaLog.d("TranslationContentBottomFragment", "refresh result.");
        int destLanguage;
        if (translationInfo != null) {
            destLanguage = translationInfo.getDesLanguage();
            int sourceLanguage = translationInfo.getOriLanguage();
            int primaryLanguage = TranslationPrefs.getDesLanguageIndex();
            int secondLanguage = TranslationPrefs.getOriLanguageIndex();
            if ((destLanguage == primaryLanguage && sourceLanguage == secondLanguage) ||
                (sourceLanguage == primaryLanguage && destLanguage == secondLanguage)) {
                setTranslationResult(translationInfo);
            }
        }
    }

    @Override
    public void setInitResult(TranslationInfo info) {
        // Only stores the result; it is shown when onResume calls refreshText.
        translationInfo = info;
    }

    @Override
    public void clearText() {
        // The stored result is dropped first, so a later onResume cannot bring the cleared text
        // back.
        translationInfo = null;
        super.clearText(textView, buttonBar);
    }

    @Override
    public void setTextHint() {
        if (textView != null) {
            textView.setHint(TranslationUtils.getOriLanguageString(getActivity(),
                R.string.translation_input_txt_default));
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text, textView);
        // Setting text re-enables the controls that showNoNetwork disabled.
        setButtonsEnabled(true);
    }

    @Override
    public void setTranslationResult(TranslationInfo info) {
        VaLog.d("TranslationContentBottomFragment", "setTranslationResult");
        // The result is stored even when one of the checks below then returns without touching the
        // views.
        this.translationInfo = info;
        int desLanguage = info.getDesLanguage();
        int oriLanguage = info.getOriLanguage();
        // If either language index is -1, nothing on screen changes.
        if (oriLanguage == -1 || desLanguage == -1) {
            return;
        }
        buttonBar.setVisibility(View.VISIBLE);
        // Resets any scroll from the previous result, so the new text starts at the top.
        textView.scrollTo(0, 0);
        textView.setText(info.getDesTxt());
        desLanguageText.setText(TranslationLanguage.getLanguageLabel(info.getDesLanguage()));
        copyButton.setVisibility(View.VISIBLE);
        magnifyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetwork() {
        // Disables the text view, the voice button and the copy button; the magnify button is not
        // among them.
        setButtonsEnabled(false);
    }

    public final void playText() {
        if (!mIsClickable) {
            return;
        }
        if (textView != null && !TextUtils.isEmpty(textView.getText().toString())) {
            TranslationInfo info = new TranslationInfo();
            info.setDesTxt(textView.getText().toString());
            // The speech role comes from the preferred destination language, not from
            // translationInfo, using the Es-fallback lookup.
            info.setTtsRole(TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getDesLanguageIndex()));
            if (presenter != null) {
                presenter.startTts(info, true);
            }
            // The voice animation starts even when no presenter is set and no speech is requested.
            startVoiceAnimation();
        }
    }

    public final void copyText() {
        if (!mIsClickable) {
            VaLog.d("TranslationContentBottomFragment", "not clickable, return");
            return;
        }
        if (textView != null && !TextUtils.isEmpty(textView.getText().toString())) {
            // If the clipboard service is missing or has another type, nothing is copied and no
            // toast is shown.
            ClassUtil.castNonNullOptional(getActivity().getSystemService(Context.CLIPBOARD_SERVICE),
                ClipboardManager.class)
                .ifPresent((clipboardManager -> {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
                    ToastUtil.showToastByResId(R.string.translation_copy_toast, 1);
                }));
        }
    }

    public final void openMagnifyActivity() {
        if (!mIsClickable) {
            VaLog.d("TranslationContentBottomFragment", "not clickable, return");
            return;
        }
        if (textView != null && !TextUtils.isEmpty(textView.getText().toString())) {
            Intent intent = new Intent(getActivity(), TranslationContentMagnifyActivity.class);
            // The key "MagnifyText" must match the key TranslationContentMagnifyActivity reads in
            // onCreate.
            intent.putExtra("MagnifyText", textView.getText().toString());
            intent.putExtra("language", TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getDesLanguageIndex()));
            startActivity(intent);
        }
    }

    public final void bindClickListeners() {
        mButtonVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VaLog.d("TranslationContentBottomFragment", "onPlay click");
                // Only the voice button drops quick repeat taps; the copy and magnify taps are not
                // throttled.
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("TranslationContentBottomFragment", "isFastClick");
                    return;
                }
                // Each button reports its own click code before acting; the copy and magnify
                // reports are sent even if the action is then skipped.
                TranslationReportUtils.reportClick("5");
                playText();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslationReportUtils.reportClick("6");
                copyText();
            }
        });
        magnifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslationReportUtils.reportClick("4");
                openMagnifyActivity();
            }
        });
    }

    @Override
    public void setWaitLoading(boolean value) {
    }

    /**
     * Each view is null-checked because this can be called before onCreateView has found the
     * views.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (textView != null) {
            textView.setEnabled(enabled);
        }
        if (mButtonVoice != null) {
            mButtonVoice.setEnabled(enabled);
        }
        if (copyButton != null) {
            copyButton.setEnabled(enabled);
        }
    }
}
