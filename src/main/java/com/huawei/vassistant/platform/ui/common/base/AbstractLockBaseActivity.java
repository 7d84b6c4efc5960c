/*
 * Base activity that tracks lock-screen and power broadcasts and decides when to keep or reset the
 * voice SDK. onCreate registers one receiver for user-present, screen-off and a shutdown-signal
 * action, sets the baseActivityCreate flag in MemoryCache and notifies other units over the
 * message bus. onDestroy clears that flag and unregisters the receiver. Screen-off finishes the
 * task and releases the SDK. onPause cancels recognition and renews the session unless an alarm,
 * an ignored pause, a running skill or the float ball says otherwise. The utterance stored by
 * setUtterance is replayed only by onActivityResult after a sign-in result.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.HmsLoginTool;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.EntryStateChangeResponse;

public abstract class AbstractLockBaseActivity extends ToolBarBaseActivity {
    public static final String TAG = "AbstractLockBaseActivity";
    /**
     * One receiver instance serves both registrations in registerReceiver, so this onReceive
     * handles all three actions and the single unregisterReceiver call in onDestroy removes it
     * from both filters.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        /**
         * 屏幕解锁、锁屏和关机广播监听
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and any other unmatched action is only logged.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                VaLog.info(TAG, "receive user present");
                updateStateAndShowWhenLocked();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                VaLog.info(TAG, "receive screen off, finish activity");
                // After finishing the task, removing currentStatus means a later onPause reads the
                // default "stop" instead of "running". The exit type is set to "13" before the SDK
                // is released.
                finishAndRemoveTask();
                MemoryCache.removeCached("currentStatus");
                CommonOperationReport.setExitType("13");
                AppAdapter.getInstance().tryReleaseVoiceKitSdk();
            } else if ("com.huawei.hiassistantoversea.action.DEVICE_SHUTDOWN_SIGNAL".equals(action)) {
                // On shutdown, speech and recognition are stopped only when the top activity's
                // package passes DmVaUtils.isHiVoice; otherwise nothing happens.
                if (DmVaUtils.isHiVoice(DmVaUtils.getTopActivityPackageName())) {
                    AppManager.SDK.stopSpeak();
                    AppManager.SDK.stopRecognize();
                }
            } else {
                VaLog.warn(TAG, "the receiver is not use");
            }
        }
    };

    /**
     * Text to replay after sign-in. It is set by setUtterance, used only for request code 1003,
     * and reset to "" after every activity result.
     */
    public String utterance;

    /**
     * Starts at 0; onCreate sets it to 6 when VaUtils.isStartFromPhoneBook accepts the launch
     * intent.
     */
    public int mStartModel = 0;

    /**
     * 是否在闹钟处理的过程中
     */
    public volatile boolean isProcessingAlarm = false;

    /**
     * The shutdown action is registered separately with a broadcast permission, so only senders
     * holding that permission reach onReceive for it. this.registerReceiver(receiver, filter)
     * resolves to the Context method, not to this private no-argument one.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(mBroadcastReceiver, intentFilter);
        IntentFilter filter = new IntentFilter("com.huawei.hiassistantoversea.action.DEVICE_SHUTDOWN_SIGNAL");
        registerReceiver(mBroadcastReceiver, filter,
            "com.huawei.hiassistantoversea.permission.SHUTDOWN_SIGNAL_SEND", null);
    }

    /**
     * Holds the last non-null intent delivered through onNewIntent; it stays null until one
     * arrives.
     */
    public Intent newStartIntent;

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param result result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // For example, requestCode 1003 with RESULT_OK and utterance "hi" turns the result into a
        // text-recognize intent, pre-starts the SDK and starts text recognition. With
        // RESULT_CANCELED nothing is replayed, and utterance is still cleared, so a later result
        // cannot replay stale text.
        VaLog.info(TAG, "onActivityResult requestCode: " + requestCode + " .resultCode: "
            + resultCode);
        super.onActivityResult(requestCode, resultCode, result);
        //登录授权页面返回结果处理
        if (requestCode == 1003 && utterance != null && !utterance.isEmpty()
            && resultCode == Activity.RESULT_OK) {
            VaLog.info(TAG, "requestCode: REQUEST_SIGN_IN_LOGIN_CODE");
            Intent intent = HmsLoginTool.processHmsLoginResult(result, utterance);
            AppAdapter.getInstance().preStart();
            AppManager.RECOGNIZE.startTextRecognize(intent);
        }
        utterance = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaUtils.clearTopFullscreen();
        registerReceiver();
        // This flag stays true until onDestroy writes false.
        MemoryCache.putCached("baseActivityCreate", true);
        VaMessageBus.askEvent(VaUnitName.ACTION, PhoneEvent.BASE_ACTIVITY_CREATE);
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        // Sends an EntryStateChangeResponse through the SDK each time the activity is created.
        AppManager.SDK.submitUiAction(new EntryStateChangeResponse(
                "MusicCard_musicdisplay_DISABLE"));
        if (VaUtils.isStartFromPhoneBook(getIntent())) {
            VaLog.info(TAG, "set start mode to START_MODE_PHONE_BOOK");
            // 从电话本启动
            mStartModel = 6;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both cached flags are reset to false rather than removed.
        MemoryCache.putCached("baseActivityCreate", false);
        MemoryCache.putCached("isNeedShowSmartCallSwitch",
            false);
        try {
            // Android throws IllegalArgumentException when the receiver is not registered; it is
            // logged here instead of crashing onDestroy.
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "unregisterReceiver IllegalArgumentException");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent returns before super, so getIntent() and newStartIntent keep their
        // previous values.
        if (intent == null) {
            VaLog.debug(TAG, "intent is null");
            return;
        }
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        newStartIntent = intent;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each early return below keeps the current recognition and session. Only when none of
        // them applies are recognition cancelled and the next command posted.
        if (isProcessingAlarm) {
            VaLog.info(TAG, "isProcessingAlarm, return");
            return;
        }
        if (VaUtils.isPausedByIgnoreActivity()) {
            VaLog.debug(TAG,"is paused by ignore activity.");
            // If the pause came from an ignored activity, the method returns when this activity is
            // not on top and the flag is still set. Otherwise it returns only when the activity is
            // shown on the keyguard, and in every other case falls through to the checks below.
            boolean ok = VaUtils.isActivityRunTop(this.getClass().getCanonicalName(), true);
            if (!ok && VaUtils.isPausedByIgnoreActivity()) {
                return;
            } else {
                if (isActivityShowOnKeyguard()) {
                    VaLog.debug(TAG, "is pause by self");
                    return;
                }
            }
        }
        // currentStatus defaults to "stop" when absent; String.valueOf lets any cached object be
        // compared as text.
        if ("running".equals(String.valueOf(MemoryCache.getCached("currentStatus", "stop")))) {
            VaLog.info(TAG, "not release sdk for skill running");
            return;
        }
        AppManager.SDK.cancelRecognize();
        VaLog.debug(TAG, "onPause cancelRecognize");
        VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.EXE_NEXT_COMMAND);
        // With the float ball active, recognition is already cancelled, but the session is kept
        // instead of renewed.
        if (VoiceSession.isFloatBallActive()) {
            VaLog.debug(TAG, "floatball is active, return");
            return;
        }
        AppManager.SDK.renewSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
        VaMessageBus.postEvent(VaUnitName.UI, PhoneEvent.FS_ACTIVITY_RESUMED);
    }

    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }
}
