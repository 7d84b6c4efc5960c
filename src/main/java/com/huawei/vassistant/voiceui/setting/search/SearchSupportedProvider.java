/*
 * Answers settings-search queries through a content provider's call method. The method string
 * picks a check, and the answer comes back as a boolean under IS_SUPPORT in a Bundle, sometimes
 * with a package name. Region checks go to CountryUtil. The power-key assistant check combines two
 * system properties, whether a package is installed, and a vendor and country value read from a
 * protected storage area. Resource checks compare a title with localized setting titles and ask
 * SmartUtil's entries whether each feature is available. The icon refresh keeps the previous
 * country and its support flag in shared preferences, enables or disables a float-window activity
 * component, and may post a notification.
 */
package com.huawei.vassistant.voiceui.setting.search;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.android.os.ProtectAreaEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.provider.VaProvider;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.SmartUtil;

import java.util.Locale;

/**
 * Description: 展示满足项处理
 */
public class SearchSupportedProvider extends VaProvider {
    private static final String TAG = "SearchSupportedProvider";
    private static final String CHECK_MENU_IS_SUPPORT_METHOD = "checkMenuIsSupportToShow";
    private static final String CHECK_VOICE_IS_SUPPORT_METHOD = "checkVoiceSupport";
    private static final String CHECK_POWER_MENU_IS_SUPPORT_METHOD = "checkPowerMenuIsSupportToShow";
    private static final String CHECK_POWER_3RD_VOICE_SUPPORT_METHOD = "checkPower3rdVoiceSupport";
    private static final String CHECK_RES_IS_SUPPORT_METHOD = "checkResIsSupportToSearch";
    private static final String CHECK_ICON_NEED_SHOW_METHOD = "checkIconNeedShow";
    /**
     * Key under which each check in call stores its boolean; CHECK_ICON_NEED_SHOW_METHOD and
     * unknown methods return a Bundle without it, so callers need a default when reading it.
     */
    private static final String IS_SUPPORT = "IS_SUPPORT";
    private static final String OEMINFO_NAME_VENDOR_COUNTRY = "VENDOR_AND_COUNTRY";
    /**
     * Size limit passed to the protected-area read.
     */
    private static final int VENDOR_COUNTRY_NV_SIZE = 1024;
    /**
     * Preference keys in the COMMON_INFO file that hold the support flag and country saved by the
     * previous icon refresh.
     */
    private static final String IS_PRE_COUNTRY_SUPPORT = "isPreCountrySupport";
    private static final String PRE_COUNTRY = "preCountry";
    private static final String COMMON_INFO = "commonInfo";
    private static final String PACKAGE_NAME_CLOVA = "ai.clova.voiceassistant.huawei";
    private static final String PACKAGE_NAME = "PACKAGE_NAME";
    private static final String VENDOR_CLOVA = "clova";
    /**
     * System property whose value must equal VENDOR_CLOVA for the power-key checks to pass.
     */
    private static final String VENDOR_PROPERTY = "hw_sc.assistant.vendor";
    private static final String ENABLE_3RD_CLOVA_PROPERTY = "hw_sc.btn_wakeup.vendorassistant";
    /**
     * Fixed ID, so posting the support notification again replaces the earlier one instead of
     * adding a second.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final String FLOAT_WINDOW_ACTIVITY_NAME = "com.huawei.hiassistantoversea.platform.ui."
        + "mainui.activity.floatmic.FloatWindowActivity";

    /**
     * Reads a named value from the protected area into a one-slot array. A nonzero result code or
     * an empty value yields an empty string. Otherwise each '/' becomes '-', so a stored "ab/cd"
     * comes back as "ab-cd", ready for the split in isVendorCountrySupported.
     */
    public final String readOemInfo(String name) {
        String[] readBuffers = {"0"};
        int[] readLens = new int[1];
        int result = ProtectAreaEx.readProtectArea(
            name, VENDOR_COUNTRY_NV_SIZE, readBuffers, readLens);
        if (readBuffers.length == 0) {
            VaLog.w(TAG, "read oeminfo fail, no readBuffers");
            return "";
        }
        if (result != 0 || TextUtils.isEmpty(readBuffers[0])) {
            VaLog.w(TAG, "read oeminfo fail");
            return "";
        }
        VaLog.i(TAG, "read oeminfo is " + readBuffers[0]);
        return readBuffers[0].replace('/', '-');
    }

