/*
 * Callback that receives the index of the newly selected banner position.
 */
package com.huawei.vassistant.platform.ui.interaction.api.help;

public interface BannerChangeListener {
    void onChange(int selectPosition);
}
