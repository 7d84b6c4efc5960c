/*
 * Reads and writes the continuous-dialog switch under one key in app storage, with true as the
 * default.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * voice assistant related util interface
 *
 */
public class VaSettingUtil {

    public static boolean isContinueDialogEnabled() {
        // Passes true as the default when no value is stored; setContinueSwitch writes the same
        // key.
        return AppManager.BaseStorage.appShareKv.getBooleanAndSet("continue_dialog_switch", true);
    }

    /**
     * setContinueSwitch
     *
     * @param isContinue 连续对话开关状态
     */
    public static void setContinueSwitch(boolean isContinue) {
        VaLog.i("VaSettingUtil", "setContinueSwitch:" + isContinue);
        // Overwrites the stored value; the log line records the new state only.
        AppManager.BaseStorage.appShareKv.set("continue_dialog_switch", isContinue);
    }

}
