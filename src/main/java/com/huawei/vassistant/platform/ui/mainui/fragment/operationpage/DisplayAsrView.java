package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

/**
 *  used to control the visibility of the title
 */
public interface DisplayAsrView {
    /**
     * to update the title visibility
     *
     * @param visible true to show the title.
     */
    void updateTitleVisible(boolean visible);
}
