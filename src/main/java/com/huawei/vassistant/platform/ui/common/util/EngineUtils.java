/*
 * Reports whether the enrolled wakeup model file exists on disk; a null path from WakeupSettings
 * counts as no file.
 */
package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

import java.io.File;

public class EngineUtils {
    public static boolean isEngineFileExist() {
        String enrolledModelFilePath = WakeupSettings.getEnrolledModelFilePath();
        if (enrolledModelFilePath != null) {
            return new File(enrolledModelFilePath).exists();
        }
        return false;
    }
}