    /**
     * Returns false only when the value splits into exactly two parts, the vendor is not "hw" and
     * the country is "jp". An empty value, any other part count or any other pair counts as
     * supported. For example "hw-jp" and "xx-de" pass, while "xx-jp" fails.
     */
    public final boolean isVendorCountrySupported() {
        String vendorCountryValue = readOemInfo(OEMINFO_NAME_VENDOR_COUNTRY);
        if (TextUtils.isEmpty(vendorCountryValue)) {
            return true;
        }
        VaLog.i(TAG, "OEMINFO_NAME_VENDOR_COUNTRY = " + vendorCountryValue);
        // Splitting on '-' relies on readOemInfo having turned '/' separators into dashes; a value
        // with two dashes gives three parts and is treated as supported.
        String[] vendorAndCountry = vendorCountryValue.split("-");
        if (vendorAndCountry.length != 2) {
            return true;
        }
        String vendor = vendorAndCountry[0];
        String country = vendorAndCountry[1];
        if ("hw".equals(vendor) || !"jp".equals(country)) {
            return true;
        }
        return false;
    }

    /**
     * Every path returns a non-null Bundle, and a method that is not recognized is only logged.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        VaLog.d(TAG, "call : ", method);
        Bundle result = new Bundle();
        switch (method) {
            case CHECK_MENU_IS_SUPPORT_METHOD:
                result.putBoolean(IS_SUPPORT, CountryUtil.isSupportedRegion());
                break;
            case CHECK_VOICE_IS_SUPPORT_METHOD:
                result.putBoolean(IS_SUPPORT, CountryUtil.isSupportedRegion());
                break;
            // Both power-key methods share one result. The conditions are evaluated left to right
            // and stop at the first false, so the package lookup and the protected-area read
            // happen only after both system properties match.
            case CHECK_POWER_MENU_IS_SUPPORT_METHOD:
            case CHECK_POWER_3RD_VOICE_SUPPORT_METHOD:
                boolean supported = SystemPropertiesEx.getBoolean(ENABLE_3RD_CLOVA_PROPERTY, false)
                    && VENDOR_CLOVA.equals(SystemPropertiesEx.get(VENDOR_PROPERTY))
                    && PackageUtil.isPackageAvailable(PACKAGE_NAME_CLOVA, false)
                    && isVendorCountrySupported();
                VaLog.i(TAG, "call isClovaSupport = " + supported);
                result.putBoolean(IS_SUPPORT, supported);
                // The package name is added only on success, so its presence in the Bundle agrees
                // with the flag.
                if (supported) {
                    result.putString(PACKAGE_NAME, PACKAGE_NAME_CLOVA);
                }
                break;
            case CHECK_RES_IS_SUPPORT_METHOD:
                final boolean isResSupport = isResSupportedToSearch(arg, extras);
                VaLog.d(TAG, "checkResIsSupportToSearch : " + arg + "=" + isResSupport);
                result.putBoolean(IS_SUPPORT, isResSupport);
                break;
            // This case only has a side effect: the icon state is refreshed and the returned
            // Bundle stays empty.
            case CHECK_ICON_NEED_SHOW_METHOD:
                VaLog.i(TAG, "check whether the icon needs to be displayed");
                refreshCountrySupportIcon();
                break;
            default:
                VaLog.e(TAG, "receiver not support method");
        }
        return result;
    }

    /**
     * Only logs the new default country; the icon state is not recomputed here but in
     * refreshCountrySupportIcon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged: " + Locale.getDefault().getCountry());
    }

    /**
     * Compares current region support with the state saved by the previous run, and an empty saved
     * country marks the first run. When the region is supported, the notification is posted if an
     * earlier run recorded no support, and the component is enabled in every case. When the region
     * is not supported, the component is disabled only on the first run, so a later loss of
     * support leaves it as it was. Example: saved (false, "JP") and now supported posts the
     * notification, enables the component, then saves true with the current country.
     */
    public final void refreshCountrySupportIcon() {
        // 仅在Lite产品上刷新图标
        if (!PropertyUtil.isLiteProduct()) {
            return;
        }
        final boolean isCountrySupport = CountryUtil.isSupportedRegion();
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(COMMON_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Missing keys default to false and the empty string; that empty string is how the first
        // run is detected below.
        final boolean isPreCountrySupport = sp.getBoolean(IS_PRE_COUNTRY_SUPPORT, false);
        String preCountry = sp.getString(PRE_COUNTRY, "");
        if (isCountrySupport) { // 支持hs助手 进行icon校准
            if (!"".equals(preCountry) && !isPreCountrySupport) {
                Object boost = context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (boost instanceof NotificationManager) {
                    NotificationManager notificationManager = (NotificationManager) boost;
                    notificationManager.notify(NOTIFICATION_ID, buildNotification(context));
                }
            }
            setFloatWindowEnabled(context, true);
        } else {
            // 首次判断目标国家不支持hs助手时，隐藏icon
            if ("".equals(preCountry)) {
                setFloatWindowEnabled(context, false);
            }
        }
        // Saving happens after the decision, so the comparison above always sees the previous
        // run's values; the early returns leave the stored state untouched.
        editor.putBoolean(IS_PRE_COUNTRY_SUPPORT, isCountrySupport);
        editor.putString(PRE_COUNTRY, Locale.getDefault().getCountry());
        editor.apply();
    }

    /**
     * Builds the component name from this app's package and the float-window activity class, then
     * writes a new state only when it would change. Enabling happens only from the explicitly
     * disabled state, so a component in the default state is left as is. Disabling happens from
     * any other state. DONT_KILL_APP keeps the app process running across the change.
     */
    public final void setFloatWindowEnabled(Context context, boolean isNeedShow) {
        VaLog.d(TAG, "is need show icon: " + isNeedShow);
        PackageManager packageManager = context.getPackageManager();
        ComponentName component = ComponentName.unflattenFromString(
            AppConfig.getAppContext().getPackageName() + "/" + FLOAT_WINDOW_ACTIVITY_NAME);
        // unflattenFromString returns null when the string cannot be split into package and class.
        if (component == null) {
            return;
        }
        int componentState = packageManager.getComponentEnabledSetting(component);
        VaLog.d(TAG, "current component state is: " + componentState);
        if (isNeedShow) {
            if (componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                packageManager.setComponentEnabledSetting(
                    component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            // 避免重复去设置组件状态导致系统开销增加
            if (componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                packageManager.setComponentEnabledSetting(
                    component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * Builds a notification whose tap fires the VOICE_ASSISTANT action limited to this app's own
     * package. Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
     * PendingIntent and update it.
     */
    public static Notification buildNotification(Context context) {
        VaLog.d(TAG, "buildNotification");
        Intent intent = new Intent();
        intent.setAction("com.huawei.action.VOICE_ASSISTANT");
        intent.setPackage(AppConfig.getAppContext().getPackageName());
        PendingIntent mVaMainPendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return createNotificationWithNoStyle(context, mVaMainPendingIntent);
    }

    /**
     * Makes sure the channel exists before building. The notification uses big-text style and the
     * default sound, vibration and lights, is dismissed when tapped, and is not ongoing. The
     * channel ID is set only when getApplicationInfo is non-null.
     */
    public static Notification createNotificationWithNoStyle(Context context, PendingIntent intent) {
        VaUtils.createNotificationChannelIfNeeded();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AppConfig.getAppContext());
        notificationBuilder.setSmallIcon(R.drawable.ic_hivoice)
            .setContentText(context.getString(R.string.enabled_notification_info))
            .setContentIntent(intent)
            .setStyle(new NotificationCompat.BigTextStyle())
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_ALL);
        if (context.getApplicationInfo() != null) {
            notificationBuilder.setChannelId("hwvassistant_default_channel");
        }
        return notificationBuilder.build();
    }

    @Override
    public boolean onCreate() {
        VaLog.d(TAG, "onCreate: " + Locale.getDefault().getCountry());
        return false;
    }

    /**
     * 判断资源是否支持搜索
     *
     * @param title  res string
     * @param extras 附加信息包
     * @return 是否支持
     */
    public boolean isResSupportedToSearch(String title, Bundle extras) {
        // Matches the title against localized setting titles in order and returns on the first
        // match. Voice wakeup, power key and lock-screen call each need their own capability plus
        // voice-assistant availability. The five app titles use their own SmartUtil entry, and the
        // smart-assistant title passes if any entry is available. A null context gives false.
        Context context = getContext();
        if (context == null) {
            VaLog.w(TAG, "context is null");
            return false;
        }
        if (TextUtils.equals(context.getString(R.string.oneshot_settings_title), title)) {
            return RegionWakeupSettings.isVoiceWakeupSupported() && SmartUtil.voiceAssistantInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.power_key_config_title), title)) {
            return PowerKeyUtils.isSupportAiKey() && SmartUtil.voiceAssistantInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.lock_screen_call_title), title)) {
            return VoiceTelephoneManager.getInstance().isSimCardSupported()
                && SmartUtil.voiceAssistantInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_hivision_app_name), title)) {
            return SmartUtil.hivisionInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_hitouch_app_name), title)) {
            return SmartUtil.hitouchInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_intelligent_app_name), title)) {
            return SmartUtil.intelligentInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_hisearch_app_name), title)) {
            return SmartUtil.hisearchInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_today_app_name), title)) {
            return SmartUtil.todayInfo.isAvailable();
        }
        if (TextUtils.equals(context.getString(R.string.settings_smart_assistant), title)) {
            return SmartUtil.isAnySmartSettingEnabled();
        }
        // The voice settings title is rejected only when extras name the alias activity; in every
        // other case it falls through, like any title not matched above, to voice-assistant
        // availability.
        if (TextUtils.equals(context.getString(R.string.voice_setting_title), title)) {
            String clzName = null;
            // extras may be null, and clzName then stays null; calling equals on the literal keeps
            // that case from throwing.
            if (extras != null) {
                clzName = extras.getString("className");
            }
            VaLog.d(TAG, "clzName=" + clzName);
            if ("com.huawei.hiassistantoversea.ui.VAssistantPreferenceActivityAlias".equals(clzName)) {
                return false;
            }
        }
        return SmartUtil.voiceAssistantInfo.isAvailable();
    }
}
