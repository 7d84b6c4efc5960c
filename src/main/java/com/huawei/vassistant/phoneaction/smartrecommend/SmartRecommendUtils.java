/*
 * Only logs the given type when logging is enabled; the context argument is not read.
 */
package com.huawei.vassistant.phoneaction.smartrecommend;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

public class SmartRecommendUtils {
    /**
     * logType
     *
     * @param context context
     */
    public static void logType(Context context, int type) {
        VaLog.logIfEnabled("SmartRecommendUtils", "type ={}", type);
    }
}
