/*
 * Answers SystemRelatedAdapter calls mostly with fixed values or with no-op methods that only
 * write a log line. Three calls reach framework methods through reflection:
 * ActivityManager.getCurrentUser, SystemProperties.get and ContentProvider.maybeAddUserId. Each of
 * these falls back to a default when the lookup or the call fails. The only state is the device
 * UUID, which getUdid keeps in the "_uuid" SharedPreferences file so that later calls, including
 * getReporterUdid, return the same value. No particular call order is needed.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

/**
 * Third party service proxy.
 *
 */
public class ThirdPartyProxy implements SystemRelatedAdapter {
    public static final String TAG = "ThirdPartyProxy";

    /**
     * Name of the SharedPreferences file that holds the cached device UUID.
     */
    public static final String UUID = "_uuid";

    /**
     * Key under which the UUID string is stored in that file.
     */
    public static final String UUID_KEY = "uuidKey";

    /**
     * apply() writes asynchronously. If SharedPreferencesUtil yields no preferences, the value is
     * dropped and the next getUdid call generates a new UUID.
     */
    private void cacheUuid(String uuid) {
        SharedPreferencesUtil.getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), UUID)
                .ifPresent(sp -> sp.edit().putString(UUID_KEY, uuid).apply());
    }
    /**
     * Returns an empty string both when nothing is stored and when the preferences are
     * unavailable, and getUdid treats both cases as not cached.
     */
    private String getCachedUuid() {
        return SharedPreferencesUtil.getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), UUID)
                .map(sp -> sp.getString(UUID_KEY, "")).orElse("");
    }

    @Override
    public void addPowerSaveWhitelistApp(String packageName) {
        KitLog.info(TAG, "pseudo addPowerSaveWhitelistApp");
    }

    @Override
    public void addStringSafelyFlag(Intent intent) {
        KitLog.info(TAG, "pseudo setStringSafelyFlag");
    }

    @Override
    public String getBrand() {
        KitLog.info(TAG, "pseudo getBrand");
        // A fixed value; nothing is read from Build.
        return "OTHER";
    }

    @Override
    public String getCompatPackageName(PackageType type) {
        KitLog.info(TAG, "pseudo getCompatPackageName");
        // The same package name is returned whatever PackageType is passed.
        return "com.huawei.vassistant";
    }

    @Override
    public String getCountryIso(Context context) {
        KitLog.info(TAG, "pseudo getCountryIso");
        // The context is ignored and the country code is constant.
        return "CN";
    }

    @Override
    public int getCurrentUser() {
        // Starts at 0 so that any reflection failure yields user 0.
        int currentUser = 0;
        try {
            Class activityManagerClazz = Class.forName("android.app.ActivityManager");
            Method getCurrentUser = activityManagerClazz.getDeclaredMethod("getCurrentUser");
            // getCurrentUser is static, so invoke ignores the Class object passed as the receiver.
            // A missing or blocked method lands in the catch block.
            currentUser = (int) getCurrentUser.invoke(activityManagerClazz);
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "pseudo getCurrentUser error");
        }
        return currentUser;
    }

    @Override
    public int getDebugTokenExpireSeconds() {
        // Returns 0 and, unlike most methods here, writes no log line.
        return 0;
    }

    @Override
    public String getDebugType() {
        KitLog.info(TAG, "pseudo getDebugType");
        return "5";
    }

    @Override
    public String getDeviceType() {
        KitLog.info(TAG, "pseudo getDeviceType");
        return "";
    }

    @Override
    public String getEmuiApiLevel() {
        KitLog.info(TAG, "pseudo getEmuiApiLevel");
        return "";
    }

    @Override
    public String getEmuiVersion() {
        KitLog.info(TAG, "pseudo getEmuiVersion");
        // Built from the Android release string; for example, release 12 gives "android_12".
        return "android_" + Build.VERSION.RELEASE;
    }

    @Override
    public String getHisiPlatformVersion() {
        KitLog.info(TAG, "pseudo getHisiPlatformVersion");
        return "";
    }

    @Override
    public String getLocaleRegion() {
        KitLog.info(TAG, "pseudo getLocaleRegion");
        return "CN";
    }

    @Override
    public String getManufacturer() {
        KitLog.info(TAG, "pseudo getManufacturer");
        return "";
    }

    @Override
    public int getOhosApiVersion() {
        KitLog.info(TAG, "pseudo getOhosApiVersion");
        return -1;
    }

    @Override
    public String getOsType() {
        return "android";
    }

    @Override
    public String getPropTrsUrl() {
        KitLog.info(TAG, "pseudo getPropTrsUrl");
        return "";
    }

    @Override
    public String getReporterUdid() {
        // Delegates to getUdid, so the reporter id and the UDID are the same cached UUID.
        return getUdid();
    }

    @Override
    public int[] getSplitVersionCodes(ApplicationInfo appInfo) {
        KitLog.info(TAG, "pseudo getSplitVersionCodes");
        // An empty array rather than null, so callers can iterate over it directly.
        return new int[0];
    }

    @Override
    public String getSystemProperty(String key, String defValue) {
        // A null or empty key returns the default without any reflection.
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            Class systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClazz.getDeclaredMethod("get", String.class, String.class);
            // The static get ignores the receiver argument. String.valueOf would turn a null
            // result into the text "null".
            return String.valueOf(getMethod.invoke(systemPropertiesClazz, key, defValue));
        } catch (Exception | Error e) {
            // On any exception or error, execution falls through and the default is returned.
            KitLog.debug(TAG, "pseudo getSystemProperty error");
        }
        return defValue;
    }

    @Override
    public Optional<Context> getSystemUserPackageContext(Context context) {
        // Returns the given context itself; a null context yields an empty Optional.
        return Optional.ofNullable(context);
    }

    @Override
    public String getUdid() {
        KitLog.info(TAG, "pseudo getUdid");
        // An empty value means that no UUID is cached or that the preferences are unavailable. In
        // that case a fresh UUID from UuidUtils is stored, so the first call creates the id and
        // later calls read it back.
        String uuid = getCachedUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getUuid();
            cacheUuid(uuid);
        }
        return uuid;
    }

    @Override
    public boolean isInWindowsCastMode() {
        KitLog.info(TAG, "pseudo isInWindowsCastMode");
        return false;
    }

    @Override
    public boolean isProductComponentsSupportInterrupt() {
        KitLog.info(TAG, "pseudo isProductComponentsSupportInterrupt");
        return false;
    }

    @Override
    public boolean isSourceActive(int param) {
        KitLog.info(TAG, "pseudo isSourceActive");
        return false;
    }

    @Override
    public boolean isSupportQuic() {
        KitLog.info(TAG, "pseudo isSupportQuic");
        return false;
    }

    @Override
    public Uri maybeAddUserId(Uri uri, int userId) {
        try {
            Class contentProviderClazz = Class.forName("android.content.ContentProvider");
            Method maybeAddUserIdMethod =
                    contentProviderClazz.getDeclaredMethod("maybeAddUserId", Uri.class, int.class);
            // On success the returned Uri replaces the argument; on any failure the original uri
            // is returned unchanged.
            uri = (Uri) maybeAddUserIdMethod.invoke(contentProviderClazz, uri, userId);
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "pseudo maybeAddUserId error");
        }
        return uri;
    }

    @Override
    public void registerActivityChanged(ActivityListener listener) {
        // The listener is not stored anywhere; the method only logs.
        KitLog.info(TAG, "pseudo registerActivityManagerService");
    }

    @Override
    public void registerNetworkQoe(String pkg, String type, Handler handler) {
        KitLog.info(TAG, "pseudo registerNetworkQoe");
    }

    @Override
    public void removePowerSaveWhitelistApp(String pkg) {
        KitLog.info(TAG, "pseudo removePowerSaveWhitelistApp");
    }

    @Override
    public void reportEvent(int periodType, int type, @Nullable Map<String, ?> extras) {
        // Only a log line is written; the event and extras go nowhere.
        KitLog.info(TAG, "pseudo reportEvent");
    }

    @Override
    public void unRegisterActivityChanged(ActivityListener listener) {
        KitLog.info(TAG, "pseudo unRegisterActivityChanged");
    }

    @Override
    public void unRegisterNetworkQoe(String pkg) {
        KitLog.info(TAG, "pseudo unRegisterNetworkQoe");
    }
}
