/*
 * Binds to the hiAI plugin service, then gets two sub-service binders from it by plugin id: one
 * for dialog requests and one for contact data updates. connectService must be called first. It
 * starts the bind and reports the outcome through DmConnectionListener.onConnect with a
 * DmServiceCodes code and message, either at once on failure or later from onServiceConnected.
 * doDialog and doEvent forward to the dialog binder, and updateContacts forwards to the
 * data-update binder. destroy and onServiceDisconnected both clear the binders, so later calls
 * take their null-service paths.
 */
package com.huawei.hiai.dm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.dm.interfaces.IDataUpdateService;
import com.huawei.hiai.dm.interfaces.IDmService;
import com.huawei.hiai.dm.interfaces.IDmServiceCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DmService {
    public static final String LOG_TAG = "DmService";

    // hiAI 名称
    public static final String PKG_NAME = "com.huawei.hiai";
    public static final String CLS_NAME = "com.huawei.hiai.plugin.PluginService";

    // DM 服务
    public volatile IDmService dmService;

    // Set once bindService succeeds, cleared by destroy
    private boolean isBound;

    public Context myContext;

    /**
     * Listener from the most recent connectService call; the connection callbacks report to it,
     * and doDialog reuses it to reconnect.
     */
    public DmConnectionListener dmConnectionListener;

    public DmService(Context applicationContext) {
        this.myContext = applicationContext;
    }

    /**
     * Rejects a null context up front rather than letting bindService fail later.
     */
    public static DmService createDmService(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new DmService(applicationContext);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            HiAILog.d(LOG_TAG, "onServiceConnected start");
            IPluginService pluginService = null;
            // asInterface returns null for a null binder, and the check below reports that case as
            // PLUGIN_SERVICE_IS_NULL.
            pluginService = IPluginService.Stub.asInterface(binder);
            if (pluginService == null) {
                HiAILog.e(LOG_TAG, String.format(Locale.ROOT, "pluginService is null, IBinder isNull: %s", binder == null));
                handleConnectResult(dmConnectionListener, DmServiceCodes.PLUGIN_SERVICE_IS_NULL);
                return;
            }

            // The dialog binder result reaches the listener as OK, GET_DM_SERVICE_FAILED or
            // GET_DM_SERVICE_REMOTE_EXCEPTION. The data-update lookup below runs in every one of
            // these cases and only logs its outcome.
            try {
                // plugin id of the dm service
                IBinder dmPluginBinder = pluginService.getSplitBinder(458752);
                dmService = IDmService.Stub.asInterface(dmPluginBinder);
                if (dmService == null) {
                    handleConnectResult(dmConnectionListener,
                            DmServiceCodes.GET_DM_SERVICE_FAILED);
                } else {
                    handleConnectResult(dmConnectionListener, DmServiceCodes.OK);
                }
            } catch (RemoteException e) {
                handleConnectResult(dmConnectionListener, DmServiceCodes.GET_DM_SERVICE_REMOTE_EXCEPTION);
            }

            try {
                // plugin id of the dm data update service
                IBinder dmDataUpdateBinder = pluginService.getSplitBinder(589824);
                dataUpdateService = IDataUpdateService.Stub.asInterface(dmDataUpdateBinder);
                if (dataUpdateService == null) {
                    HiAILog.e(LOG_TAG, "dataUpdateService is null from plugin");
                } else {
                    HiAILog.i(LOG_TAG, "bind dataUpdateService success");
                }
            } catch (RemoteException e) {
                HiAILog.e(LOG_TAG, "pluginService get dm_data_update_plugin_id throw RemoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is told first, then both binders are cleared so that later calls take
            // their null-service paths.
            dmConnectionListener.onDisconnected();
            dmService = null;
            dataUpdateService = null;
        }
    };

    // 使用DmService需要首先调用此方法,请注意connectService、destroy成对调用
    public void connectService(DmConnectionListener dmConnectionListener) {
        if (dmConnectionListener == null) {
            return;
        }

        // Stored before the lock so that the connection callbacks and later doDialog retries
        // report to this listener.
        this.dmConnectionListener = dmConnectionListener;
        // Locks on this, which destroy also uses, so a bind and an unbind cannot interleave.
        synchronized (this) {
            // Binds only when no dialog binder exists; otherwise it answers OK at once without
            // binding again.
            if (dmService == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
                try {
                    boolean bindRet = myContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // The OR-assign keeps isBound true once any bind has succeeded, so a failed
                    // retry does not hide a live binding from destroy.
                    isBound |= bindRet;
                    if (!bindRet) {
                        // On failure the listener hears now; on success the result comes later
                        // from onServiceConnected.
                        handleConnectResult(dmConnectionListener, DmServiceCodes.BIND_HIAI_PLUGIN_FAILED);
                    }
                } catch (SecurityException e) {
                    handleConnectResult(dmConnectionListener, DmServiceCodes.BIND_HIAI_PLUGIN_EXCEPTION);
                }
            } else {
                handleConnectResult(dmConnectionListener, DmServiceCodes.OK);
            }
        }
    }

    // 在 onDestroy 中调用
    synchronized public void destroy() {
        // Without an active bind there is nothing to release, so a second call only logs.
        if (!isBound) {
            HiAILog.e(LOG_TAG, "destroy repeatedly");
        } else {
            // Unbinding does not trigger onServiceDisconnected, so the binders are cleared here
            // directly.
            myContext.unbindService(serviceConnection);
            isBound = false;
            dmService = null;
            dataUpdateService = null;
        }
    }

    // 主入口函数doDialog,返回结果json
    public void doDialog(String query, DmServiceListener dmServiceListener) {
        if (null == dmServiceListener) {
            return;
        }

        try {
            // With no binder, this starts a reconnect using the stored listener, if there is one.
            // It answers this request at once with DO_DIALOG_BUT_SERVICE_NULL error JSON instead
            // of queuing it, so the caller retries after onConnect reports OK.
            if (dmService == null) {
                HiAILog.e(LOG_TAG, "doDialog but dmPluginService is null");
                connectService(dmConnectionListener);
                dmServiceListener.onResponse(buildErrorJson(DmServiceCodes.DO_DIALOG_BUT_SERVICE_NULL.getErrCode(),
                        DmServiceCodes.DO_DIALOG_BUT_SERVICE_NULL.getErrMsg()));
                return;
            }
            // The reply arrives asynchronously through the callback stub, which passes the JSON
            // string straight to dmServiceListener.onResponse.
            dmService.doDialog(query, makeDmServiceCallback(dmServiceListener));
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "doDialog throw RemoteException");
            dmServiceListener.onResponse(buildErrorJson(DmServiceCodes.DO_DIALOG_REMOTE_EXCEPTION.getErrCode(),
                    DmServiceCodes.DO_DIALOG_REMOTE_EXCEPTION.getErrMsg()));
        }
    }

    /**
     * Without a binder, or on a remote failure, this only logs and the caller is never told.
     */
    public void doEvent(String query) {
        try {
            if (dmService == null) {
                HiAILog.e(LOG_TAG, "doEvent but dmPluginService is null");
                return;
            }
            dmService.doEvent(query);
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "doEvent throw RemoteException");
        }
    }

    /**
     * Wraps the listener in a binder stub that the remote side calls back. Returns null for a null
     * listener, which doDialog never passes.
     */
    private IDmServiceCallback makeDmServiceCallback(final DmServiceListener dmServiceListener) {
        if (dmServiceListener == null) {
            return null;
        }
        return new IDmServiceCallback.Stub() {
            @Override
            public void onDmResponse(String jsonResult) {
                dmServiceListener.onResponse(jsonResult);
            }
        };
    }

    /**
     * Reports the code and message to the given listener, then logs the code's toString form, e.g.
     * "code: 8001, message: bind hiai plugin failed".
     */
    private void handleConnectResult(DmConnectionListener dmConnectionListener, DmServiceCodes dmServiceCodes) {
        dmConnectionListener.onConnect(dmServiceCodes.getErrCode(), dmServiceCodes.getErrMsg());
        HiAILog.i(LOG_TAG, dmServiceCodes.toString());
    }

    /**
     * For 9001 this gives {"errorCode":9001,"errorMsg":"do dialog but dm service is null"}; if a
     * put throws JSONException it returns null instead.
     */
    private String buildErrorJson(int code, String message) {
        JSONObject errJsonObject = new JSONObject();
        try {
            errJsonObject.put("errorCode", code);
            errJsonObject.put("errorMsg", message);
            return errJsonObject.toString();
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Forwards the contacts string to the data-update binder; as in doEvent, a missing binder or a
     * remote failure is only logged.
     */
    public void updateContacts(String contacts) {
        try {
            if (dataUpdateService == null) {
                HiAILog.e(LOG_TAG, "updateContacts but dataUpdateService is null");
                return;
            }
            dataUpdateService.onContactsUpdated(contacts);
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "updateContacts throw RemoteException");
        }
    }

    // hiAI插件数据更新服务
    public IDataUpdateService dataUpdateService;
}
