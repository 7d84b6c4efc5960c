/*
 * Holds the origin and target language indices behind the translation language bar and keeps them
 * consistent, saved and reported. Subclasses inflate their own layout, assign mRootView and
 * mExChangeLanguage, and implement the three abstract hooks to show index changes. setOriInfo and
 * setDesInfo check a new index against the supported label list. A pick equal to the other side
 * becomes a swap through setExChangeInfo, which is also what the exchange button triggers.
 * Separately, setWidth sizes the exchange background from the column grid on attach, inflate and
 * configuration change.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.util.List;

public abstract class TranslationLanguageViewBase extends FrameLayout
        implements MainContract.TranslateLanguageView, View.OnClickListener {

    /**
     * Start margin in dp, converted to pixels by setMargin.
     */
    public static final int START_MARGIN = 60;
    /**
     * Window in milliseconds passed to IaUtils.isRepeatedClickDefault for exchange button clicks.
     */
    public static final int DELAY_TIME = 200;
    public static final String TAG = "TranslationLanguageViewBase";
    public static final int GUTTER_NUM = 2;

    public RelativeLayout mExChangeLanguage;
    /**
     * Gates only the exchange button click; language picks through setOriInfo and setDesInfo do
     * not check it.
     */
    public boolean mIsClickable = true;
    public int mOriIndex;
    public int mDesIndex;
    public boolean mIsEnable;
    public MainContract.Presenter mPresenter;
    public View mRootView;

    public TranslationLanguageViewBase(Context context, int oriIndex, int desIndex) {
        super(context);
        mOriIndex = oriIndex;
        mDesIndex = desIndex;
        mIsEnable = true;
        VaLog.debug(TAG, "onCreateView. oriIndex={}, desIndex={}", oriIndex, desIndex);
    }

    public abstract void afterExchange();

    private void setWidth() {
        VaLog.debug(TAG, "setWidth");
        View rootView = getRootView();
        if (rootView == null) {
            VaLog.debug(TAG, "rootView is null!!");
            return;
        }
        RelativeLayout layout = rootView.findViewById(R.id.rl_exchange_background);
        if (layout == null) {
            VaLog.debug(TAG, "background layout is null!!");
            return;
        }

        // Column counts 4, 8 and 12 are handled. A count of 4 fills the parent. A count of 8 spans
        // four columns plus two gutters, for example 300 + 24 * 2 = 348 px. A count of 12 spans
        // six columns plus two gutters. Any other count leaves width at 0.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext());
        int gutter = hwColumnSystem.getGutter();
        float columnWidth = hwColumnSystem.getSingleColumnWidth();
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        int width = 0;
        VaLog.debug(TAG, "totalColumnCount={}, gutter={}, columnWidth={}",
                totalColumnCount, gutter, columnWidth);
        switch (totalColumnCount) {
            case 4:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 8:
                width = ((int) hwColumnSystem.getColumnWidth(4)) + gutter * GUTTER_NUM;
                break;
            case 12:
                width = ((int) hwColumnSystem.getColumnWidth(6)) + gutter * GUTTER_NUM;
                break;
            default:
                VaLog.debug(TAG, "There is no suitable columnCount, " +
                        "current columnCount is {}", totalColumnCount);
                break;
        }

        // Side margins of the background are cleared so the computed width alone sets its size;
        // this view's own start margin is then applied by setMargin.
        if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            rootParams.width = width;
            rootParams.setMarginStart(0);
            rootParams.setMarginEnd(0);
            layout.setLayoutParams(rootParams);
        }
        setMargin();
    }

    private void uploadTranslationPerf() {
        VaLog.debug(TAG, "uploadTranslationPerf ={} {}", mOriIndex, mDesIndex);
        TranslationPrefs.saveTranslationMode(mOriIndex, mDesIndex);
    }

    /**
     * An index of -1 keeps the current value. Each side goes through the checking setters, which
     * may swap the pair, and the resulting pair is saved.
     */
    public void innerUpdateMode(int oriIndex, int desIndex) {
        setOriInfo(oriIndex != -1 ? oriIndex : mOriIndex);
        setDesInfo(desIndex != -1 ? desIndex : mDesIndex);
        uploadTranslationPerf();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWidth();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_exchange_button) {
            if (!mIsClickable) {
                VaLog.debug(TAG, "exchange not clickable, return");
                return;
            }
            // A click that isRepeatedClickDefault flags within DELAY_TIME is dropped, so it does
            // not swap the languages again.
            if (IaUtils.isRepeatedClickDefault(DELAY_TIME)) {
                VaLog.warn(TAG, "isFastClick");
                return;
            }
            setExChangeInfo();
            if (mPresenter != null) {
                mPresenter.updateTranslationResult(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWidth();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setWidth();
    }

    @Override
    public void resetEnable() {
        if (mIsEnable && mExChangeLanguage != null) {
            mExChangeLanguage.setEnabled(true);
        }
    }

    public void setDesInfo(int index) {
        List<String> labels = TranslationLanguage.getSupportedLanguageLabels();
        // Indices outside the supported label list are ignored with no change. Picking the current
        // origin as target swaps instead: with origin 2 and target 5, setDesInfo(2) leaves origin
        // 5 and target 2.
        if (index >= 0 && index < labels.size()) {
            if (index == mOriIndex) {
                setExChangeInfo();
                return;
            }
            mDesIndex = index;
            updateDesLanguage();
            TranslationPrefs.saveTranslationMode(mOriIndex, mDesIndex);
            if (mPresenter != null) {
                mPresenter.setTextHint();
            }
        }
    }

    public void setExChangeInfo() {
        VaLog.debug(TAG, "exchange mOriIndex={}, mDesIndex={}", mOriIndex, mDesIndex);
        // Swaps the pair, then runs it through innerUpdateMode, which checks and saves it again.
        // Only then does the subclass update its views in afterExchange and the swap get reported.
        int tIndex = mDesIndex;
        mDesIndex = mOriIndex;
        mOriIndex = tIndex;
        innerUpdateMode(mOriIndex, mDesIndex);
        afterExchange();
        TranslationPrefs.saveTranslationMode(mOriIndex, mDesIndex);
        TranslationReportUtils.reportLanguagesAfter(mOriIndex, mDesIndex);
        if (mPresenter != null) {
            mPresenter.setTextHint();
        }
    }

    @Override
    public void setIsClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    /**
     * Applies only when the parent supplied MarginLayoutParams; otherwise the start margin is left
     * as it was.
     */
    public void setMargin() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(IaUtils.dpToPx(getContext(), START_MARGIN));
            setLayoutParams(marginLayoutParams);
        }
    }

    public void setOriInfo(int index) {
        List<String> labels = TranslationLanguage.getSupportedLanguageLabels();
        if (index >= 0 && index < labels.size()) {
            // Mirrors setDesInfo: choosing the current target as origin swaps the two indices
            // rather than leaving both sides equal.
            if (index == mDesIndex) {
                setExChangeInfo();
                return;
            }
            mOriIndex = index;
            updateOriginLanguage();
            TranslationPrefs.saveTranslationMode(mOriIndex, mDesIndex);
            if (mPresenter != null) {
                mPresenter.setTextHint();
            }
        }
    }

    @Override
    public void setUnEnable(String tips) {
        // Only the exchange button is disabled; the tips text is not used and mIsEnable is left
        // unchanged.
        if (mExChangeLanguage != null) {
            mExChangeLanguage.setEnabled(false);
        }
    }

    /**
     * The fields are overwritten before any check, so a -1 or out-of-range index stays in its
     * field, because the setters then ignore it and that value is saved.
     */
    public void updateMode(int oriIndex, int desIndex) {
        VaLog.debug(TAG, "updateMode oriIndex={} desIndex={}", oriIndex, desIndex);
        mOriIndex = oriIndex;
        mDesIndex = desIndex;
        innerUpdateMode(mOriIndex, mDesIndex);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public abstract void updateDesLanguage();

    public abstract void updateOriginLanguage();
}
