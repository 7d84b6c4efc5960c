/*
 * Provides a bottom fragment for a page that can host it, names its region, and handles
 * shown/hidden status and bottom padding.
 */
package com.huawei.vassistant.platform.ui.interaction.api;

import androidx.fragment.app.Fragment;

public interface FsPageBottomInterface {
    Fragment getBottomFragment(FsPageInterface fsPageInterface);

    String getRegionName();

    void onSoftStatusChange(boolean isShown);

    void setBottomPadding();
}
