/*
 * Callbacks from OneShotSettingHelper for service connection and engine readiness.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

public interface OneShotSettingListener {
    void onServiceConnected();

    void onServiceDisconnected();

    void onEngineInit(boolean isLoading);
}
