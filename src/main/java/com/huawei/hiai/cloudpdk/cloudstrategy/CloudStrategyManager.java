/*
 * Singleton helper for GRS service lookup. grsGetCountryCode takes the country from a system
 * property, then from the default locale, then falls back to CN. grsSyncProcess asks GrsApi
 * synchronously for a URL and turns null into an empty string.
 */
package com.huawei.hiai.cloudpdk.cloudstrategy;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;
import com.huawei.hms.framework.network.grs.GrsApi;

import java.util.Locale;

/**
 * 云侧策略：通过 GRS 查询服务地址
 */
public class CloudStrategyManager {
    public static final String TAG = "CloudStrategyManager";

    private static final String DEFAULT_COUNTRY_CODE = "CN";

    private CloudStrategyManager() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe without locks.
     */
    private static final class InstanceHolder {
        private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();
    }

    public static CloudStrategyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 查询 GRS 使用的国家码：系统区域属性，缺省为 CN
     *
     * @param context 上下文
     * @return 国家码
     */
    public String grsGetCountryCode(Context context) {
        // The empty default makes an unset property fall through to the locale.
        String region = SystemPropertiesUtil.getProp("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device's locale rules, so cn
        // becomes CN.
        return TextUtils.isEmpty(region) ? DEFAULT_COUNTRY_CODE : region.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 同步查询服务地址
     *
     * @param context 上下文
     * @param countryCode 国家码
     * @param serviceName 服务名
     * @param serviceKey 服务键
     * @return 地址，查询不到时为空字符串
     */
    public String grsSyncProcess(Context context, String countryCode, String serviceName, String serviceKey) {
        PdkLog.i(TAG, "grsSyncProcess country:" + countryCode + " service:" + serviceName);
        String url = GrsApi.synGetGrsUrl(serviceName, serviceKey);
        // Null maps to an empty string, so callers test isEmpty instead of checking for null.
        return url == null ? "" : url;
    }
}
