/*
 * Watches phone call state for the assistant in two ways: a broadcast receiver and a direct
 * TelephonyManager query. registerReceiver attaches the static phoneStateReceiver to
 * ACTION_PHONE_STATE_CHANGED. Each broadcast whose state is not idle is passed to up to two
 * listeners, primary first, then secondary. The listener slots and the receiver are static, so all
 * users of the singleton share them. isInCall reads the current call state from TelephonyManager
 * rather than relying on the last broadcast.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 手机通话状态变化的监听管理
 */
public class PhoneStateChangeManager {
    /**
     * Static slots written through the instance setters and read by the receiver; either may be
     * null, and a null slot is skipped when notifying.
     */
    public static PhoneStateChangeListener primaryListener;
    public static PhoneStateChangeListener secondaryListener;

    public static BroadcastReceiver phoneStateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    VaLog.d("PhoneStateChangeManager", "onReceive");
                    if (intent == null) {
                        VaLog.e("PhoneStateChangeManager", "onReceive intent is null");
                        return;
                    }

                    String intentAction = intent.getAction();
                    if (TextUtils.isEmpty(intentAction)) {
                        VaLog.e("PhoneStateChangeManager", "onReceive intentAction is null");
                        return;
                    }
                    if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intentAction)) {
                        String state = SecureIntentUtil.getStringExtra(intent, TelephonyManager.EXTRA_STATE);
                        // Any state other than idle counts as busy, so ringing, off-hook and a
                        // broadcast with no state extra (null) all notify the listeners.
                        if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                            // Primary is notified before secondary, and each is called once per
                            // non-idle broadcast.
                            Optional.ofNullable(getPrimaryListener()).ifPresent(
                                    PhoneStateChangeListener::onPhoneStateInBusy);
                            Optional.ofNullable(getSecondaryListener()).ifPresent(
                                    PhoneStateChangeListener::onPhoneStateInBusy);
                        }
                    }
                }
            };

    public static volatile PhoneStateChangeManager instance;

    /**
     * Guards registerReceiver and unregisterReceiver, so a repeated call in the same direction
     * does nothing.
     */
    public boolean receiverRegistered;

    public static PhoneStateChangeListener getPrimaryListener() {
        return primaryListener;
    }

    public static PhoneStateChangeListener getSecondaryListener() {
        return secondaryListener;
    }

    /**
     * 获取PhoneStateChangeManager单例
     *
     * @return PhoneStateChangeManager
     */
    public static synchronized PhoneStateChangeManager getInstance() {
        if (instance == null) {
            synchronized (PhoneStateChangeManager.class) {
                if (instance == null) {
                    instance = new PhoneStateChangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty when there is no app context, no telephony service, or the service object is not a
     * TelephonyManager; none of these cases throws.
     */
    public final Optional<TelephonyManager> getTelephonyManager() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (object == null) {
            return Optional.empty();
        }
        TelephonyManager telephonyManager = null;
        if (object instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) object;
        }
        if (telephonyManager == null) {
            return Optional.empty();
        }
        return Optional.of(telephonyManager);
    }

    /**
     * 获取是否在通话中
     *
     * @return 是否在通话中
     */
    public boolean isInCall() {
        // False when no TelephonyManager is available; otherwise any call state other than idle,
        // such as ringing or off-hook, counts as in a call.
        return getTelephonyManager()
                .map(telephonyManager -> telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
                .orElse(false);
    }

    /**
     * 是否有监听
     *
     * @return 是否有监听
     */
    public boolean hasListener() {
        return primaryListener != null || secondaryListener != null;
    }

    /**
     * 是否有主监听（语音助手自身的通话状态监听）
     *
     * @return 是否有主监听
     */
    public boolean hasPrimaryListener() {
        return primaryListener != null;
    }

    /**
     * 注册监听broadcast
     */
    public void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            // An IllegalArgumentException from registration is logged rather than rethrown.
            AppConfig.getAppContext().registerReceiver(phoneStateReceiver, filter);
        } catch (IllegalArgumentException e) {
            VaLog.w("PhoneStateChangeManager", "registerReceiver Exception");
        }
        receiverRegistered = true;
    }

    /**
     * 注销监听broadcast
     */
    public void unregisterReceiver() {
        if (!receiverRegistered) {
            return;
        }
        // The call is skipped when there is no app context; an IllegalArgumentException, which
        // unregisterReceiver throws for a receiver that is not registered, is only logged.
        Optional.ofNullable(AppConfig.getAppContext()).ifPresent(
                context -> {
                    try {
                        context.unregisterReceiver(phoneStateReceiver);
                    } catch (IllegalArgumentException e) {
                        VaLog.w("PhoneStateChangeManager", "unregisterReceiver Exception");
                    }
                });

        // Cleared on every path past the guard, so the next registerReceiver registers again.
        receiverRegistered = false;
    }

    /**
     * 设置primaryListener
     *
     * @param primaryListener 监听器
     */
    public void setPrimaryListener(PhoneStateChangeListener primaryListener) {
        // Replaces the shared static slot; passing null removes the listener, and
        // hasPrimaryListener then returns false.
        this.primaryListener = primaryListener;
    }

    /**
     * 设置secondaryListener
     *
     * @param secondaryListener 监听器
     */
    public void setSecondaryListener(PhoneStateChangeListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    /**
     * 手机状态变换广播监听
     */
    public interface PhoneStateChangeListener {

        /**
         * 当手机进入非闲置状态时的回调
         */
        void onPhoneStateInBusy();
    }
}
