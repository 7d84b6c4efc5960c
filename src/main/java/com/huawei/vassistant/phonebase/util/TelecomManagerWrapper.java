/*
 * Calls TelecomManager.getUserSelectedOutgoingPhoneAccount through reflection. The class and
 * method are resolved once, when this class is initialized, through CompatUtils. If either cannot
 * be found, the method field stays null and the lookup returns an empty Optional instead of
 * calling anything.
 */
package com.huawei.vassistant.phonebase.util;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * wrapper for Telecom manager.
 */
public class TelecomManagerWrapper {
    public static final String TAG = "TelecomManagerWrapper";

    public static final String CLASS_NAME = "android.telecom.TelecomManager";

    /**
     * Null when the class cannot be resolved.
     */
    public static final Class<?> CLASS_TELECOM_MANAGER = CompatUtils.getClass(CLASS_NAME).orElse(null);

    public static final Method METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT = CompatUtils.getMethod(
            CLASS_TELECOM_MANAGER, "getUserSelectedOutgoingPhoneAccount").orElse(null);

    /**
     * get the outgoing phone account selected by the user
     *
     * @param manager telecom manager
     * @return selected phone account handle
     */
    public static Optional<PhoneAccountHandle> getUserSelectedOutgoingPhoneAccount(TelecomManager manager) {
        // Empty when no manager is given or the method was not found.
        if (manager == null || METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT == null) {
            return Optional.empty();
        }
        try {
            Object accountObject = METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT.invoke(manager);
            // A null or non-PhoneAccountHandle return value, like the reflection failures caught
            // below, yields an empty Optional.
            if (accountObject instanceof PhoneAccountHandle) {
                return Optional.of((PhoneAccountHandle) accountObject);
            }
        } catch (IllegalAccessException illegalAccessException) {
            VaLog.error(TAG, "getUserSelectedOutgoingPhoneAccount IllegalAccessException");
        } catch (InvocationTargetException invocationTargetException) {
            VaLog.error(TAG, "getUserSelectedOutgoingPhoneAccount InvocationTargetException");
        }
        return Optional.empty();
    }
}
