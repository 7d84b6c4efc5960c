/*
 * Service that hands each start request to the voice UI unit and then stops itself at once.
 * onStartCommand marks the process as foreground and posts the intent in a START_ASSISTANT_UI
 * message; binding is not supported.
 */
package com.huawei.vassistant.startup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * start voice assistant service
 *
 */
public class StartAssistantService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.logInfoOrError("StartAssistantService", "onStartCommand");
        // A null intent only stops the service; nothing is posted.
        if (intent == null) {
            VaLog.logError("StartAssistantService", "[onStartCommand] intent is null");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // The service stops before the message is posted. START_NOT_STICKY means the system does
        // not restart it, because the message receiver does the work.
        stopSelf();
        VaUtils.setProcessForeground(true);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
        return Service.START_NOT_STICKY;
    }
}
