package android.telephony;

/**
 * Stand-in for the multi-SIM telephony manager of Huawei's framework
 * (android.telephony.MSimTelephonyManager), which no registry serves. The plain framework here is
 * single-SIM: multi-SIM is off, and a slot's call state is idle.
 */
public class MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public boolean isMultiSimEnabled() {
        return false;
    }

    public int getCallState(int slotId) {
        return TelephonyManager.CALL_STATE_IDLE;
    }
}
