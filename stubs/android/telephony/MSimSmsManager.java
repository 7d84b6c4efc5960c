// Stand-in for Huawei's framework extension android.telephony.MSimSmsManager (dual-SIM SMS), which
// no registry serves: hands on to Android's SmsManager of the SIM in the given slot.
package android.telephony;

import android.app.PendingIntent;

import java.util.ArrayList;

/**
 * Sends SMS through the SIM in a given slot.
 */
public class MSimSmsManager {
    private static final MSimSmsManager INSTANCE = new MSimSmsManager();

    public static MSimSmsManager getDefault() {
        return INSTANCE;
    }

    private static SmsManager forSlot(int slotId) {
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        return SubscriptionManager.isValidSubscriptionId(subId)
            ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
    }

    public ArrayList<String> divideMessage(String text, int slotId) {
        return forSlot(slotId).divideMessage(text);
    }

    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
        PendingIntent deliveryIntent, int slotId) {
        forSlot(slotId).sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
    }
}
