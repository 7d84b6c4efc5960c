/*
 * List entry with adapter view type 0; the height constructor also presets an animation status and
 * a fixed view height.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

public class FooterViewEntry extends ViewEntry {
    public static final int VIEW_TYPE = 0;

    public FooterViewEntry() {
        super(0);
    }

    public FooterViewEntry(int height) {
        super(0);
        getAnimateStatusInfo().setAnimateStatus(2);
        setViewHeight(height);
    }
}
