/*
 * Exposes the DIS ability by handing each operation to the DisAdapter singleton and, when the SDK
 * context flag "isNeedDisCallback" is true, registering a receiver for incoming results. Callers
 * are expected to call initDisServiceEngine first, use isInitEngineFinished to learn whether the
 * adapter has connected, then send commands, and call destroy to disconnect. Incoming results with
 * result code 0 are passed to the intention handler over the framework message bus.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import android.os.RemoteException;

import com.huawei.dis.DisCallback;
import com.huawei.dis.DisReceiverManager;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * DisServiceAbilityProxy
 *
 */
public final class DisServiceAbilityProxy implements DisServiceAbilityInterface {
    private static final String TAG = "DisServiceAbilityProxy";

    /**
     * Receiver registered by the constructor; it forwards the result text without change and drops
     * the result when resultCode is not 0.
     */
    public DisCallback disCallback = new DisCallback() {
        @Override
        public void onResult(final int protocol, final int resultCode,
            final String resultData) throws RemoteException {
            KitLog.debug(TAG, "disAdapter onResult: resultData is {}", resultData);
            if (resultCode != 0) {
                KitLog.warn(TAG,"resultCode != 0");
                return;
            }
            // Posts resultData as it was received, from ABILITY_CONNECTOR to INTENTION_HANDLER
            // under message id 307111.
            FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                    307111, resultData);
        }
    };

    /**
     * construct
     */
    public DisServiceAbilityProxy() {
        KitLog.info(TAG, "DisServiceAbilityProxy");
        // A missing flag falls back to false through orElse, so no receiver is registered unless
        // the context sets it to true.
        if (VoiceKitSdkContext.getInstance().get("isNeedDisCallback", Boolean.class).orElse(false)) {
            DisReceiverManager.getInstance().registerReceiver(3, disCallback);
        }
    }

    /**
     * releaseConnector
     */
    @Override
    public void destroy() {
        DisAdapter.getInstance().disconnect();
    }

    /**
     * getCachedDevicesList string
     *
     * @return cached Device List
     */
    @Override
    public String getCachedDevicesList() {
        return DisAdapter.getInstance().getCachedDeviceList();
    }

    /**
     * getDiscoverDeviceList string
     *
     * @return disCovery Device List
     */
    @Override
    public String getDisDevicesList() {
        return DisAdapter.getInstance().getDeviceList();
    }

    /**
     * initialize the DIS service engine
     */
    @Override
    public void initDisServiceEngine() {
        KitLog.debug(TAG, "initDisServiceEngine");
        DisAdapter.getInstance().initClient();
    }

    @Override
    public boolean isInitEngineFinished() {
        // Reports the adapter's connection state, so it stays false until initDisServiceEngine has
        // started the client and the client has connected.
        return DisAdapter.getInstance().isConnected();
    }

    @Override
    public int sendDisCommand(int protocolId, String requestInfo, DisCallbackAdapter disCallback) {
        // Protocol ids 1, 2 and 3 pick deep link, messenger and trans sending; any other id sends
        // nothing and returns 0.
        switch (protocolId){
            case 1:
                return DisAdapter.getInstance().sendDeepLink(requestInfo, disCallback);
            case 2:
                return DisAdapter.getInstance().sendMessenger(requestInfo, disCallback);
            case 3:
                return DisAdapter.getInstance().sendTrans(requestInfo, disCallback);
            default:
                return 0;
        }
    }


    @Override
    public int sendResponse(String requestId, int protocol, String response) {
        // response must not be null, since toString is called on it before it is handed to the
        // receiver manager.
        return DisReceiverManager.getInstance().sendResponse(requestId, protocol, response.toString());
    }
}
