/*
 * Wraps a GalleryConnection so callers can send intents to the gallery, register the remote
 * callback and release everything through one object. Results from the gallery reach the
 * GalleryChangedListener given at construction. destroy unregisters the callback before destroying
 * the connection.
 */
package com.huawei.vassistant.phoneaction.gallery;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.service.common.HiVoiceServiceConnection;

/**
 * GalleryConnection管理类
 *
 */
public class GalleryConnectionManager {
    private static final String TAG = "GalleryConnectionManager";

    public HiVoiceServiceConnection connection;

    public GalleryConnectionManager(final GalleryChangedListener listener,
            String actionName) {
        VaLog.logIfEnabled(TAG, "init");
        connection = new GalleryConnection(actionName);
        // The method reference evaluates listener at this point, so a null listener throws here.
        connection.init(listener::onResult);
    }

    /**
     * send intent to gallery.
     *
     * @param intent gallery intent
     */
    public void sendIntent(Intent intent) {
        VaLog.logInfoOrError(TAG, "send intent to Gallery");
        if (connection != null) {
            connection.handleRemoteEvent(intent);
            // Delay reporting for the app operation starts only after the intent has been handed
            // to the connection, and it is skipped when there is no connection.
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        }
    }

    /**
     * register callback if bind.
     */
    public void registerCallback() {
        if (connection != null) {
            connection.registerRemoteCallback();
        }
    }

    /**
     * destroy connection.
     */
    public void destroy() {
        VaLog.logIfEnabled(TAG, "destroy");
        if (connection != null) {
            connection.unRegisterRemoteCallback();
            connection.destroy();
        }
    }

    /**
     * result listener.
     */
    public interface GalleryChangedListener {

        /**
         * result.
         *
         * @param bundle from gallery.
         */
        void onResult(Bundle bundle);
    }
}
