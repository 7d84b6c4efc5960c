/*
 * Lists the device and framework operations the assistant platform relies on, as one contract
 * served by ThirdPartyProxy and its subclasses. SystemProxyFactory.getProxy hands out the single
 * instance chosen for the device.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Optional;

public interface SystemRelatedAdapter {
    String getUdid();

    /**
     * Id used for reporting; EmuiSystemProxy returns getUdid unchanged, while OpenHarmonyOsProxy
     * may pass it through DeviceUtil.getSecureUdid first.
     */
    String getReporterUdid();

    void addPowerSaveWhitelistApp(String packageName);

    void removePowerSaveWhitelistApp(String packageName);

    boolean isInWindowsCastMode();

    Optional<Context> getSystemUserPackageContext(Context context);

    String getCompatPackageName(PackageType packageType);

    int getCurrentUser();

    String getCountryIso(Context context);

    int[] getSplitVersionCodes(ApplicationInfo appInfo);

    int getDebugTokenExpireSeconds();

    /**
     * In EmuiSystemProxy a packageType of 0 shifts eventId by a fixed offset before reporting, and
     * null or empty contents send an event with app info only.
     */
    void reportEvent(int packageType, int eventId, @Nullable Map<String, ?> contents);

    /**
     * 尝试获取Locale
     *
     * @return 返回空字符串表示默认无意义值
     */
    String getLocaleRegion();

    boolean isSupportQuic();

    void registerNetworkQoe(String packageName, String appName, Handler handler);

    void unRegisterNetworkQoe(String packageName);

    String getBrand();

    String getManufacturer();

    String getEmuiVersion();

    String getEmuiApiLevel();

    /**
     * Pair each call with unRegisterActivityChanged using the same listener object; in
     * EmuiSystemProxy each registration adds one entry and removal matches by equals.
     */
    void registerActivityChanged(ActivityListener activityListener);

    void unRegisterActivityChanged(ActivityListener activityListener);

    String getDebugType();

    int getOhosApiVersion();

    String getOsType();

    String getHisiPlatformVersion();

    /**
     * 获取用于设备区分标识
     *
     * @return 设备标识
     */
    String getDeviceType();

    /**
     * 获取TRS地址
     *
     * @return trs地址
     */
    String getPropTrsUrl();

    /**
     * 适配安全方法
     *
     * @param uri Uri
     * @param userId userId
     * @return Uri
     */
    Uri maybeAddUserId(Uri uri, int userId);

    /**
     * EmuiSystemProxy sets vendor flag value 16 on the given intent and otherwise defers to
     * ThirdPartyProxy.
     */
    void addStringSafelyFlag(Intent intent);

    /**
     * 获取属性
     * @param propertyName 属性名
     * @param defaultValue 默认值
     * @return 属性值
     */
    String getSystemProperty(String propertyName, String defaultValue);

    /**
     * 判断当前子设备状态下是否支持强制打断
     *
     * @return true代表支持，false代表不支持
     */
    boolean isProductComponentsSupportInterrupt();

    /**
     * 判断当前数据源通道是否生效
     *
     * @param source 数据源通道
     * @return true代表生效，false代表未生效
     */
    boolean isSourceActive(int source);
}
