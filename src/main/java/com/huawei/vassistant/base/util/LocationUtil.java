/*
 * Reports whether device location is turned on by fetching the location service from the app
 * Context. It returns false when that service is missing or is not a LocationManager.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位相关工具
 *
 */
public class LocationUtil {
    /**
     * 判断定位是否开启
     *
     * @return 开启结果
     */
    public static boolean isLocationEnabled() {
        Context context = AppConfig.getAppContext();
        return ClassUtil.castNonNullOptional(
                context.getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class).map(LocationManager::isLocationEnabled).orElse(false);
    }
}
