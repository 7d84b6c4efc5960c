/*
 * Connects to the desk clock's settings service and offers fire-and-forget and blocking request
 * calls. bind blocks for up to two seconds while the service binds, then starts a "clock"
 * HandlerThread with a ClockHandler and registers a ClockCallback that holds that handler. The
 * callback sends alarm.change and timer.state notifications, and every result that arrives when no
 * handler exists, to a ClockChangeListener; other results go to the handler as replies.
 * handleEventSync arms a latch on the handler, sends the intent and waits up to one second; the
 * handler stores the reply in result and releases the latch. unbind unregisters the callback,
 * releases the binding and stops the thread.
 */
package com.huawei.vassistant.service.impl.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hivoice.ISettingsService;
import com.huawei.hivoice.ISettingsServiceCallback;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * clock connection
 */
public class ClockConnection {
    private static final String TAG = "ClockConnection";
    /**
     * The message code ClockCallback uses to post replies and ClockHandler checks.
     */
    private static final int CLOCK_MESSAGE = 1;
    /**
     * Longest wait in milliseconds for a reply in handleEventSync.
     */
    private static final long AWAIT_TIME = 1000L;
    /**
     * Longest wait in milliseconds for the binding in bindVoiceService.
     */
    private static final long SERVICE_AWAIT_TIME = 2000L;

    public ISettingsService voiceService;
    public ServiceConnection serviceConnection;
    public ClockCallback callback;

    public boolean isServiceConnected;
    public boolean isServiceBind;

    public ClockHandler clockHandler;
    public HandlerThread handlerThread;
    /**
     * Written on the clock thread by ClockHandler and read by handleEventSync after its wait; each
     * sync call first resets it to empty.
     */
    public Optional<Bundle> result = Optional.empty();
    /**
     * Used only on Android Q and later to run the connection callbacks.
     */
    public Executor executor = MultiThreadPool.getInstance().getExecutor();

    /**
     * clock change listener
     */
    public interface ClockChangeListener {
        /**
         * on result
         *
         * @param result result
         */
        void onResult(Bundle result);
    }

    /**
     * clock callback
     */
    static final class ClockCallback extends ISettingsServiceCallback.Stub {
        public Handler handler;
        public ClockChangeListener clockChangeListener;

        private ClockCallback(Handler handler) {
            this.handler = handler;
        }

        /**
         * After this call a late result takes the listener branch, because handler is null; with
         * the listener also null, it is only logged.
         */
        public void destroy() {
            handler = null;
            clockChangeListener = null;
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            // A null bundle reaches neither the listener nor the handler, so a waiting
            // handleEventSync times out.
            if (result == null) {
                VaLog.logWarning(TAG, "onResult bundle is empty!!");
                return;
            }
            VaLog.logInfoOrError(TAG, "on result from clock");
            ResultFromClock resultFromClock = new ResultFromClock(Optional.of(result));
            // Example: a "timer.state" result sent while handleEventSync waits goes to the
            // listener; the latch stays armed and the wait runs the full 1000 ms.
            if (handler == null || "alarm.change".equals(resultFromClock.getCommand())
                || "timer.state".equals(resultFromClock.getCommand())) {
                if (clockChangeListener != null) {
                    clockChangeListener.onResult(result);
                } else {
                    VaLog.logWarning(TAG, "clockChangeListener is null");
                }
            } else {
                handler.sendMessage(handler.obtainMessage(CLOCK_MESSAGE, result));
            }
        }

        public void setChangeListener(ClockChangeListener listener) {
            VaLog.logInfoOrError(TAG, "clockChangeListener: " + listener);
            this.clockChangeListener = listener;
        }
    }

    /**
     * clock handler
     */
    private final class ClockHandler extends Handler {
        /**
         * One-shot: cleared after the first message, so only the first message after setLatch
         * releases the waiter.
         */
        public CountDownLatch latch;

        private ClockHandler(Looper looper) {
            super(looper);
        }

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void handleMessage(Message msg) {
            VaLog.logIfEnabled(TAG, "msg->{};obj->{}", msg.what, msg.obj);
            Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
            // A message with another code or without a Bundle still releases the latch but leaves
            // result empty.
            boolean isCorrectVoiceCmd = msg.what == CLOCK_MESSAGE && bundle != null;
            if (isCorrectVoiceCmd) {
                result = Optional.ofNullable(bundle);
            }
            VaLog.logInfoOrError(TAG, "countDownLatch: " + latch);
            if (latch != null) {
                latch.countDown();
                this.latch = null;
            }
        }
    }

    /**
     * bind
     */
    public synchronized void bind() {
        VaLog.logInfoOrError(TAG, "bind");
        // Returns early only when both the flag and the proxy are present; otherwise unbind first
        // clears any leftover callback, binding and thread.
        if (isConnected()) {
            VaLog.logInfoOrError(TAG, "isConnected, return.");
            return;
        }
        unbind();
        // Blocks the caller for up to 2000 ms. Before Android Q, connection callbacks arrive on
        // the main thread, so calling bind from the main thread would wait out the timeout and get
        // null.
        voiceService = bindVoiceService(AppConfig.getAppContext());
        if (voiceService != null) {
            handlerThread = new HandlerThread("clock");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (looper != null) {
                clockHandler = new ClockHandler(looper);
            }
            // Runs after the handler exists, because ClockCallback keeps whatever handler it
            // receives here.
            registerRemoteCallback();
        } else {
            // A null proxy means no connection arrived in time; isConnected stays false, so the
            // next bind tries again.
            VaLog.logWarning(TAG, "bind timeout!");
        }
    }

