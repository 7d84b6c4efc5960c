/*
 * Names eight modules through the @Modules annotation; the constructor only writes a log line.
 */
package com.huawei.vassistant;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Modules;

@Modules(value = {"Service", "PhoneBase", "Ui", "VoiceUi", "Translation", "Wakeup", "PhoneAction", "PhoneService"})
public class VoiceRouteApp {
    public VoiceRouteApp() {
        VaLog.logInfoOrError("VoiceRouteApp", "init rount");
    }
}
