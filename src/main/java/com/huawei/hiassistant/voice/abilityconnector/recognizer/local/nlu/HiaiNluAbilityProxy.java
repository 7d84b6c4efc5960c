/*
 * Binds to an external NLP service by intent, keeps the binder proxy in nlpService, and forwards
 * text analysis and user-data imports to it, with results returned through the shared callback.
 * initNluEngine starts the bind. The connection callbacks are posted to the NLU init thread, which
 * sets nlpService and calls initAssistant, or clears nlpService on disconnect. Calls made while
 * nlpService is null are logged and dropped. destroy unbinds, resets isBind and clears nlpService.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.nlu.service.INLPService;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

public class HiaiNluAbilityProxy implements HiaiNluAbilityInterface {
    private static final String TAG = "HiaiNluAbilityProxy";

    /**
     * Holds the boolean that bindService returned and is reset by destroy; it means a bind was
     * accepted, not that the service is connected, so it can be true while nlpService is still
     * null.
     */
    public volatile boolean isBind = false;
    /**
     * Null until handleServiceConnected runs on the NLU init thread, and null again after a
     * disconnect or destroy; each forwarding method checks it first.
     */
    public INLPService nlpService;
    /**
     * Passed with every analyzeAssistant request; analysis results arrive through this callback
     * rather than as return values.
     */
    public INLUCallback callback;

    public HiaiNluAbilityProxy(INLUCallback callback) {
        this.callback = callback;
    }

    @Override
    public void analyzeAssistant(String text) {
        KitLog.info(TAG, "analyzeAssistant start");
        // Without a connected service the text is dropped, so the caller never gets a callback for
        // this request.
        if (nlpService == null) {
            KitLog.error(TAG, "NlpService is null");
            return;
        }
        try {
            // At info level only the length is logged; the full text goes out only at debug level.
            if (TextUtils.isEmpty(text)) {
                KitLog.info(TAG, "analyzeAssistant param is empty");
            } else {
                KitLog.info(TAG, "analyzeAssistant param.length" + text.length());
            }
            KitLog.debug(TAG, "analyzeAssistant param={}", text);
            nlpService.analyzeAssistant(text, callback);
            // The upstream report is sent only when the remote call returned without a
            // RemoteException.
            OperationReportUtils.getInstance().reportDataUpstream("1", "text");
        } catch (RemoteException exception) {
            KitLog.error(TAG, "analyzeAssistant RemoteException: " + exception.getMessage());
        }
    }

    /**
     * The same instance must reach unbindService in destroy, because Android matches the binding
     * by this object.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Posting both callbacks to one thread makes connect and disconnect handling run in
            // arrival order, so nlpService is never set and cleared out of order.
            AbilityConnectorThread.NluInit.THREAD.post(() -> handleServiceConnected(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AbilityConnectorThread.NluInit.THREAD.post(this::handleServiceDisconnect);
        }

        private void handleServiceConnected(IBinder service) {
            // Stub.asInterface returns null for a null binder, which is what the null branch below
            // handles.
            nlpService = INLPService.Stub.asInterface(service);
            KitLog.debug(TAG, "bindNlpService onServiceConnect");
            if (nlpService != null) {
                try {
                    // Runs on every connection, so a reconnect after a disconnect initializes the
                    // remote assistant again.
                    nlpService.initAssistant();
                } catch (RemoteException exception) {
                    KitLog.error(TAG, "nlp errror");
                }
            } else {
                KitLog.error(TAG, "nlp is null");
            }
        }

        private void handleServiceDisconnect() {
            KitLog.debug(TAG, "bindNlpService onServiceDisconnect");
            // Later requests are dropped until Android reconnects the auto-created binding and
            // onServiceConnected fires again.
            nlpService = null;
        }
    };

    @Override
    public void destroy() {
        KitLog.info(TAG, "unbindNlpService mIsBind: " + isBind);
        // Unbinding only after an accepted bind avoids unbinding a connection that was never
        // registered; an IllegalArgumentException from unbindService is still caught.
        if (isBind && serviceConnection != null) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            try {
                if (context != null) {
                    context.unbindService(serviceConnection);
                }
            } catch (SecurityException exception) {
                KitLog.info(TAG, "HiaiNluAbilityProxy destroy SecurityException");
            } catch (IllegalArgumentException exception) {
                KitLog.info(TAG, "HiaiNluAbilityProxy destroy IllegalArgumentException");
            } finally {
                // Reset in finally so that a failed unbind does not leave isBind true and make a
                // later destroy try again.
                isBind = false;
            }
        }
        // Cleared here in every case, because Android does not call onServiceDisconnected after a
        // voluntary unbind.
        nlpService = null;
    }

    @Override
    public void importUserData(String contact) {
        KitLog.debug(TAG, "contact data ::{}", contact);
        if (nlpService == null) {
            KitLog.error(TAG, "NlpService is null");
            return;
        }
        try {
            nlpService.importUserData(contact);
        } catch (RemoteException exception) {
            KitLog.error(TAG, "[analyzeAssistantText] RemoteException");
        }
    }

    @Override
    public void initNluEngine() {
        KitLog.info(TAG, "initEngine");
        // Only a connected service skips binding; while a bind is pending nlpService is still
        // null, so a second call binds again with the same connection.
        if (nlpService != null) {
            KitLog.debug(TAG, "bindNlpService, nlpService has bind");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hiai.nlu.service.INLPService");
        // Setting the package makes the intent explicit, which Android requires for bindService.
        intent.setPackage("com.huawei.hiai");
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (context != null) {
                // With a null context isBind keeps its previous value, so on a fresh proxy it
                // stays false and the failure below is logged.
                isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            if (!isBind) {
                KitLog.error(TAG, "bindNlpService failed");
            }
        } catch (SecurityException exception) {
            KitLog.error(TAG, "bindNlpService SecurityException: " + exception);
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        // Becomes true once the bind is accepted, before onServiceConnected has delivered the
        // service.
        return isBind;
    }
}
