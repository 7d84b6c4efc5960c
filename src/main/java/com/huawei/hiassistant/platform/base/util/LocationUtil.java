/*
 * Supplies the device position as a "longitude,latitude" string. It tries the network provider's
 * last known fix first, then GPS, then an AES-encrypted copy kept in the session state. Each
 * provider lookup also registers an update listener. The shared mLocationInfo field is written
 * both by getLngAndLat and by those listeners when a new fix arrives. A found position is cached
 * and both listeners are removed. Lookups need both fine and coarse location permission. One
 * lazily created instance holds the listeners, so later calls can remove them.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

/**
 * LocationUtils 位置信息工具类
 */
public class LocationUtil {
    /**
     * 定位服务获取结果
     */
    public static class LocationCode {
        /**
         * 成功
         */
        public static final int SUCCESS = 0;

        /**
         * 定位服务未开启
         */
        public static final int ERROR_LOCATION_SERVICE = 1;

        /**
         * 无定位权限
         */
        public static final int ERROR_PERMISSION = 2;

        /**
         * 定位sim卡不匹配
         */
        public static final int ERROR_PHONE = 3;
    }

    public static final String TAG = "LocationUtils";

    public static final String COMMA = ",";

    /**
     * 当定位变化时更新GPS/宏基站定位信息的最短时间间隔(ms)
     */
    public static final int TIME_INTERVAL_OF_SCAN = 10 * 60 * 1000;

    /**
     * 当定位变化时更新GPS/宏基站定位信息的最小位移
     */
    public static final int MIN_DISTANCE_OF_SCAN = 1000;

    public static final int LNG_AND_LAT_EXIST_SIZE = 2;

    /**
     * Holds the latest result and is shared by getLngAndLat and the listener callbacks. The
     * listeners overwrite it on a new fix and clear it when a provider is disabled.
     */
    public String mLocationInfo = "";

    /**
     * There is one listener per provider, and the same instances are reused for every request, so
     * removeLocationUpdates can unregister both.
     */
    public LocationListener mGpsLocationListener;

    public LocationListener mNetworkLocationListener;

    private LocationUtil() {
        mGpsLocationListener = new InnerLocationListener();
        mNetworkLocationListener = new InnerLocationListener();
    }

    /**
     * 获取实例
     *
     * @return LocationUtils对象
     */
    public static LocationUtil getInstance() {
        // The holder class is initialized on the first call, so the instance and its two listeners
        // are created once and lazily.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取云侧经纬度格式 经度,纬度 例：116.3977565,39.9090252
     *
     * @param context 上下文
     * @return 经纬度
     */
    @NonNull
    public String getLngAndLat(Context context) {
        KitLog.debug(TAG, "getLngAndLat");
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLat context is null.");
            return "";
        }
        // This also fails when a permission is missing, because isLocationServiceOn checks
        // permissions first.
        if (!isLocationServiceOn(context)) {
            return "";
        }

        mLocationInfo = getLngAndLatWithNetwork(context);

        if (TextUtils.isEmpty(mLocationInfo)) {
            // GPS is consulted only when the network provider has no last known fix.
            mLocationInfo = getLngAndLatWithGps(context);
        }

        // A fresh result overwrites the cache. When both providers give nothing, the cached value
        // is returned instead, and it can be "".
        if (TextUtils.isEmpty(mLocationInfo)) {
            mLocationInfo = getLocationFromCache();
        } else {
            setLocationToCache(mLocationInfo);
        }

        // When nothing was found, the listeners stay registered, so a later onLocationChanged can
        // fill the cache for the next call.
        if (!TextUtils.isEmpty(mLocationInfo)) {
            removeLocationUpdates(context);
        }

        return mLocationInfo;
    }

