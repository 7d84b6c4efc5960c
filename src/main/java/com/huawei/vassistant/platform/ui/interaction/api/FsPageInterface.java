/*
 * A page swaps in a new bottom fragment with a maximum-height measure spec.
 */
package com.huawei.vassistant.platform.ui.interaction.api;

import androidx.fragment.app.Fragment;

public interface FsPageInterface {
    public void replaceBottomFragment(Fragment fg, int bottomMaxHeightSpec);
}
