/*
 * Callback set that a HwBusinessViewEntry holds through setViewListener; two methods pass an entry
 * and two pass a pair of strings.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

public interface HwBusinessViewEntryListener {
    void onCancelViewEntry(String str, String str2);

    void onClick(ViewEntry viewEntry);

    void onGetViewEntry(ViewEntry viewEntry);

    void onJump(String str, String str2);
}
