/*
 * Removes this app's own service from the system's list of enabled accessibility services.
 * closeAccessibilityService reads the colon-separated setting through
 * AppManager.BaseStorage.secureKv, rebuilds it without the matching entry and writes the shortened
 * list back to the same key.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * Accessibility工具类
 *
 */
public class AccessibilityUtils {
    private static final String TAG = "AccessibilityUtils";
    private static final String ACCESSIBILITY_ENABLED_KEY = "enabled_accessibility_services";
    private static final String ITEM_SPLITTER = ":";

    /**
     * 关闭对应accessibility开关
     *
     * @param context 上下文对象
     * @param serviceName 服务名称
     */
    public static void closeAccessibilityService(Context context, String serviceName) {
        // A null context leaves the setting untouched.
        if (context == null) {
            return;
        }
        // Entries in the setting take the form "package/serviceName", so the target entry is built
        // the same way before it is compared.
        String accessibilityServiceName = context.getPackageName() + "/" + serviceName;
        String settingValue = AppManager.BaseStorage.secureKv.getString(ACCESSIBILITY_ENABLED_KEY);
        // An empty or missing setting is never rewritten.
        if (!TextUtils.isEmpty(settingValue)) {
            VaLog.d(TAG, "closeAccesSettingOn settingValue is " + settingValue);
            StringBuffer stringBuffer = new StringBuffer();

            // 使用 TextUtils.SimpleStringSplitter 分割字符串
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String sertvice = splitter.next();
                // The comparison ignores case, and every equal entry is dropped, so duplicates of
                // the target are all removed.
                if (!sertvice.equalsIgnoreCase(accessibilityServiceName)) {
                    stringBuffer.append(sertvice);
                    stringBuffer.append(ITEM_SPLITTER);
                }
            }
            String stringBufferStr = stringBuffer.toString();
            String valueAfterClosed = "";
            // This strips the trailing separator. For example, removing "p/B" from "p/A:p/B"
            // leaves "p/A:" in the buffer, which becomes "p/A". If the target was the only entry,
            // the buffer stays empty and "" is stored.
            if (!"".equals(stringBufferStr)) {
                valueAfterClosed = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
            }
            VaLog.d(TAG, "closeAccesSettingOn after settingValue is " + valueAfterClosed);
            AppManager.BaseStorage.secureKv.set(ACCESSIBILITY_ENABLED_KEY, valueAfterClosed);
        }
    }
}
