/*
 * Sends both continuous-conversation intents through one PhoneDirectives instance and reads
 * VaSettingUtil after each one.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.phonebase.util.VaSettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings.Action turns the assistant's continuous conversation off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActionGroupTest {
    @Test
    public void conversationSwitchFollowsTheIntent() {
        PhoneDirectives directives = new PhoneDirectives();

        // Turning the switch off first and then on makes each assertion depend on its own
        // directive rather than on the default setting.
        directives.execute("Settings", "Action", "{\"intentName\":\"TURN_OFF_VOICE_ASSISTANT_CONVERSATION\"}");
        assertFalse(VaSettingUtil.isContinueDialogEnabled());

        directives.execute("Settings", "Action", "{\"intentName\":\"TURN_ON_VOICE_ASSISTANT_CONVERSATION\"}");
        assertTrue(VaSettingUtil.isContinueDialogEnabled());
    }
}
