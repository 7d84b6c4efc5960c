package com.huawei.vassistant.platform.ui.setting;

import androidx.preference.Preference;

/**
 * Callbacks for a preference sub-section. onPreferenceChange returns void, so implementations
 * cannot refuse a change through it.
 */
public interface SubPreferenceInterface {
    /**
     * onInit
     */
    void onInit();

    /**
     * onResume
     */
    void onResume();

    /**
     * doDismissDialog
     */
    void doDismissDialog();

    /**
     * onDestroy
     */
    void onDestroy();

    /**
     * onPreferenceChange
     *
     * @param preference preference
     * @param newValue newValue
     */
    void onPreferenceChange(Preference preference, Object newValue);
}
