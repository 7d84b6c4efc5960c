// Stand-in base for the HiVoice services that other apps serve over ISettingsService (Settings,
// the system manager, the gallery, the desk clock). Those apps are not here; each stand-in answers
// an event with a result bundle given to every registered callback.
package com.huawei.hivoice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * A service serving ISettingsService: handle builds the result of one event.
 */
public abstract class HiVoiceStandInService extends Service {
    private final RemoteCallbackList<ISettingsServiceCallback> callbacks = new RemoteCallbackList<>();

    private final ISettingsService.Stub binder = new ISettingsService.Stub() {
        @Override
        public void handleEvent(Intent intent) {
            Bundle result = handle(intent);
            if (result == null) {
                return;
            }
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onResult(result);
                    } catch (RemoteException e) {
                        // The caller is gone; RemoteCallbackList drops it.
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public void registerCallback(ISettingsServiceCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ISettingsServiceCallback callback) {
            callbacks.unregister(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Result of one event, or null for none.
     */
    protected abstract Bundle handle(Intent event);
}
