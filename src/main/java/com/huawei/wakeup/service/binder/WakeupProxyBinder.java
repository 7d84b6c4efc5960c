/*
 * Exposes the proxy interface to one external package, identified by the uid of the binder caller.
 * getInterface resolves that uid to a package name and returns the shared stub only when it
 * matches the allowed package. The stub keeps the processor weakly and uses it only for its
 * context. It passes every call to ProxyManager, either as a static call or through the instance
 * obtained for that context.
 */
package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.iassistant.wakeup.IWakeupProxy;
import com.huawei.iassistant.wakeup.IWakeupProxyListener;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.wakeup.proxy.ProxyManager;
import com.huawei.wakeup.service.processor.YandexWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class WakeupProxyBinder implements WakeupBinder {
    private static final String TAG = "WakeupProxyBinder";

    /**
     * Package name that getInterface compares with the caller's; any other caller gets null.
     */
    private static final String YANDEX = "ru.yandex.searchplugin";

    public IWakeupProxy mProxy;

    public WakeupProxyBinder(@NonNull YandexWakeupProcessor processor) {
        mProxy = new WakeupProxyImpl(processor);
    }

    @Nullable
    @Override
    public IBinder getInterface(@NonNull Context context) {
        // Only the Yandex search app may use the proxy interface.
        String callingPkg = "";
        // With no context the name stays empty and fails the comparison below, so the caller is
        // refused.
        if (context != null) {
            callingPkg = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        }
        if (!TextUtils.equals(YANDEX, callingPkg)) {
            Logger.warn(TAG, "not support calling pkg " + callingPkg);
            return null;
        }

        return mProxy.asBinder();
    }

    /**
     * When the processor has been collected, void methods do nothing and boolean methods return
     * false.
     */
    private static class WakeupProxyImpl extends IWakeupProxy.Stub {
        public WeakReference<YandexWakeupProcessor> mRef;

        public WakeupProxyImpl(@NonNull YandexWakeupProcessor processor) {
            mRef = new WeakReference<>(processor);
        }

        @Override
        public void init(@NonNull String packageName, @NonNull String clientId,
            @NonNull IWakeupProxyListener listener, IBinder extra) {
            Logger.info(TAG, "init " + packageName + ", listener:" + listener);
            // init passes the package, client id, listener and extra unchanged to the ProxyManager
            // instance; unInit passes only the package name.
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.getInstance(p.getContext())
                .init(packageName, clientId, listener, extra));
        }

        @Override
        public void unInit(@NonNull String packageName) {
            Logger.info(TAG, "unInit " + packageName);
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.getInstance(p.getContext())
                .uninit(packageName));
        }

        @Override
        public boolean activeSoundTrigger(boolean isActive) {
            Logger.info(TAG, "activeSoundTrigger: " + isActive);
            // Returns true as soon as ProxyManager.setWakeupEnabled has been called, not from any
            // result of that call.
            return Optional.ofNullable(mRef.get()).map(p -> {
                ProxyManager.setWakeupEnabled(p.getContext(), isActive);
                return true;
            }).orElse(false);
        }

        @Override
        public boolean isWakeupEnabled() {
            // Reports ProxyManager.isWakeupSupported for the processor's context.
            return Optional.ofNullable(mRef.get())
                .map(p -> ProxyManager.isWakeupSupported(p.getContext()))
                .orElse(false);
        }

        @Override
        public boolean setWakeupEnabled(boolean isEnable) {
            Logger.info(TAG, "setWakeupEnabled: " + isEnable);
            // Calls ProxyManager.setSoundTriggerEnabled and returns true whenever the processor is
            // still alive.
            return Optional.ofNullable(mRef.get()).map(p -> {
                ProxyManager.setSoundTriggerEnabled(p.getContext(), isEnable);
                return true;
            }).orElse(false);
        }

        @Override
        public void startActivity(@NonNull String extra, @NonNull String mode) {
            Logger.info(TAG, "startActivity " + extra + ", param is " + mode);
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.launchActivity(p.getContext(), extra, mode));
        }

        @Override
        public void doReEnroll() {
            Logger.info(TAG, "doReEnroll");
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.reloadDspModel(p.getContext()));
        }

        @Override
        public void startAudio(@NonNull String clientId, int originApp) {
            Logger.info(TAG, "startAudio " + originApp + ", " + clientId);
            // Audio is started and stopped per client id; stopAudio goes to the manager's
            // stopRecording.
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.getInstance(p.getContext())
                .startAudio(clientId, originApp));
        }

        @Override
        public void stopAudio(@NonNull String clientId) {
            Logger.info(TAG, "stopAudio " + clientId);
            Optional.ofNullable(mRef.get()).ifPresent(p -> ProxyManager.getInstance(p.getContext()).stopRecording(clientId));
        }
    }
}
