/*
 * Holds the state for one request to a bound service: the binding context, the callback, the
 * request bundle, the reply Messenger and the ServiceConnection. All of these are public fields
 * the caller fills in. MessageHandler keeps only a weak reference to the helper, so a pending
 * reply does not keep it alive. On a reply with code 0x110, the handler first unbinds the service
 * and then passes the reply data to the callback. The static accessors let the connection class
 * and the handler read the fields.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.ref.WeakReference;

/**
 * IntelligentConnectionHelper
 *
 */
public class IntelligentConnectionHelper {
    /**
     * Must equal the code the service connection sends. Replies with any other what value are
     * ignored.
     */
    private static final int SEND_INTELLIGENT_REQUEST_CODE = 0x110;
    private static final String TAG = "IntelligentHelper";

    public Context context;

    public IntelligentCallback callback;
    public Bundle bundle;
    public Messenger messenger;
    public ServiceConnection serviceConnection;

    /**
     * IntelligentCallback
     */
    public interface IntelligentCallback {
        /**
         * response
         *
         * @param data data
         */
        void response(Bundle data);
    }

    private static class MessageHandler extends Handler {
        /**
         * If this reference is unset or already cleared, the reply is dropped without unbinding or
         * calling back.
         */
        public WeakReference<IntelligentConnectionHelper> helperRef;

        @Override
        public void handleMessage(Message msg) {
            IntelligentConnectionHelper helper = helperRef != null ?
                    helperRef.get() : null;
            if (helper == null) {
                return;
            }
            if (msg.what == SEND_INTELLIGENT_REQUEST_CODE) {
                VaLog.info(TAG, "get response from intelligent");
                // Unbinding comes before the callback, so the first reply ends the binding for
                // this request.
                unbindServiceFrom(helper, getServiceConnection(helper));
                if (getCallback(helper) != null) {
                    getCallback(helper).response(msg.getData());
                }
            }
        }
    }

    public static Messenger getMessenger(IntelligentConnectionHelper helper) {
        return helper.messenger;
    }

    public static Bundle getBundle(IntelligentConnectionHelper helper) {
        return helper.bundle;
    }

    public static ServiceConnection getServiceConnection(IntelligentConnectionHelper helper) {
        return helper.serviceConnection;
    }

    public static IntelligentCallback getCallback(IntelligentConnectionHelper helper) {
        return helper.callback;
    }

    public static void unbindServiceFrom(IntelligentConnectionHelper helper,
        ServiceConnection serviceConnection) {
        helper.unbindIntelligent(serviceConnection);
    }

    public final void unbindIntelligent(ServiceConnection serviceConnection) {
        VaLog.info(TAG, "unbindIntelligent");
        // The context must be the one that bound the service. Android throws
        // IllegalArgumentException for a connection that is not bound, and nothing here catches
        // it.
        context.unbindService(serviceConnection);
    }
}
