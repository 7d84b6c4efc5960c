/*
 * Tracks phone call state for each active SIM subscription and passes call transitions to one
 * settable callback. The lazily created singleton subscribes to subscription changes on the main
 * thread. Each change runs updateListeners, which keeps subListeners keyed by subscription id. It
 * registers one call-state listener per active subscription, or a single listener under
 * Integer.MAX_VALUE when none is active, and unregisters the rest. Each SubPhoneStateListener
 * drops repeated states and reports ringing, off-hook and hang-up to whatever callListener is set
 * at that moment.
 */
package com.huawei.vassistant.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 电话管理工具
 */
public class VoiceTelephoneManager {
    private static final String TAG = "VoiceTelephoneManager";
    /**
     * Key in the process-wide MemoryCache under which isSimCardSupported stores its first answer.
     */
    private static final String KEY_CASH_HAS_SIM_CARD_SUPPORT = "isSupportSimCard";

    private Context context;
    private Optional<TelephonyManager> telephonyManager;
    private TelephonyManagerWrapper telephonyWrapper;
    /**
     * Listeners currently registered with the TelephonyManager, keyed by subscription id, with
     * Integer.MAX_VALUE as the key used when no subscription is active. Entries are added and
     * removed together with the matching listen calls, so the map mirrors what is registered.
     */
    private Map<Integer, SubPhoneStateListener> subListeners = new ArrayMap<>();

    /**
     * Read afresh on every call-state event, so replacing it takes effect from the next event.
     * While it is null, events are dropped without updating a listener's last state.
     */
    private MyPhoneStateListener callListener;

    public static VoiceTelephoneManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private VoiceTelephoneManager() {
        initTelephony();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, on the first getInstance
     * call, and JVM class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final VoiceTelephoneManager INSTANCE = new VoiceTelephoneManager();

        public static VoiceTelephoneManager getInstance() {
            return INSTANCE;
        }
    }

    public MyPhoneStateListener getCallListener() {
        return callListener;
    }

    public void setCallListener(MyPhoneStateListener callListener) {
        this.callListener = callListener;
    }