    /**
     * set clock change listener
     *
     * @param clockChangeListener clockChangeListener
     */
    public void setClockChangeListener(ClockChangeListener clockChangeListener) {
        VaLog.logInfoOrError(TAG, "setClockChangeListener");
        // Each bind creates a new ClockCallback, so the listener must be set again after every
        // bind; before bind it is only logged.
        if (callback != null) {
            callback.setChangeListener(clockChangeListener);
        } else {
            VaLog.logWarning(TAG, "alarm change error !!!");
        }
    }

    /**
     * is service connected
     *
     * @return boolean
     */
    public boolean isConnected() {
        // onServiceDisconnected clears the flag but not voiceService, so both are checked.
        return isServiceConnected && voiceService != null;
    }

    /**
     * handle event
     *
     * @param intent intent
     */
    public void handleEvent(Intent intent) {
        // Fire-and-forget: any reply comes back through ClockCallback, not as a return value.
        if (voiceService != null) {
            try {
                voiceService.handleEvent(intent);
            } catch (RemoteException e) {
                VaLog.logError(TAG, "find remoteException");
            }
        } else {
            VaLog.logWarning(TAG, "voiceService is null!!");
        }
    }

    /**
     * handle event sync
     *
     * @param intent intent
     * @return optional bundle
     */
    public synchronized Optional<Bundle> handleEventSync(Intent intent) {
        // synchronized with bind, so only one request waits at a time and result is not reset
        // during a wait.
        VaLog.logInfoOrError(TAG, "handleEventSync!!");
        result = Optional.empty();
        if (voiceService != null) {
            try {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The latch is armed before the intent is sent, so a fast reply cannot arrive
                // unseen. With no clockHandler, nothing counts it down and the call waits the full
                // second.
                if (clockHandler != null) {
                    clockHandler.setLatch(countDownLatch);
                }
                voiceService.handleEvent(intent);
                // On timeout the call returns whatever result holds, usually the empty Optional
                // set above.
                boolean ret = countDownLatch.await(AWAIT_TIME, TimeUnit.MILLISECONDS);
                if (!ret) {
                    VaLog.logWarning(TAG, "countDownLatch over time!");
                }
            } catch (RemoteException e) {
                VaLog.logError(TAG, "find remoteException");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                VaLog.logError(TAG, "interrupted remoteException");
            }
        } else {
            VaLog.logWarning(TAG, "voiceService is null!!");
        }
        return result;
    }

    /**
     * unbind
     */
    public void unbind() {
        VaLog.logInfoOrError(TAG, "unbind()");
        unregisterRemoteCallback();
        // Runs after unregistering, so the remote side no longer holds a callback whose references
        // are being cleared.
        if (callback != null) {
            callback.destroy();
            callback = null;
        }
        if (isServiceBind && serviceConnection != null) {
            isServiceBind = false;
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // which is logged and ignored.
            try {
                AppConfig.getAppContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                VaLog.logInfoOrError(TAG, "IllegalArgumentException");
            }
            serviceConnection = null;
        }
        voiceService = null;
        isServiceConnected = false;
        // quit drops any messages the clock thread has not yet handled.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public final ISettingsService bindVoiceService(Context context) {
        CountDownLatch latch = new CountDownLatch(1);
        // Written on the callback thread and read here after the wait.
        AtomicReference<ISettingsService> serviceRef = new AtomicReference<>();
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.deskclockPackage);
        intent.setAction("com.huawei.deskclock.VOICEASSIST");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VaLog.logInfoOrError(TAG, "onServiceConnected!!");
                isServiceConnected = true;
                serviceRef.set(ISettingsService.Stub.asInterface(service));
                // Disconnection also counts down, so the waiter is released early and gets null.
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                VaLog.logInfoOrError(TAG, "onServiceDisconnected!!");
                isServiceConnected = false;
                serviceRef.set(null);
                latch.countDown();
            }
        };
        // The Q-and-later overload delivers callbacks on the pool executor instead of the main
        // thread.
        if (PackageUtil.isAndroidQOrLater()) {
            isServiceBind = context.bindService(intent, Context.BIND_AUTO_CREATE,
                    executor, serviceConnection);
        } else {
            isServiceBind = context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        try {
            // Whether the wait timed out is not checked. After a timeout the method returns null;
            // a later onServiceConnected still sets isServiceConnected, but voiceService stays
            // null and isConnected stays false.
            latch.await(SERVICE_AWAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VaLog.logError(TAG, "lock error");
        }
        return serviceRef.get();
    }

    public final void registerRemoteCallback() {
        // A fresh callback replaces the field on every call and captures the current clockHandler,
        // which may be null.
        callback = new ClockCallback(clockHandler);
        try {
            if (voiceService != null) {
                voiceService.registerCallback(callback);
            }
        } catch (RemoteException e) {
            VaLog.logError(TAG, "registerRemoteCallback binder call error!");
        }
    }

    public final void unregisterRemoteCallback() {
        try {
            // Needs both the proxy and the callback; unbind nulls the callback only after this
            // call.
            if (voiceService != null && callback != null) {
                voiceService.unregisterCallback(callback);
            }
        } catch (RemoteException e) {
            VaLog.logError(TAG, "registerRemoteCallback binder call error!");
        }
    }
}
