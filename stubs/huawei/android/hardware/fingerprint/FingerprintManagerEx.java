package huawei.android.hardware.fingerprint;

/**
 * Stand-in for Huawei's fingerprint extension (huawei.android.hardware.fingerprint.FingerprintManagerEx),
 * which no registry serves. Suspending the in-display fingerprint sensor has nothing to act on
 * without such a sensor; the last requested state is kept.
 */
public class FingerprintManagerEx {
    private static volatile int suspendState;

    public static void suspendAuthentication(int state) {
        suspendState = state;
    }
}