    private void initTelephony() {
        context = AppConfig.getAppContext();
        telephonyManager =
            ClassUtil.castNonNullOptional(
                context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class);
        // The listeners take the looper of the thread that makes them, so they are made on the main
        // thread, whichever thread asks for the manager first.
        new Handler(Looper.getMainLooper()).post(() -> ClassUtil.castNonNullOptional(
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE),
                SubscriptionManager.class)
            .ifPresent(subscriptionManager -> subscriptionManager.addOnSubscriptionsChangedListener(
                    new SubscriptionManager.OnSubscriptionsChangedListener() {
                        @Override
                        public void onSubscriptionsChanged() {
                            updateListeners();
                        }
                    })));
        // Assigned after the main-thread task is posted. SubPhoneStateListener checks it for null
        // and falls back to idle, which covers a listener built before this assignment is visible.
        telephonyWrapper = TelephonyManagerWrapper.getDefault();
    }

    /**
     * Returns an empty list when READ_PHONE_STATE is not granted or no SubscriptionManager is
     * available; otherwise it returns the platform's list, which the caller still checks for null.
     */
    private static List<SubscriptionInfo> getActiveSubscriptions() {
        List<SubscriptionInfo> subscriptionInfoList = Collections.emptyList();
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            return subscriptionInfoList;
        }
        return ClassUtil.castNonNullOptional(
            AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE),
            SubscriptionManager.class)
            .map(subscriptionManager -> subscriptionManager.getActiveSubscriptionInfoList()).orElse(subscriptionInfoList);
    }

    private void updateListeners() {
        List<SubscriptionInfo> subscriptionInfoList = getActiveSubscriptions();
        // No active subscription: keep only the Integer.MAX_VALUE listener, creating it the first
        // time, and drop every per-subscription listener.
        if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
            if (!subListeners.containsKey(Integer.MAX_VALUE)) {
                SubPhoneStateListener phoneStateListener = new SubPhoneStateListener(Integer.MAX_VALUE);
                telephonyManager.ifPresent(manager -> manager.createForSubscriptionId(Integer.MAX_VALUE).listen(
                        phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE));
                subListeners.put(Integer.MAX_VALUE, phoneStateListener);
            }
            retainDefaultListener();
            return;
        }
        // Registers a listener for each newly active subscription; ids already in the map keep
        // their listener and its last reported state.
        for (SubscriptionInfo info : subscriptionInfoList) {
            final int subId = info.getSubscriptionId();
            if (!subListeners.containsKey(subId)) {
                SubPhoneStateListener listener = new SubPhoneStateListener(subId);
                telephonyManager.ifPresent(manager -> manager.createForSubscriptionId(subId).listen(
                        listener, PhoneStateListener.LISTEN_CALL_STATE));
                subListeners.put(subId, listener);
            }
        }
        List<Integer> activeIds = subscriptionInfoList.stream().map(SubscriptionInfo::getSubscriptionId)
            .collect(Collectors.toList());
        // Iterates over a copy of the keys because entries are removed inside the loop. Example:
        // map {1, 2, MAX} with active [1, 3] gets 3 added, then 2 unregistered and removed, then
        // MAX removed below, leaving {1, 3}.
        for (int subId : new ArrayList<Integer>(subListeners.keySet())) {
            if (subId != Integer.MAX_VALUE && !activeIds.contains(subId)) {
                telephonyManager.ifPresent(manager -> manager.listen(
                        subListeners.get(subId), PhoneStateListener.LISTEN_NONE));
                subListeners.remove(subId);
            }
        }

        // Once real subscriptions are registered, the Integer.MAX_VALUE listener is unregistered
        // as well.
        if (subListeners.containsKey(Integer.MAX_VALUE)) {
            telephonyManager.ifPresent(manager -> manager.listen(
                    subListeners.get(Integer.MAX_VALUE), PhoneStateListener.LISTEN_NONE));
            subListeners.remove(Integer.MAX_VALUE);
        }
    }

    /**
     * Unregisters every listener except the Integer.MAX_VALUE one and replaces subListeners with a
     * new map built by Collectors.toMap that holds only that entry.
     */
    private void retainDefaultListener() {
        if (subListeners.size() == 0) {
            return;
        }
        subListeners.forEach((subId, listener) -> {
            if (subId != Integer.MAX_VALUE) {
                telephonyManager.ifPresent(manager -> manager.listen(listener, PhoneStateListener.LISTEN_NONE));
            }
        });
        subListeners = subListeners.entrySet().stream().filter(e -> e.getKey() == Integer.MAX_VALUE).collect(
                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Reads the device-wide call state; the result is false, not idle, when no TelephonyManager is
     * available.
     */
    public boolean isCallIdle() {
        return telephonyManager.map(manager
            -> manager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
            .orElse(false);
    }

    /**
     * Computed once and cached, including a false result, so later changes are not seen while the
     * cache holds the key. The result is true when the TelephonyManager reports at least one phone
     * slot, which does not depend on a SIM being inserted.
     */
    public boolean isSimCardSupported() {
        if (MemoryCache.hasCached(KEY_CASH_HAS_SIM_CARD_SUPPORT)) {
            return MemoryCache.getCached(KEY_CASH_HAS_SIM_CARD_SUPPORT, false);
        }
        boolean bHasSimcard = ClassUtil.castNonNullOptional(context.getSystemService(Context.TELEPHONY_SERVICE),
            TelephonyManager.class)
            .map(manager -> (manager.getPhoneCount() != 0))
            .orElse(false);

        MemoryCache.putCached(KEY_CASH_HAS_SIM_CARD_SUPPORT, bHasSimcard);
        return bHasSimcard;
    }

    /**
     * 刷新监听。
     */
    public void refreshListeners() {
        // Without a TelephonyManager no listener can be registered, so nothing is done.
        if (!telephonyManager.isPresent()) {
            return;
        }
        updateListeners();
    }

    /**
     * telephonyManager停止电话监听器
     */
    public void stopListening() {
        // Unregisters and removes every entry, including the Integer.MAX_VALUE one. Listening
        // resumes only when updateListeners runs again, through refreshListeners or a subscription
        // change.
        if (!telephonyManager.isPresent() || subListeners == null) {
            return;
        }
        VaLog.logInfoOrError(TAG, "stopPhoneListener in");
        for (int subId : new ArrayList<Integer>(subListeners.keySet())) {
            telephonyManager.get().listen(subListeners.get(subId), PhoneStateListener.LISTEN_NONE);
            subListeners.remove(subId);
        }
    }

    /**
     * 电话监听器
     */
    public interface MyPhoneStateListener {
        /**
         * 响应来电信号
         *
         * @param incomingNumber 来电号码
         * @param subId 注意了，当请求是来自于默认卡的时候这里会传进来subId:Integer.MAX_VALUE。
         */
        void onReceiveIncomingCallSignal(String incomingNumber, int subId);

        /**
         * 响应挂断信号
         *
         * @param incomingNumber 来电号码
         * @param subId same
         */
        void onReceiveHangupCallSignal(String incomingNumber, int subId);

        /**
         * 响应接听信号
         *
         * @param incomingNumber 来电号码
         * @param subId same
         */
        void onReceiveOffhookSignal(String incomingNumber, int subId);
    }

    /**
     * Call-state listener for one subscription id that reports a state only when it differs from
     * the last state it reported.
     */
    private class SubPhoneStateListener extends PhoneStateListener {
        private int subscriptionId;
        private int lastCallState;

        SubPhoneStateListener(int subId) {
            subscriptionId = subId;
            // Starts from the subscription's current state, so a listener created during a call
            // does not report that ongoing state as a new transition.
            lastCallState = telephonyWrapper != null
                ? telephonyWrapper.getCallState(subId) : TelephonyManager.CALL_STATE_IDLE;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Hang-up rule: a real subscription reports only a change into idle. The
                    // Integer.MAX_VALUE listener needs a non-empty number but then reports every
                    // idle event, even repeated ones. Example: a real subscription last in RINGING
                    // gets idle and sends hang-up; a second idle is dropped.
                    if ((!TextUtils.isEmpty(incomingNumber) || subscriptionId != Integer.MAX_VALUE) &&
                        (lastCallState != state || subscriptionId == Integer.MAX_VALUE) && getCallListener() != null) {
                        lastCallState = state;
                        getCallListener().onReceiveHangupCallSignal(incomingNumber, subscriptionId);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook and ringing are reported once per transition, whatever the
                    // subscription id.
                    if (lastCallState != state && getCallListener() != null) {
                        lastCallState = state;
                        getCallListener().onReceiveOffhookSignal(incomingNumber, subscriptionId);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (lastCallState != state && getCallListener() != null) {
                        lastCallState = state;
                        getCallListener().onReceiveIncomingCallSignal(incomingNumber, subscriptionId);
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
