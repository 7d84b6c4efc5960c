/*
 * Relays visible-ability callbacks to the north interface as bus messages. Update notices are the
 * exception: they go straight to the recognition ability as session hot words. Lifecycle events
 * carry no payload, errors are wrapped in an ErrorInfo, the full info string is passed through,
 * and execute-UI requests become a UI message carrying the icon point.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * the class of VisibleAbility
 */
public class VisibleAbilityCallbackImpl implements VisibleAbilityInterface.Callback {
    private static final String TAG = "VisibleAbilityCallbackImpl";

    @Override
    public void onStart() {
        KitLog.debug(TAG, "onStart", new Object[0]);
        // Start, stop and init each map to a fixed code with no payload: 108021, 108022 and
        // 108019.
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108021);
    }

    @Override
    public void onStop() {
        KitLog.debug(TAG, "onStop", new Object[0]);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108022);
    }

    @Override
    public void notifyUpdated(String updatesInfo) {
        KitLog.debug(TAG, "notifyUpdated", new Object[0]);
        // Unlike the other callbacks, this one bypasses the bus and calls the recognition ability
        // directly with the update string unchanged.
        ModuleInstanceFactory.Ability.recognize().updateSessionHotWords(updatesInfo);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        KitLog.debug(TAG, "onError", new Object[0]);
        // The code and message are copied into a new ErrorInfo, so the north interface receives a
        // single object, sent as 108020.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setErrorCode(errCode);
        errorInfo.setErrorMsg(errMsg);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108020,
                errorInfo);
    }

    @Override
    public void onInit() {
        KitLog.debug(TAG, "onInit", new Object[0]);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108019);
    }

    @Override
    public void onGetVisibleFullInfo(String visibleFullInfo) {
        KitLog.debug(TAG, "getVisibleFullInfo", new Object[0]);
        FrameworkBus.msg().sendMsg(
                PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108026, visibleFullInfo);
    }

    @Override
    public void showExecuteUi(int iconPointx, int iconPointY, Bundle bundle) {
        // The icon coordinates are forwarded as Intent extras under pointX and pointY, and the
        // message goes out as 208007.
        KitLog.debug(TAG, "showExecuteUi", new Object[0]);
        UiPayload uiPayload = new UiPayload();
        Intent intent = new Intent();
        intent.putExtra("pointX", iconPointx);
        intent.putExtra("pointY", iconPointY);
        uiPayload.setIntent(intent);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.SHOW_CLICK_RESULT, uiPayload);
        FrameworkBus.msg().sendMsg(
                PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 208007, msg);
    }
}
