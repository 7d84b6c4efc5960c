/*
 * Lets the user pick the source and target translation languages with two spinners that share the
 * supported-language label list. Each spinner selection goes through one listener, which routes it
 * by view id to setOriInfo or setDesInfo in the base class. The base class keeps the index pair
 * and persists it, then calls back updateOriginLanguage, updateDesLanguage or afterExchange; this
 * class answers each callback by moving the spinner selections. Enabling and disabling the view
 * also toggles both spinners along with the base class's exchange button.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.huawei.uikit.phone.hwspinner.widget.HwSpinner;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.util.List;

public class TranslationLanguageView extends TranslationLanguageViewBase {

    public HwSpinner desSpinner;
    public HwSpinner oriSpinner;

    /**
     * Both spinners are built before innerUpdateMode runs, because that call can set their
     * selections through updateOriginLanguage, updateDesLanguage or, when both indices are equal,
     * an exchange.
     */
    public TranslationLanguageView(Context context, int oriIndex, int desIndex) {
        super(context, oriIndex, desIndex);
        mRootView = View.inflate(getContext(), R.layout.translation_language, this);
        // The same label list backs both spinners, so a spinner position is a language index that
        // can be used directly as mOriIndex or mDesIndex.
        List<String> itemsList = TranslationLanguage.getSupportedLanguageLabels();
        initOriSpinner(context, itemsList);
        initDesSpinner(context, itemsList);
        innerUpdateMode(mOriIndex, mDesIndex);

        mExChangeLanguage = mRootView.findViewById(R.id.rl_exchange_button);
        mExChangeLanguage.setOnClickListener(this);
        // Only inside TranslationActivity with a presenter already set are the indices replaced by
        // the presenter defaults. This happens after innerUpdateMode, so only the fields change:
        // no spinner selection or save follows in this constructor.
        if (context instanceof TranslationActivity && mPresenter != null) {
            mOriIndex = mPresenter.getDefaultOriginLanguageIndex();
            mDesIndex = mPresenter.getDefaultTargetLanguageIndex();
            VaLog.debug("TranslationLanguageView", "TranslationLanguageView mOriIndex={}, mDesIndex={}",
                mOriIndex, mDesIndex);
        }
    }

    public final void initDesSpinner(Context context, List<String> itemsList) {
        VaLog.info("TranslationLanguageView", "initDesSpinner");
        desSpinner = mRootView.findViewById(R.id.des_languge_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.translation_spinner_item, itemsList);
        adapter.setDropDownViewResource(R.layout.translation_spinner_dropdown_item);
        desSpinner.setAdapter(adapter);
        desSpinner = mRootView.findViewById(R.id.des_languge_spinner);
        desSpinner.setOnItemSelectedListener(new OnItemSelectedListenerEx());
    }

    /**
     * Called by the base class once the indices are swapped; moves both spinner selections to the
     * new pair and skips any spinner not yet created.
     */
    @Override
    public void afterExchange() {
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
        if (oriSpinner != null) {
            oriSpinner.setSelection(mOriIndex);
        }
    }

    public final void initOriSpinner(Context context, List<String> itemsList) {
        VaLog.info("TranslationLanguageView", "initOriSpinner");
        if (null == mRootView) {
            return;
        }

        oriSpinner = mRootView.findViewById(R.id.origin_language_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.translation_spinner_item, itemsList);
        adapter.setDropDownViewResource(R.layout.translation_spinner_dropdown_item);
        oriSpinner.setAdapter(adapter);
        oriSpinner.setOnItemSelectedListener(new OnItemSelectedListenerEx());
    }

    /**
     * Returns origin and target index separated by a space, for example "3 7" when mOriIndex is 3
     * and mDesIndex is 7.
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
        // Spinners are turned back on only while mIsEnable is true, the same condition the base
        // class applies to the exchange button.
        if (mIsEnable) {
            if (desSpinner != null) {
                desSpinner.setEnabled(true);
            }
            if (oriSpinner != null) {
                oriSpinner.setEnabled(true);
            }
        }

    }

    @Override
    public void setDesInfo(int index) {
        super.setDesInfo(index);
    }

    @Override
    public void setExChangeInfo() {
        // The base call swaps the indices, and the selections are then set again here so both
        // spinners show the swapped pair.
        super.setExChangeInfo();
        if (oriSpinner != null) {
            oriSpinner.setSelection(mOriIndex);
        }
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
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

        // Both spinners are disabled together with the exchange button, so no language can be
        // picked while the view is off.
        if (desSpinner != null) {
            desSpinner.setEnabled(false);
        }
        if (oriSpinner != null) {
            oriSpinner.setEnabled(false);
        }
    }

    @Override
    public void updateDesLanguage() {
        if (desSpinner != null) {
            desSpinner.setSelection(mDesIndex);
        }
    }

    @Override
    public void updateOriginLanguage() {
        if (oriSpinner != null) {
            oriSpinner.setSelection(mOriIndex);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        VaLog.info("TranslationLanguageView", "setPresenter");
        super.setPresenter(presenter);
    }

    /**
     * Shared by both spinners: the adapter view's id decides which index the chosen position
     * updates, and an unexpected id is only logged.
     */
    private class OnItemSelectedListenerEx implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            VaLog.info("TranslationLanguageView", "onItemSelected");
            // A null item view skips the update entirely, so that selection never reaches the base
            // class.
            if (null == view) {
                return;
            }
            if (adapterView.getId() == R.id.des_languge_spinner) {
                VaLog.debug("TranslationLanguageView", "des_languge_spinner selected:{}",
                    position);
                // If this position equals the current origin index, setDesInfo swaps the pair
                // instead of assigning it.
                setDesInfo(position);
            } else if (adapterView.getId() == R.id.origin_language_spinner) {
                VaLog.debug("TranslationLanguageView", "origin_language_spinner selected:{}",
                    position);
                setOriInfo(position);
            } else {
                VaLog.error("TranslationLanguageView", "unknown id");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
