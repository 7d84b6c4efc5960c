/*
 * Holds the process-wide GRS address lookup. init registers the app's package name with the GRS
 * SDK once, and grsSyncQueryUrl then resolves a service name and key to an address synchronously.
 */
package com.huawei.kit.tts.sdk.cloud.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.kit.tts.utils.TLog;

/**
 * 云侧 TTS 的服务地址查询（GRS）
 */
public class GrsManager {
    private static final String TAG = "GrsManager";

    private static final GrsManager INSTANCE = new GrsManager();

    private volatile boolean initialized;

    private GrsManager() {
    }

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Skips when already initialized; a failed init leaves the flag false, so a later call
        // tries again.
        if (initialized || context == null) {
            return;
        }
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAppName(context.getPackageName());
        // Only a return of 0 counts as success.
        initialized = GrsApi.grsSdkInit(context, baseInfo) == 0;
        TLog.logInfo(TAG, "grs init " + initialized);
    }

    /**
     * 同步查询服务地址
     *
     * @param serviceName 服务名
     * @param serviceKey 服务键
     * @return 地址，查询不到时为空字符串
     */
    public String grsSyncQueryUrl(String serviceName, String serviceKey) {
        String url = GrsApi.synGetGrsUrl(serviceName, serviceKey);
        return url == null ? "" : url;
    }
}
