/*
 * Wraps keyguard-related operations: asking the system to dismiss the lock screen, reading face
 * and trust unlock state, starting face recognition and toggling fingerprint authentication. Each
 * query or command sent to the lock state content provider first checks that the provider URI is
 * trusted and then goes through ContentResolver.call, turning a missing reply,
 * IllegalArgumentException or SecurityException into a fallback value or a log line. Dismiss
 * results reach callers through KeyguardDismissListener, either directly from the KeyguardManager
 * callback or via a listener handed to DisMissKeyGuardActivity before it is started.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.huawei.android.provider.SettingsEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;

import huawei.android.hardware.fingerprint.FingerprintManagerEx;

public class DismissKeyguardUtil {
    private static final String TAG = "DismissKeyguardUtil";
    /**
     * Single provider URI shared by all lock state calls; each call checks it with
     * isTrustedProvider before use.
     */
    public static final Uri mLockStateUri = Uri.parse("content://com.huawei.keyguard.LockState");

    /**
     * Methods are empty rather than abstract, so a subclass overrides only the outcomes it cares
     * about.
     */
    public static abstract class KeyguardDismissListener {
        public void onDismissCancelled() {
        }

        public void onDismissError() {
        }

        public void onDismissSucceeded() {
        }
    }

    @RequiresApi(api = 26)
    public static void requestDismissKeyguard(final Activity activity, final KeyguardDismissListener keyguardDismissListener) {
        VaLog.info(TAG, "dismissKeyGuard with activity");
        if (activity == null) {
            VaLog.info(TAG, "activity is null");
        } else {
            KeyguardManager keyguardManager = ClassUtil.castNonNullOptional(activity.getSystemService("keyguard"), KeyguardManager.class).orElse(null);
            if (keyguardManager == null) {
                return;
            }
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    if (keyguardDismissListener != null) {
                        keyguardDismissListener.onDismissCancelled();
                    }
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    if (keyguardDismissListener != null) {
                        keyguardDismissListener.onDismissError();
                    }
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    if (keyguardDismissListener != null) {
                        keyguardDismissListener.onDismissSucceeded();
                    }
                }
            });
        }
    }

    public static int getFaceUnlockState() {
        if (!SecurityComponentUtils.isTrustedProvider(mLockStateUri)) {
            VaLog.warn(TAG, "getFaceUnlockState uri invalid");
            return 255;
        }
        Context context = AppConfig.getAppContext();
        // 255 is the result for an untrusted URI, a null reply, a missing key and a caught
        // exception, because i starts at 255 and is only replaced by the reply's value.
        int i = 255;
        try {
            Bundle call = context.getContentResolver().call(mLockStateUri, "findKeyguardState", (String) null, (Bundle) null);
            if (call == null) {
                VaLog.info(TAG, "bundle is null when get face unlock state");
                return 255;
            }
            i = call.getInt("keyguardState", 255);
        } catch (IllegalArgumentException unused) {
            VaLog.error(TAG, "getFaceUnlockState illeagal argument exception");
        } catch (SecurityException unused) {
            VaLog.error(TAG, "getFaceUnlockState securitiy exception");
        }
        VaLog.info(TAG, "get face unlock state is " + i);
        return i;
    }

    /**
     * Returns false on every failure path, so a caller cannot tell a failed query from a device
     * that is not trust-unlocked.
     */
    public static boolean getTrustUnlockState() {
        if (!SecurityComponentUtils.isTrustedProvider(mLockStateUri)) {
            VaLog.warn(TAG, "getTrustUnlockState uri invalid");
            return false;
        }
        Context context = AppConfig.getAppContext();
        boolean isTrustUnlocked = false;
        try {
            Bundle reply = context.getContentResolver().call(mLockStateUri, "getTrustStatus", (String) null, new Bundle());
            if (reply == null) {
                VaLog.info(TAG, "bundle is null when get trust unlock state");
                return false;
            }
            isTrustUnlocked = reply.getBoolean("trustStatus", false);
        } catch (IllegalArgumentException unused) {
            VaLog.error(TAG, "getTrustUnlockState illeagal argument exception");
        } catch (SecurityException unused) {
            VaLog.error(TAG, "getTrustUnlockState securitiy exception");
        }
        return isTrustUnlocked;
    }

    /**
     * Checks run in order: a non-owner user and super power save mode both return false before any
     * setting is read. The secure settings are read for user 0 with a default of 0, so an absent
     * setting counts as off.
     */
    public static boolean isFaceDetectEnabled() {
        if (!IaUtils.isCurrentUserOwner()) {
            VaLog.info(TAG, "The current user is not main user");
            return false;
        } else if (DeviceUtil.isSuperPowerSaveMode()) {
            VaLog.info(TAG, "Current mode is super power saving mode");
            return false;
        } else {
            ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
            // Face must be bound to the lock; then either the recognize-unlock or the slide-unlock
            // setting equal to 1 enables detection, for example bind 1, recognize 0, slide 1 gives
            // true.
            if (SettingsEx.Secure.getIntForUser(contentResolver, "face_bind_with_lock", 0, 0) == 0) {
                VaLog.info(TAG, "No face keyguard with lock setting");
                return false;
            } else if (SettingsEx.Secure.getIntForUser(contentResolver, "face_recognize_unlock", 0, 0) == 1) {
                VaLog.info(TAG, "Face recognize unlock setting");
                return true;
            } else if (SettingsEx.Secure.getIntForUser(contentResolver, "face_recognize_slide_unlock", 0, 0) == 1) {
                VaLog.info(TAG, "Face recognize slide unlock setting");
                return true;
            } else {
                VaLog.info(TAG, "isFaceDetectEnabled false");
                return false;
            }
        }
    }

    /**
     * Only states 0 and 2 count as available, so the 255 fallback from getFaceUnlockState yields
     * false.
     */
    public static boolean isFaceUnlockAvailable() {
        int faceUnlockState = getFaceUnlockState();
        return faceUnlockState == 0 || faceUnlockState == 2;
    }

    public static boolean isTrustUnlocked() {
        boolean trustUnlockState = getTrustUnlockState();
        VaLog.info(TAG, "isTrustUnlocked = " + trustUnlockState);
        return trustUnlockState;
    }

    /**
     * Recognition runs only when isFaceDetectEnabled passes; otherwise the call returns silently.
     */
    public static void doFaceRecognizeIfEnabled() {
        if (!isFaceDetectEnabled()) {
            return;
        }
        doKeyguardFaceRecognize();
    }

    public static void doKeyguardFaceRecognize() {
        VaLog.info(TAG, "doKeyguardFaceRecognize");
        if (!SecurityComponentUtils.isTrustedProvider(mLockStateUri)) {
            VaLog.warn(TAG, "doKeyguardFaceRecognize uri invalid");
            return;
        }
        Context context = AppConfig.getAppContext();
        Bundle bundle = new Bundle();
        // The request names a fixed package and reason in the extras bundle; the return value of
        // the provider call is ignored.
        bundle.putString("packageName", "com.huawei.hiassistantoversea");
        bundle.putString("reason", "IntelligentAssistant");
        try {
            context.getContentResolver().call(mLockStateUri, "doKeyguardFaceRecognize", (String) null, bundle);
        } catch (IllegalArgumentException unused) {
            VaLog.error(TAG, "doKeyguardFaceRecognize illeagal argument exception");
        } catch (SecurityException unused) {
            VaLog.error(TAG, "doKeyguardFaceRecognize securitiy exception");
        }
    }

    public static void updateFingerPrint(int command) {
        VaLog.info(TAG, "updateFingerPrint:" + command);
        // Command 1 is refused while the screen is not interactive.
        if (command == 1 && !IaUtils.isScreenInteractive()) {
            VaLog.error(TAG, "do not disable finger when screen of");
            return;
        }
        // On older system versions the fingerprint manager is called directly, before and
        // independent of the provider check, so that step still runs when the URI is not trusted.
        if (!PropertyUtil.isHarmonyVersionNewer()) {
            VaLog.info(TAG, "is below Harmony os 2.0");
            FingerprintManagerEx.suspendAuthentication(command);
        }
        if (!SecurityComponentUtils.isTrustedProvider(mLockStateUri)) {
            VaLog.warn(TAG, "updateFingerPrint uri invalid");
            return;
        }
        Context context = AppConfig.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.huawei.hiassistantoversea");
        bundle.putInt("command", command);
        try {
            context.getContentResolver().call(mLockStateUri, "updateFingerPrint", (String) null, bundle);
        } catch (IllegalArgumentException unused) {
            VaLog.error(TAG, "updateFingerPrint illeagal argument exception");
        } catch (SecurityException unused) {
            VaLog.error(TAG, "updateFingerPrint securitiy exception");
        }
    }

    public static void startDismissKeyguardActivity(Context context, KeyguardDismissListener keyguardDismissListener) {
        VaLog.debug(TAG, "disMissKeyguard with listener", new Object[0]);
        // The listener is stored on DisMissKeyGuardActivity before the null check, so it is set
        // even when no activity is started.
        DisMissKeyGuardActivity.setDismissListener(keyguardDismissListener);
        if (context != null) {
            Intent intent = new Intent(context, DisMissKeyGuardActivity.class);
            // NEW_TASK is needed because the context may be the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                // A missing activity is only logged at debug level; the stored listener is left in
                // place.
                VaLog.debug(TAG, "activity not found", new Object[0]);
            }
        }
    }
}
