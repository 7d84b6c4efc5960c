/*
 * Wraps one SettingConnection. The constructor creates it for the given serviceType and sends its
 * result Bundles to the listener's onResult. The other methods forward remote events, callback
 * registration and teardown to the connection, each skipping the call when the connection field is
 * null.
 */
package com.huawei.vassistant.phoneaction.setting;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.common.HiVoiceServiceConnection;

/**
 * HiVoiceSettingServiceManager连接管理类。
 */
@SuppressWarnings({"PMD.UnnecessaryFullyQualifiedName", "OperatorPrecedence",
        "VariableDeclarationUsageDistance"})
public class SettingConnectionManager {
    public static final String TAG = "SettingConnectionManager";

    public HiVoiceServiceConnection connection;

    public SettingConnectionManager(SettingsChangedListener settingsChangedListener, int serviceType) {
        VaLog.logIfEnabled(TAG, "init");
        connection = new SettingConnection(serviceType);
        // The method reference passes each result Bundle straight to the listener, and a null
        // listener throws here during construction.
        connection.init(settingsChangedListener::onResult);
    }

    public void dispatchRemoteEvent(Intent intent) {
        if (connection != null) {
            connection.handleRemoteEvent(intent);
        }
    }

    public void registerCallback() {
        if (connection != null) {
            connection.registerRemoteCallback();
        }
    }

    public void destroy() {
        VaLog.logIfEnabled(TAG, "destroy");
        if (connection != null) {
            // The remote callback is unregistered before destroy, so no callbacks arrive through a
            // connection that is being torn down.
            connection.unRegisterRemoteCallback();
            connection.destroy();
        }
    }

    /**
     * 监听状态返回
     *
     */
    public interface SettingsChangedListener {
        /**
         * 返回查询的状态
         *
         * @param bundle bundle包
         */
        void onResult(Bundle bundle);
    }
}
