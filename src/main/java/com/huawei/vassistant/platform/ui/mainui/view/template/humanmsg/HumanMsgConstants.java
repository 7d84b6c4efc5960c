/*
 * Holds the entry property key that flags the last recognised text card.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

public class HumanMsgConstants {
    // last asr content
    public static final String LAST_ASR_TEXT = "last_asr_text";
}
