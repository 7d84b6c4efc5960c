/*
 * Supplies a process-wide hianalytics report URL looked up through the static GrsApi and kept in
 * memory for an hour. getReportUrl returns the stored value without any lookup when
 * PropertyUtil.isGreaterThanEmuiEleven is false. Otherwise it reuses the value while it is
 * non-empty and younger than one hour by elapsedRealtime, and queries GRS only after that. A
 * failed lookup keeps the previous URL and timestamp.
 */
package com.huawei.hiassistant.platform.base.grs;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsRouter {
    public static final long ONE_HOUR_IN_MILLIS = 3600000;

    public static final String TAG = "GrsRouter";

    public static final Object S_LOCK = new Object();

    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    public static volatile GrsRouter sInstance = null;

    public volatile String mReportUrl;

    /**
     * elapsedRealtime of the last successful lookup, so changes to the wall clock do not affect
     * expiry.
     */
    public volatile long mUpdateTime;

    public GrsBaseInfo mGrsBaseInfo;

    public static GrsRouter getInstance() {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new GrsRouter();
                }
            }
        }

        return sInstance;
    }

    public synchronized String getReportUrl() {
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            KitLog.info(TAG, "System version lower than 11.0, do not report now.");
            return mReportUrl;
        }
        // Example: a URL stored 59 minutes ago is reused; at 60 minutes or more, or when none is
        // stored, GRS is queried.
        boolean isOutOfTime = !TextUtils.isEmpty(mReportUrl)
                && SystemClock.elapsedRealtime() - mUpdateTime < ONE_HOUR_IN_MILLIS;
        if (isOutOfTime) {
            return mReportUrl;
        }

        String trsUrl = getGrsReportUrl("com.huawei.cloud.hianalytics.geoip",
                "hianalytics");
        if (TextUtils.isEmpty(trsUrl)) {
            KitLog.info(TAG, "getUrlFromGrs is empty");
        } else {
            mReportUrl = trsUrl;
            mUpdateTime = SystemClock.elapsedRealtime();
        }

        return mReportUrl;
    }

    private String getGrsReportUrl(String serviceName, String key) {
        KitLog.info(TAG, "getUrlFromGrs");
        // GrsBaseInfo is created once with a fixed app name, but grsSdkInit runs again on every
        // lookup.
        if (mGrsBaseInfo == null) {
            mGrsBaseInfo = new GrsBaseInfo();
            mGrsBaseInfo.setAppName("hivoiceoversea");
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        GrsApi.grsSdkInit(context, mGrsBaseInfo);

        String url = GrsApi.synGetGrsUrl(serviceName, key);
        if (TextUtils.isEmpty(url)) {
            KitLog.info(TAG, "synGetGrsUrl failed");
        }

        return url;
    }
}
