/*
 * Callback that receives the position index of the banner that was clicked.
 */
package com.huawei.vassistant.platform.ui.interaction.api.help;

public interface BannerClickListener {
    void onClick(int position);
}
