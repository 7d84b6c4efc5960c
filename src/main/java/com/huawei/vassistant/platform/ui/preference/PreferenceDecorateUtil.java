/*
 * Classifies a preference by its position inside its parent category as a small bit mask. The
 * background decorator uses the mask to draw the card and the divider decorator uses it to hide
 * dividers on last items.
 */
package com.huawei.vassistant.platform.ui.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import java.util.Optional;

/**
 * PreferenceDecorateUtil
 */
public class PreferenceDecorateUtil {
    /**
     * 获取preference表现类型,parent不是PreferenceCategory时返回0
     *
     * @param preference preference
     * @return preference类型
     */
    public static int getPreferenceType(Preference preference) {
        if (preference == null) {
            return 0;
        }
        PreferenceGroup parent = preference.getParent();
        // A null preference, or one whose parent is not a PreferenceCategory (for example a
        // root-level item), gets type 0.
        if (!(parent instanceof PreferenceCategory)) {
            return 0;
        }
        return getCategoryPreferenceType((PreferenceCategory) parent, preference);
    }

    /**
     * 1: 普通项, 3: 首项, 5: 末项, 7: 既是首项也是末项
     *
     * @param parent parent
     * @param preference preference
     * @return preference类型
     */
    public static int getCategoryPreferenceType(PreferenceCategory parent, Preference preference) {
        Optional<Preference> firstPreferenceOptional = CardUtils.getFirstPreference(parent);
        Optional<Preference> lastPreferenceOptional = CardUtils.getLastPreference(parent);
        // Bit mask: bit 1 marks any category member, OR with 3 adds bit 2 for the first item, and
        // OR with 5 adds bit 4 for the last. A lone child is both first and last, so it gives
        // 1|3|5 = 7.
        int type = 1;
        // The comparison is by reference, so only the same instance that CardUtils returns counts
        // as first or last.
        if (firstPreferenceOptional.isPresent() && preference == firstPreferenceOptional.get()) {
            type |= 3;
        }
        if (lastPreferenceOptional.isPresent() && preference == lastPreferenceOptional.get()) {
            type |= 5;
        }
        return type;
    }

}
