/*
 * Wraps a DmService created from the app context. initDmEngine connects it with the connection
 * listener, doDialog sends a text request whose replies go to the service listener, and destroy
 * releases it. Both listeners are fixed at construction and reused for every call.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import android.text.TextUtils;

import com.huawei.hiai.dm.service.DmConnectionListener;
import com.huawei.hiai.dm.service.DmService;
import com.huawei.hiai.dm.service.DmServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;

/**
 * Used to connect to dm module.
 */
public class HiaiDmAbilityProxy implements HiaiDmAbilityInterface {
    private static final String TAG = "HiaiDmAbilityProxy";
    public DmService dmService;
    public DmConnectionListener connectionListener;
    public DmServiceListener serviceListener;

    public HiaiDmAbilityProxy(DmConnectionListener connectionListener, DmServiceListener serviceListener) {
        this.connectionListener = connectionListener;
        this.serviceListener = serviceListener;
        // IAssistantConfig.getInstance() is dereferenced without a null check here, so the config
        // must already be set when this proxy is built.
        this.dmService =
                DmService.createDmService(
                        IAssistantConfig.getInstance().getAppContext());
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        try {
            if (this.dmService != null) {
                this.dmService.destroy();
            }
        } catch (SecurityException e) {
            KitLog.warn(TAG, "destroy SecurityException");
        }
    }

    @Override
    public void doDialog(String request) {
        KitLog.info(TAG, "doDialog start");
        if (this.dmService == null) {
            KitLog.error(TAG, "dmService is null");
            return;
        }
        if (TextUtils.isEmpty(request)) {
            KitLog.info(TAG, "doDialog request is empty");
        } else {
            // Only the length goes to the info log; the full request text appears at debug level
            // alone.
            KitLog.info(TAG, "doDialog request.length" + request.length());
        }
        KitLog.debug(TAG, "doDialog request={}", request);
        // No check is made that initDmEngine has connected first. After sending, one text upstream
        // record is reported per request.
        this.dmService.doDialog(request, serviceListener);
        OperationReportUtils operationReportUtils = OperationReportUtils.getInstance();
        operationReportUtils.reportDataUpstream("1", "text");
    }

    @Override
    public void doEvent(String request) {
        KitLog.info(TAG, "duEvent start");
    }

    @Override
    public boolean isInitEngineFinished() {
        // Returns false regardless of connection state.
        return false;
    }

    @Override
    public void initDmEngine() {
        KitLog.info(TAG, "initDmEngine");
        if (dmService != null) {
            this.dmService.connectService(connectionListener);
        }
    }
}
