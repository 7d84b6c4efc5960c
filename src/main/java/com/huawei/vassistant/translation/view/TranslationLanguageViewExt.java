/*
 * Shows the origin and target languages as two text labels instead of pickers, with the exchange
 * button handled by the base class. The labels are filled from the starting indices at
 * construction and afterwards change only on a swap, when afterExchange trades their texts. The
 * single-side update hooks are empty, so setOriInfo and setDesInfo change the stored indices and
 * saved mode without touching the labels.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;

public class TranslationLanguageViewExt extends TranslationLanguageViewBase {

    public TextView desLanguageText;
    public TextView originLanguageText;

    public TranslationLanguageViewExt(Context context, int oriIndex, int desIndex) {
        super(context, oriIndex, desIndex);
        mRootView = View.inflate(getContext(), R.layout.translation_language_10_0, this);
        // The text views must exist before innerUpdateMode, since equal starting indices trigger a
        // swap whose afterExchange reads and writes both labels.
        initOriText();
        initDesText();
        innerUpdateMode(mOriIndex, mDesIndex);
        // With a presenter in TranslationActivity the fields take the presenter defaults, while
        // the labels keep the text set above.
        if (context instanceof TranslationActivity && mPresenter != null) {
            mOriIndex = mPresenter.getDefaultOriginLanguageIndex();
            mDesIndex = mPresenter.getDefaultTargetLanguageIndex();
            VaLog.debug("TranslationLanguageViewExt", "TranslationLanguageViewExt mOriIndex={}, " +
                "mDesIndex={}", mOriIndex, mDesIndex);
        }

        mExChangeLanguage = mRootView.findViewById(R.id.rl_exchange_button);
        mExChangeLanguage.setOnClickListener(this);
    }

    public final void initDesText() {
        desLanguageText = mRootView.findViewById(R.id.des_language_tv);
        desLanguageText.setText(TranslationLanguage.getLanguageLabel(mDesIndex));
    }

    @Override
    public void afterExchange() {
        // Trades the displayed strings rather than looking the labels up again, so the labels
        // match the indices after the swap only if they matched before it.
        String tempText = String.valueOf(desLanguageText.getText());
        desLanguageText.setText(String.valueOf(originLanguageText.getText()));
        originLanguageText.setText(tempText);
    }

    public final void initOriText() {
        originLanguageText = mRootView.findViewById(R.id.origin_language_tv);
        originLanguageText.setText(TranslationLanguage.getLanguageLabel(mOriIndex));
    }

    /**
     * Same format as the spinner view: origin and target index separated by a space.
     */
    public String getTranslationMode() {
        return mOriIndex + " " + mDesIndex;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void resetEnable() {
        super.resetEnable();
    }

    @Override
    public void setDesInfo(int index) {
        super.setDesInfo(index);
    }

    @Override
    public void setExChangeInfo() {
        super.setExChangeInfo();
    }

    @Override
    public void setIsClickable(boolean clickable) {
        super.setIsClickable(clickable);
    }

    @Override
    public void setOriInfo(int index) {
        super.setOriInfo(index);
    }

    @Override
    public void setUnEnable(String tips) {
        super.setUnEnable(tips);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void updateDesLanguage() {
    }

    @Override
    public void updateOriginLanguage() {
    }
}
