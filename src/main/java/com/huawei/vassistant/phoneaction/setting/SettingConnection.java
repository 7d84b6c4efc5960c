/*
 * Binds to one of two system services depending on serviceType: 1 selects the system manager
 * service by action and package, and any other value selects the settings service by an explicit
 * component. bind re-registers the remote callback when already connected. Otherwise it builds the
 * intent, creates the inherited connection object if it is missing and starts the bind, storing
 * the result in isServiceBind. unbind runs the parent's teardown and then clears the remote
 * interface.
 */
package com.huawei.vassistant.phoneaction.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.common.HiVoiceServiceConnection;

/**
 * HiVoiceSettingService的连接管理类。
 */
@SuppressWarnings({"PMD.UnnecessaryFullyQualifiedName", "OperatorPrecedence",
        "VariableDeclarationUsageDistance"})
public class SettingConnection extends HiVoiceServiceConnection {
    public static final String TAG = "SettingConnection";

    //1为导向HiVoiceSysManagerService, 其他均连接到HiVoiceSettingService
    public int serviceType;

    public SettingConnection(int serviceType) {
        super();
        this.serviceType = serviceType;
    }

    public final Intent createSystemManagerIntent() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.systemmanager.hivoicesysmanagerservice");
        intent.setPackage("com.huawei.systemmanager");
        return intent;
    }

    public final Intent createSettingsIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.hivoice.service.HiVoiceSettingsService"));
        intent.setAction("com.huawei.settings.hivoicesettingservice");
        return intent;
    }

    @Override
    public void bind() {
        VaLog.logIfEnabled(TAG, "bind()");
        if (isServiceConnected) {
            VaLog.logIfEnabled(TAG, "bind isServiceBind is: " + true);
            registerRemoteCallback();
            return;
        }
        // Example: serviceType 1 gives the system manager intent, while 0, 2 or any other value
        // gives the settings intent.
        Intent intent = serviceType == 1 ? createSystemManagerIntent() : createSettingsIntent();
        // The connection object is reused across binds, so repeated bind calls do not create new
        // callback objects.
        if (connection == null) {
            connection = new HiVoiceServiceConnection.VoiceServiceConnection();
        }
        // BIND_AUTO_CREATE starts the target service if needed; isServiceBind is false when the
        // system refuses the bind, for example when no matching service exists.
        isServiceBind = AppConfig.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbind() {
        super.unbind();
        // Cleared after the parent unbinds, so code that checks hiVoiceService sees null rather
        // than the binder from the old connection.
        hiVoiceService = null;
    }
}
