// Stand-in for Huawei's framework extension android.telephony.HwTelephonyManager, which no registry
// serves: hands on to Android's TelephonyManager and SubscriptionManager; the per-SIM service
// abilities (the device's 5G switch) are kept here.
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Telephony extensions: 5G support and switch, default data slot, registration states.
 */
public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    private final Map<String, Integer> serviceAbilities = new ConcurrentHashMap<>();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    private static TelephonyManager telephony() {
        Context context = ActivityThread.currentApplication();
        return context == null ? null : context.getSystemService(TelephonyManager.class);
    }

    /**
     * Whether the modem supports 5G NR.
     */
    public boolean isNrSupported() {
        TelephonyManager tm = telephony();
        return tm != null
            && (tm.getSupportedRadioAccessFamily() & TelephonyManager.NETWORK_TYPE_BITMASK_NR) != 0;
    }

    /**
     * Slot of the default data SIM; 0 when there is none.
     */
    public int getDefault4GSlotId() {
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot < 0 ? 0 : slot;
    }

    /**
     * Turns a service (type 1: NR) on (1) or off (0) for the SIM in the slot.
     */
    public void setServiceAbility(int slotId, int type, int ability) {
        serviceAbilities.put(slotId + ":" + type, ability);
    }

    public int getServiceAbility(int slotId, int type) {
        Integer ability = serviceAbilities.get(slotId + ":" + type);
        return ability == null ? 0 : ability;
    }

    public int getDataRegisteredState(int slotId) {
        ServiceState state = serviceState(slotId);
        return state == null ? ServiceState.STATE_OUT_OF_SERVICE : state.getDataRegState();
    }

    public int getVoiceRegisteredState(int slotId) {
        ServiceState state = serviceState(slotId);
        return state == null ? ServiceState.STATE_OUT_OF_SERVICE : state.getVoiceRegState();
    }

    private static ServiceState serviceState(int slotId) {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return null;
        }
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        TelephonyManager slotTm = SubscriptionManager.isValidSubscriptionId(subId) ? tm.createForSubscriptionId(subId) : tm;
        try {
            return slotTm.getServiceState();
        } catch (SecurityException e) {
            return null;
        }
    }
}
