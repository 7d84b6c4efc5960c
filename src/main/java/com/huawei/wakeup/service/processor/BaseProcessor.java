/*
 * Common base for the wakeup processors, created through newInstance, which picks a subclass from
 * a vendor check. create stores the context and builds a main-looper handler, destroy clears that
 * handler, and subclasses use both. startAssistant connects to the assistant's oneshot service in
 * the same package. sendCommand dispatches further commands over the same AssistantConnection.
 */
package com.huawei.wakeup.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;

public abstract class BaseProcessor {
    public static final String TAG = "BaseProcessor";

    public Context appContext;
    public Handler mHandler;

    @NonNull
    public static BaseProcessor newInstance() {
        if (RegionWakeupUtils.isYandexVendor()) {
            return new YandexWakeupProcessor();
        }
        return new HuaweiWakeupProcessor();
    }

    public void create(@NonNull Context context) {
        Logger.info(TAG, "create");
        // The handler is built only once, so a repeated create keeps the first handler while the
        // stored context is replaced.
        if (mHandler == null && context != null) {
            mHandler = new Handler(context.getMainLooper());
        }
        this.appContext = context;
    }

    public void destroy() {
        Logger.info(TAG, "destroy");
        if (mHandler != null) {
            // A null token removes every pending callback and message, so posted work such as a
            // subclass timeout is dropped before the handler is cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Nullable
    public abstract IBinder getInterface(int type);

    public abstract void reset();

    public abstract boolean onPhraseDetected(int sessionId);

    public Context getContext() {
        return appContext;
    }

    public void startAssistant(int mode) {
        if (appContext != null) {
            // The intent carries the command wakeup, the start mode and a timestamp under the
            // first-voice-wakeup delay key; nothing is sent without a context.
            Intent intent = new Intent("com.huawei.vassistant.services.ONESHOTSERVICE")
                .setPackage(appContext.getPackageName())
                .putExtra("command", "wakeup")
                .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", mode)
                .putExtra(DelayReporter.DelayState.FIRST_VOICE_WAKEUP.toString(), System.currentTimeMillis());
            startAssistant(intent);
        }
    }

    public void startAssistant(Intent intent) {
        if (appContext != null) {
            AssistantConnection.getInstance().connect(intent);
        }
    }

    public void sendCommand(int mode, String command, Intent intent) {
        // A supplied intent is modified in place, and the timestamp goes under the
        // second-voice-wakeup key instead.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("command", command);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", mode);
        intent.putExtra(DelayReporter.DelayState.SECOND_VOICE_WAKEUP.toString(), System.currentTimeMillis());
        AssistantConnection.getInstance().dispatchCommand(intent);
    }

    public void processMessage(Message msg) {
    }
}
