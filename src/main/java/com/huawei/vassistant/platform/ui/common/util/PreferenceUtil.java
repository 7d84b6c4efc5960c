/*
 * Removes a preference from its parent group, and does nothing when the preference or its parent
 * is null.
 */
package com.huawei.vassistant.platform.ui.common.util;

import androidx.preference.Preference;

public class PreferenceUtil {
    /**
     * 移除控件方法
     *
     * @param preference 控件
     */
    public static void removePreference(Preference preference) {
        if (preference != null && preference.getParent() != null) {
            preference.getParent().removePreference(preference);
        }
    }
}
