/*
 * Lets the host kit tune platform behavior by implementing this interface and overriding only the
 * default methods it needs. VoiceKitSdk.create passes the implementation to the SDK bootstrap, or
 * null when the three-argument create is used. Interrupt support is decided at call time by a
 * chain of network, device, audio-source, cast-mode and drive-mode checks, and each refusal is
 * logged under TAG.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

/**
 * sdk的自定义配置接口,kit使用，实现接口即可
 */
public interface SdkConfig {
    String TAG = "SdkConfig";

    /**
     * 是否需要对接HMS，默认true：表示对接
     *
     * @return true：代表对接hms，false：代表不对接
     */
    default boolean isNeedHms() {
        return true;
    }

    /**
     * 支持相机，默认true：表示支持
     *
     * @return true：代表支持相机，false：代表不支持
     */
    default boolean isSupportCamera() {
        return true;
    }

    /**
     * 是否支持打断
     */
    default boolean isSupportInterrupt() {
        // The checks run in order and the first one that fails returns false, so the log names
        // only the earliest reason. All of them must pass for the result to be true.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.info(TAG, "isSupportInterrupt no network");
            return false;
        }
        if (!PropertyUtil.isDeviceSupportInterrupt()) {
            KitLog.info(TAG, "isSupportInterrupt not 990");
            return false;
        }
        if (!DeviceUtil.isPhone()) {
            KitLog.info(TAG, "isSupportInterrupt not phone");
            return false;
        }
        // 1：mic音源
        if (SystemProxyFactory.getProxy().isSourceActive(1)) {
            KitLog.info(TAG, "isSupportInterrupt mic sourceActive");
            return false;
        }
        // 6：VOICE_RECOGNITION音源
        if (SystemProxyFactory.getProxy().isSourceActive(6)) {
            KitLog.info(TAG, "isSupportInterrupt VOICE_RECOGNITION sourceActive");
            return false;
        }
        if (SystemProxyFactory.getProxy().isInWindowsCastMode()) {
            KitLog.info(TAG, "isSupportInterrupt isInWindowsCastMode");
            return false;
        }
        // A null session state counts as not being in drive mode, so it does not block
        // interruption.
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        if (sessionState != null && sessionState.isInDriveMode()) {
            KitLog.info(TAG, "isSupportInterrupt InDriveMode");
            return false;
        }
        return true;
    }

    /**
     * 判断语音交互被打断后识别文本是否展示
     * @return true:展示, false:不展示
     */
    default boolean isDisplayAsrInInterrupt() {
        // By default, recognized text is hidden after an interruption; an implementation returns
        // true to show it.
        return false;
    }
}
