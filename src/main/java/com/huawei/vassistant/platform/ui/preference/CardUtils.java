package com.huawei.vassistant.platform.ui.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Optional;

/**
 * Finds the first and last shown items of a preference group, the ends of its card.
 */
public class CardUtils {
    /**
     * 获取分组中第一个可见的preference
     *
     * @param group 分组
     * @return 第一个可见的preference
     */
    public static Optional<Preference> getFirstPreference(PreferenceGroup group) {
        if (group == null) {
            return Optional.empty();
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.isVisible()) {
                return Optional.of(preference);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取分组中最后一个可见的preference
     *
     * @param group 分组
     * @return 最后一个可见的preference
     */
    public static Optional<Preference> getLastPreference(PreferenceGroup group) {
        if (group == null) {
            return Optional.empty();
        }
        for (int i = group.getPreferenceCount() - 1; i >= 0; i--) {
            Preference preference = group.getPreference(i);
            if (preference.isVisible()) {
                return Optional.of(preference);
            }
        }
        return Optional.empty();
    }
}
