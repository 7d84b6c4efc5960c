/*
 * Runs communication directives through PhoneDirectives and reads what reached the shadowed
 * TelecomManager and SmsManager. Each call test first grants or denies CALL_PHONE, and the SMS
 * test grants SEND_SMS. SmsConfirm and SendSms go in one execute call, so the send uses the number
 * and content that were confirmed. The emergency card test checks that only the number at the end
 * of a spaced name-and-number string is dialled.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.List;

/**
 * Communication directives: a VoiceCall places the call through TelecomManager; SmsConfirm then
 * SendSms sends the confirmed message through SmsManager.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the extra instrumented package), so that the SmsManager it creates carries
// the dividing shadow.
@Config(shadows = ShadowSmsDivideManager.class,
    instrumentedPackages = "com.huawei.vassistant.phoneaction.communication.sms")
public class CommunicationActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void voiceCallByNumberPlacesTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        new PhoneDirectives().execute("Communication", "VoiceCall", "{\"phoneNumber\":\"10086\"}");

        List<ShadowTelecomManager.OutgoingCallRecord> calls =
            shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls();
        assertEquals(1, calls.size());
        // The number 10086 is placed as the tel: URI tel:10086.
        assertEquals("tel:10086", calls.get(0).address.toString());
    }

    @Test
    public void voiceCallWithoutPermissionPlacesNothing() {
        // With the permission denied, nothing may reach TelecomManager, so the list of outgoing
        // calls stays empty.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);

        new PhoneDirectives().execute("Communication", "VoiceCall", "{\"phoneNumber\":\"10086\"}");

        assertTrue(shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls().isEmpty());
    }

    @Test
    public void confirmedSmsIsSent() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);

        // Both directives go in one call; SendSms carries an empty payload and has only what
        // SmsConfirm left to send.
        new PhoneDirectives().execute(
            "Communication", "SmsConfirm", "{\"phoneNumber\":\"10086\",\"content\":\"on my way\"}",
            "Communication", "SendSms", "{}");

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("on my way", sms.getText());
    }

    @Test
    public void emergencyCardCallNowDialsTheNumberOfAContactWithASpacedName() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        // callTypeNumber holds a two-word name followed by 120; only 120 may be dialled, so the
        // space inside the name must not split off the wrong part.
        new PhoneDirectives().execute("UiOperator", "TextBfCard_emergencycall",
            "{\"clickResult\":\"call\",\"callTypeNumber\":\"Anna Maria 120\"}");

        List<ShadowTelecomManager.OutgoingCallRecord> calls =
            shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls();
        assertEquals(1, calls.size());
        assertEquals("tel:120", calls.get(0).address.toString());
    }
}