    /**
     * 获取定位错误码
     *
     * @param context 上下文
     * @return 错误码
     */
    public int getErrorCode(Context context) {
        // Never returns SUCCESS. Once permission and location service both pass, the result falls
        // through to ERROR_PHONE.
        if (!hasPermission(context)) {
            return LocationCode.ERROR_PERMISSION;
        }
        if (!isLocationServiceOn(context)) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        }
        return LocationCode.ERROR_PHONE;
    }

    private void setLocationToCache(String locationInfo) {
        if (!TextUtils.isEmpty(locationInfo)) {
            // Stores the value encrypted with WhiteboxCipher; getLocationFromCache decrypts it.
            ModuleInstanceFactory.State.platformState().getSessionState()
                    .setLocationInfo(WhiteboxCipher.encrypt4Aes(locationInfo));
        }
    }

    /**
     * 检测定位服务开启情况 判断GPS或者网络定位开关，满足其一则认为定位服务开启
     *
     * @param context 上下文
     * @return 如果定位服务开启，则返回true；否则返回false
     */
    public boolean isLocationServiceOn(Context context) {
        KitLog.debug(TAG, "isLocationServiceOn");
        if (!hasPermission(context)) {
            return false;
        }
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager == null) {
            KitLog.error(TAG, "get locationManager fail");
            return false;
        }
        boolean isGpsProviderOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 经纬度源采用宏基站定位 或者 GPS定位，满足其一即可
        if (!isGpsProviderOpen && !isNetworkProviderOpen) {
            KitLog.warn(TAG, "location service is off.");
            return false;
        }
        return true;
    }

    /**
     * 通过GPS获取默认经纬度 经度,纬度
     *
     * @param context 上下文
     * @return 经度,纬度
     */
    @SuppressLint("MissingPermission")
    @NonNull
    private String getLngAndLatWithGps(Context context) {
        KitLog.debug(TAG, "getLngAndLatWithGps");
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLatWithGps context is null.");
            return "";
        }
        // Only fine permission is checked here. getLngAndLat reaches this method only after
        // isLocationServiceOn has confirmed both permissions.
        boolean hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        String lngAndLat = "";
        if (hasPermission) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                KitLog.error(TAG, "get locationManager fail");
                return lngAndLat;
            }
            // Asks for updates no more often than every 600000 ms (10 minutes) or 1000 m of
            // movement. This requestLocationUpdates overload needs a Looper on the calling thread.
            // getLastKnownLocation below can return an older fix, or null when there is none.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_INTERVAL_OF_SCAN,
                    MIN_DISTANCE_OF_SCAN, mGpsLocationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                lngAndLat = longitude + COMMA + latitude;
            } else {
                KitLog.warn(TAG, "get location info by GPS_PROVIDER is null.");
            }
        }
        return lngAndLat;
    }

    /**
     * 通过宏基站/wifi模块定位
     *
     * @param context 上下文
     * @return 经纬度，格式：经度,纬度
     */
    @SuppressLint("MissingPermission")
    @NonNull
    private String getLngAndLatWithNetwork(Context context) {
        KitLog.debug(TAG, "getLngAndLatWithNetwork");
        if (context == null) {
            KitLog.warn(TAG, "getLngAndLatWithNetwork context is null.");
            return "";
        }
        String lngAndLat = "";
        if (hasPermission(context)) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                KitLog.error(TAG, "get locationManager fail");
                return lngAndLat;
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_INTERVAL_OF_SCAN,
                    MIN_DISTANCE_OF_SCAN, mNetworkLocationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                lngAndLat = longitude + COMMA + latitude;
            } else {
                KitLog.warn(TAG, "get location info by NETWORK_PROVIDER is null.");
            }
        }
        return lngAndLat;
    }

    /**
     * 停止定位刷新
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public void removeLocationUpdates(Context context) {
        KitLog.debug(TAG, "removeLocationUpdates");
        if (context == null) {
            return;
        }
        if (!hasPermission(context)) {
            return;
        }
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager != null) {
            // Removes both listeners, even when only one of them was registered.
            locationManager.removeUpdates(mGpsLocationListener);
            locationManager.removeUpdates(mNetworkLocationListener);
        }
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(Context context) {
        KitLog.debug(TAG, "hasPermission");
        if (context == null) {
            KitLog.error(TAG, "context is null");
            return false;
        }
        int hasFineLocation = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        KitLog.debug(TAG, " ACCESS_FINE_LOCATION permission is : {}", hasFineLocation);

        int hasCoordLocation = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        KitLog.debug(TAG, " ACCESS_COARSE_LOCATION permission is : {}", hasCoordLocation);

        // Both fine and coarse permission must be granted; holding only one of them counts as no
        // permission.
        if (hasFineLocation != PackageManager.PERMISSION_GRANTED
                || hasCoordLocation != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "please request ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    private String getLocationFromCache() {
        String encryptLocationInfo = ModuleInstanceFactory.State.platformState().getSessionState().getLocationInfo();
        if (!TextUtils.isEmpty(encryptLocationInfo)) {
            return WhiteboxCipher.decrypt4Aes(encryptLocationInfo);
        }
        return "";
    }

    private static class SingletonHolder {
        public static final LocationUtil INSTANCE = new LocationUtil();

        public SingletonHolder() {
        }
    }

    private class InnerLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                KitLog.debug(TAG, "onLocationChanged");
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                mLocationInfo = longitude + COMMA + latitude;
                setLocationToCache(mLocationInfo);
                removeLocationUpdates(IAssistantConfig.getInstance().getAppContext());
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            KitLog.debug(TAG, "onProviderDisabled, provider={}", provider);
            // Clears the shared value; getLngAndLat reassigns it before reading it again.
            mLocationInfo = "";
        }

        @Override
        public void onProviderEnabled(String provider) {
            KitLog.debug(TAG, "onProviderEnabled, provider={}", provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            KitLog.debug(TAG, "onStatusChanged, provider=" + provider + ", status=" + status);
        }
    }
}
