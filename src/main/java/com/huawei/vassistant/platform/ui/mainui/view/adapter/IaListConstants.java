package com.huawei.vassistant.platform.ui.mainui.view.adapter;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * IaListConstants
 *
 */
public class IaListConstants {
    /**
     * isListItemType
     *
     * @param viewEntry viewEntry
     * @return boolean
     */
    public static boolean isListItemType(ViewEntry viewEntry) {
        // A null entry is never a list item.
        if (viewEntry == null) {
            return false;
        }
        // view types 21 to 25 are list item types
        switch (viewEntry.getViewType()) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * isSpecialEntry
     *
     * @param viewEntry viewEntry
     * @return boolean
     */
    public static boolean isSpecialEntry(ViewEntry viewEntry) {
        // Special entries are the list item types plus view type 13. The null check keeps this
        // safe for null, which returns false.
        return isListItemType(viewEntry) || (viewEntry != null && viewEntry.getViewType() == 13);
    }
}
