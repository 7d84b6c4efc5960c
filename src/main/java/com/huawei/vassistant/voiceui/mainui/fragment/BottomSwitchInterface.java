/*
 * Switches the page bottom between the mic panel and the text-input panel.
 */
package com.huawei.vassistant.voiceui.mainui.fragment;

public interface BottomSwitchInterface {
    void switch2MicBottom();

    void switch2InputBottom(String notifyEditContent, short interactionId);
}
