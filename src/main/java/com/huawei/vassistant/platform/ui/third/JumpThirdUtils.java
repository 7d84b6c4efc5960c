/*
 * Starts JumpThirdActivity from the application context, carrying the caller's intent extras and
 * the jump type.
 */
package com.huawei.vassistant.platform.ui.third;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;

public class JumpThirdUtils {
    /**
     * 启动空白Activity
     * @param type 启动类型
     * @param info 跳转信息
     */
    public static void startJumpThirdActivity(int type, Intent info) {
        VaLog.logInfo("JumpThirdUtils", "toJumpThirdActivity:" + type);
        // The copy keeps the caller's extras, such as "utterance", without changing the caller's
        // intent.
        Intent intent = new Intent(info);
        intent.setClass(AppConfig.getAppContext(), JumpThirdActivity.class);
        // A new task is required because the start comes from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }
}
