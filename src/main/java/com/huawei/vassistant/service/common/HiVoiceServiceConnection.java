/*
 * Keeps a binder link to a settings service whose binding is supplied by a subclass through
 * bind(), and routes work through one main-side handler. handleRemoteEvent wraps each intent in a
 * MSG_HANDLE_EVENT message, and the handler forwards it to the service's handleEvent. Results from
 * the service come back through HiVoiceServiceCallback as MSG_HANDLE_RESULT messages and reach the
 * listener set in init. Before the connection is up, event messages wait in pendingTasks;
 * onServiceConnected flushes them in arrival order. When no service proxy is present or a binder
 * call fails, the listener gets a synthetic error result instead.
 */
package com.huawei.vassistant.service.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hivoice.ISettingsService;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * for settings
 *
 */

public abstract class HiVoiceServiceConnection {
    public static final String TAG = "HiVoiceServiceConnection";

    public static final String SETTING_ACTION = "com.huawei.settings.hivoicesettingservice";

    /**
     * Message codes shared with HiVoiceServiceCallback, which posts MSG_HANDLE_RESULT to mHandler.
     */
    public static final int MSG_HANDLE_EVENT = 0;
    public static final int MSG_HANDLE_RESULT = 1;
    public static final int NEGTIVE_ONE = -1;

    public static final String KEY_TARGET = "target";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CALLBACK_RESULT = "settings_result";
    public static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";
    public static final String KEY_RECOGNITION_RESULT = "recognition_result";
    /**
     * Bundle key under which handleRemoteError places its JSON error string.
     */
    public static final String KEY_COMMON_CALL_BACK_RESULT = "handle_result";
    public static final String KEY_MANUAL_CALLBACK_RESULT = "manualtip_result";
    public static final String KEY_PROGRESS_CURRENT = "key_progress_current";
    public static final String ACTION_JUMP = "jump";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_ON_PROGRESS_CHANGED = "onProgressChanged";

    public VoiceServiceConnection connection;
    public ISettingsService hiVoiceService;

    /**
     * Set only after the proxy is stored and the callback registered; it decides whether
     * handleRemoteEvent queues a message or sends it straight away.
     */
    public boolean isServiceConnected;
    /**
     * unbind reads this flag and clears it before unbinding, so a second unbind does not release
     * the connection again.
     */
    public boolean isServiceBind;
    public ResultListener listener;

    /**
     * Holds MSG_HANDLE_EVENT messages created while disconnected; they are already bound to
     * mHandler, so they can be sent as they are.
     */
    public final Queue<Message> pendingTasks = new LinkedList<>();

    public interface ResultListener {
        /**
         * result
         *
         * @param result bundle
         */
        void onResult(Bundle result);
    }

    public class VoiceServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.logIfEnabled(TAG, "onServiceConnected");
            // The proxy is stored before registerRemoteCallback runs, because registration only
            // reaches the service when hiVoiceService is non-null.
            ISettingsService settingsService = ISettingsService.Stub.asInterface(service);
            if (settingsService == null) {
                return;
            }
            hiVoiceService = settingsService;
            registerRemoteCallback();
            isServiceConnected = true;

            // Each queued message is posted to mHandler, not run here, so events reach the service
            // in FIFO order on the handler's thread.
            while (!pendingTasks.isEmpty()) {
                mHandler.sendMessage(pendingTasks.poll());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.logIfEnabled(TAG, "onServiceDisConnected");
            // The callback is unregistered and destroyed while hiVoiceService is still set. A
            // failing binder call is logged, and the next connect builds a fresh callback.
            unRegisterRemoteCallback();
            hiVoiceService = null;
            isServiceConnected = false;
        }
    }

    /**
     * The no-argument Handler constructor ties this handler to the Looper of the thread that
     * constructs the object, and every event and result is handled there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VaLog.logIfEnabled(TAG, "handle settingMsg: {}", msg.what);
            Object object = msg.obj;
            switch (msg.what) {
                case MSG_HANDLE_EVENT:
                    if (object instanceof Intent) {
                        doHandleEvent((Intent) object);
                    }
                    break;
                case MSG_HANDLE_RESULT:
                    if (object instanceof Bundle) {
                        doHandleResult((Bundle) object);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run in order, so mHandler already exists when it is passed here.
     */
    public HiVoiceServiceCallback mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);

    public void destroy() {
        unbind();
    }

    public void handleRemoteEvent(Intent intent) {
        Message message = mHandler.obtainMessage(MSG_HANDLE_EVENT, intent);
        // A message obtained here is either queued until connection or sent now; it is never both.
        if (!isServiceConnected) {
            if (!pendingTasks.offer(message)) {
                VaLog.logError(TAG, "failed to push msg.what: " + message.what);
            }
        } else {
            mHandler.sendMessage(message);
        }
    }

    public void init(ResultListener resultListener) {
        VaLog.logIfEnabled(TAG, "init()");
        this.listener = resultListener;
        bind();
    }

    public abstract void bind();

    public void registerRemoteCallback() {
        // unRegisterRemoteCallback nulls this field, so a reconnect needs a new callback instance.
        if (mHiVoiceServiceCallback == null) {
            mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);
        }
        try {
            if (hiVoiceService != null) {
                hiVoiceService.registerCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            VaLog.logError(TAG, "registerRemoteCallback error!");
        }
    }

    public void unRegisterRemoteCallback() {
        try {
            if (hiVoiceService != null) {
                hiVoiceService.unregisterCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            VaLog.logError(TAG, "unRegisterRemoteCallback error!");
        }
        if (mHiVoiceServiceCallback != null) {
            mHiVoiceServiceCallback.destroy();
            mHiVoiceServiceCallback = null;
        }
    }

    public void unbind() {
        VaLog.logIfEnabled(TAG, "unbind()");
        unRegisterRemoteCallback();

        // The connection is released only when the flag shows a live binding; isServiceConnected
        // is cleared only in that case.
        if (isServiceBind) {
            isServiceBind = false;
            IaUtils.safeUnbindService(AppConfig.getAppContext(), connection);
            isServiceConnected = false;
        }
    }

    private void doHandleEvent(Intent intent) {
        VaLog.logIfEnabled(TAG, "doHandleEvent intent = {}", intent);
        // Between queuing and handling, the service may have disconnected; the listener then gets
        // the error result rather than silence.
        if (hiVoiceService == null) {
            handleRemoteError();
            return;
        }
        try {
            hiVoiceService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.logError(TAG, "handleRemoteEvent binder call error!");
            handleRemoteError();
        }
    }

    /**
     * Builds the JSON {"errorCode":-1,"textResponse":"","ttsResponse":""} and delivers it to the
     * listener synchronously on the handler thread.
     */
    private void handleRemoteError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", NEGTIVE_ONE);
            jsonObject.put("textResponse", "");
            jsonObject.put("ttsResponse", "");
        } catch (JSONException e) {
            VaLog.logError(TAG, "make js error");
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMON_CALL_BACK_RESULT, jsonObject.toString());
        doHandleResult(bundle);
    }

    private void doHandleResult(Bundle result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
