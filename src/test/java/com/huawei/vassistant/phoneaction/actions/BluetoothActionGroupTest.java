/*
 * Checks that the HiAssistant.ScoDisconnect directive makes the phone actions send EXIT_VIEW among
 * the UI contents for the north interface.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * HiAssistant.ScoDisconnect (the headset's voice link dropped) closes the assistant's view.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActionGroupTest {
    @Test
    public void scoDisconnectExitsTheView() {
        // The directive carries an empty payload, and only the messages taken for the north
        // interface are checked.
        List<AssistantMessage<?>> sent = new PhoneDirectives().executeAndTake(PlatformModule.NORTH_INTERFACE,
            "HiAssistant", "ScoDisconnect", "{}");

        assertTrue(PhoneDirectives.uiContents(sent).contains("EXIT_VIEW"));
    }
}
