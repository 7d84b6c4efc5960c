/*
 * Reaches TelephonyManager methods that take a subscription id or a phone account through
 * reflection. getDefault lazily creates one shared instance bound to the application's telephony
 * service. The Method handles are looked up once at class initialization and invoked through
 * CompatUtils. Each query first checks isValid and falls back to a default (idle call state,
 * unknown network type, or -1) when the service is missing or the call does not yield an Integer.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telephony.TelephonyManager;

import com.huawei.vassistant.base.util.AppConfig;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * wrapper for Telephony manager.
 */
public class TelephonyManagerWrapper {
    public static final String TAG = "TelephonyManagerWrapper";

    public static final String CLASS_NAME = "android.telephony.TelephonyManager";

    public static final Class<?> CLASS_TELEPHONY_MANAGER =
            CompatUtils.getClass(CLASS_NAME).orElse(null);

    /**
     * Looked up with an int parameter, which selects the per-subscription overloads rather than
     * the no-argument getters.
     */
    public static final Method METHOD_GET_NETWORK_TYPE =
            CompatUtils.getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkType", int.class).orElse(null);
    public static final Method METHOD_GET_SUB_ID_FOR_PHONE_ACCOUNT =
            CompatUtils.getMethod(CLASS_TELEPHONY_MANAGER, "getSubIdForPhoneAccount", PhoneAccount.class)
                    .orElse(null);
    public static final Method METHOD_GET_CALL_STATE =
            CompatUtils.getMethod(CLASS_TELEPHONY_MANAGER, "getCallState", int.class).orElse(null);
    public static TelephonyManagerWrapper sInstance;
    public Object mSimTelephonyManager;

    public static TelephonyManagerWrapper getDefault() {
        // The class lock makes creation and the service lookup one step, so concurrent first calls
        // share one instance whose service is set before it is returned.
        synchronized (TelephonyManagerWrapper.class) {
            if (sInstance == null) {
                sInstance = new TelephonyManagerWrapper();
                sInstance.mSimTelephonyManager = AppConfig.getAppContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            return sInstance;
        }
    }

    public int getCallState(int subId) {
        if (!isValid()) {
            // Without the telephony service, the phone is reported idle.
            return TelephonyManager.CALL_STATE_IDLE;
        }
        Optional<Object> result =
                CompatUtils.invoke(mSimTelephonyManager, METHOD_GET_CALL_STATE, Integer.valueOf(subId));
        if (result.isPresent() && result.get() instanceof Integer) {
            return ((Integer) result.get()).intValue();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public int getNetworkType(int subId) {
        if (!isValid()) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        Object result =
                CompatUtils.invoke(mSimTelephonyManager, METHOD_GET_NETWORK_TYPE, Integer.valueOf(subId))
                        .orElse(null);
        if (result != null && result instanceof Integer) {
            return ((Integer) result).intValue();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public int getSubIdForPhoneAccount(PhoneAccount phoneAccount) {
        if (!isValid()) {
            // -1 means no subscription id, both when the service is missing and when the call
            // yields no Integer.
            return -1;
        }
        Optional<Object> result = CompatUtils.invoke(mSimTelephonyManager,
                METHOD_GET_SUB_ID_FOR_PHONE_ACCOUNT, phoneAccount);
        if (result.isPresent() && result.get() instanceof Integer) {
            return ((Integer) result.get()).intValue();
        }
        return -1;
    }

    /**
     * check if telephony service enabled
     *
     * @return boolean
     */
    public boolean isValid() {
        // Checks only that the telephony service was obtained, not that the reflected methods were
        // found.
        return mSimTelephonyManager != null;
    }
}
