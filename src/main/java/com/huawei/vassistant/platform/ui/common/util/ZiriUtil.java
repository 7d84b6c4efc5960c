/*
 * Decides, at each entry to the assistant UI, whether the user must first go through the welcome
 * or privacy-update pages, the voice guide, or a record-permission check. It also picks the
 * one-shot language code from the device locale. Privacy state comes from comparing the versions
 * returned by PrivacyHelper with those from PrivacyBaseUtil. getPrivacyState turns that comparison
 * into a start code, and isPassPrivacyAndPermissions acts on the code by launching the welcome
 * activity. The static isAgreedInOobe flag is shared between those steps and is later handed to
 * the voice-guide check. The one-shot language is kept under one key in the app key-value storage;
 * outside the China area the first read writes a locale-based default.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;

import java.util.Locale;

public final class ZiriUtil {
    private static final String TAG = "ZiriUtil";
    private static final String OTHER_LANGUAGE = "ru";
    private static final String GERMANY_LANGUAGE = "de";
    private static final String ITALY_LANGUAGE = "it";
    private static final String FRANCE_LANGUAGE = "fr";
    private static final String ENGLISH_LANGUAGE = "en";
    private static final String COUNTRY_GB = "GB";
    private static final String COUNTRY_AU = "AU";
    private static final String COUNTRY_MEXICO = "MX";
    private static final String COUNTRY_SPAIN = "ES";
    private static final String SPANISH_LANGUAGE = "es";
    private static final String PORTUGUESE_LANGUAGE = "pt";
    private static final String COUNTRY_BRAZIL = "BR";
    private static final String COUNTRY_PORTUGAL = "PT";
    private static final String ONE_SHOT_LANG = "oneshot_language";

    // start mode used when returning to the voice privacy settings
    private static final int BACK_TO_VOICE_PRIVACY_POSITION = 10010;

    /**
     * Start codes returned by getPrivacyState. The welcome code is chosen when the agreed privacy
     * version is empty. The update codes are chosen when the privacy version, the user-agreement
     * version, or both differ from the current ones.
     */
    private static final int START_NONE_DIALOG = 0;
    private static final int START_WELCOME_PAGE_ACTIVITY = 1;
    private static final int START_PRIVACY_UPDATE_DIALOG = 2;
    private static final int START_USER_UPDATE_DIALOG = 3;
    private static final int START_BOTH_UPDATE_DIALOG = 4;

    /**
     * Codes stored under ONE_SHOT_LANG. In storage, -1 marks that no code has been saved, so 0
     * (China) is a real stored value and not the absent marker.
     */
    private static final int ONE_SHOT_LANG_CHINA = 0;
    private static final int ONE_SHOT_LANG_ENGLISH_USA = 1;
    private static final int ONE_SHOT_LANG_ENGLISH_BRIT = 2;
    private static final int ONE_SHOT_LANG_ENGLISH_AUSTRALIA = 3;
    private static final int ONE_SHOT_LANG_FRANCE = 4;
    private static final int ONE_SHOT_LANG_GERMAN = 5;
    private static final int ONE_SHOT_LANG_ITALIAN = 6;
    private static final int ONE_SHOT_LANG_SPAIN = 7;
    private static final int ONE_SHOT_LANG_MEXICO = 8;
    private static final int ONE_SHOT_LANG_PORTUGAL = 9;
    private static final int ONE_SHOT_LANG_BRAZIL = 10;
    private static final int ONE_SHOT_LANG_RUSSIAN = 11;

    /**
     * Starts true and is set false only in isPassPrivacyAndPermissions, when getPrivacyState
     * reports the welcome page. Being static, it keeps that value for the life of the process;
     * nothing here sets it back to true. RegionVoiceGuideUtils.isVoiceGuideNeeded receives it
     * later.
     */
    public static boolean isAgreedInOobe = true;
    /**
     * Read once, when the class is loaded. getConfigFlag reports mode 3 as 1.
     */
    public static int configFlag = VassistantConfig.getSupportMode();

    /**
     * init Privacy Agree Flag
     *
     * @param context context
     */
    public static void initPrivacyAgreeFlag(Context context) {
        if (context == null) {
            VaLog.logIfEnabled(TAG, "context is null");
            return;
        }
        // The privacy-policy versions and the user-agreement versions must both match for the
        // stored agreement to stand; a mismatch in either one resets the helper.
        String visionPref = PrivacyHelper.getPrivacyVersion();
        String visionInstall = PrivacyBaseUtil.getPrivacyAgreeVersion();
        VaLog.logIfEnabled(TAG, "initPrivacyAgreeFlag version : {}", visionInstall);
        String userVisionPref = PrivacyHelper.getUserAgreeVersionValue();
        String userInstall = PrivacyBaseUtil.getUserAgreeVersion();
        VaLog.logIfEnabled(TAG, "initPrivacyAgreeFlag userVersion : {}", userInstall);
        if (visionPref.equals(visionInstall) && userVisionPref.equals(userInstall)) {
            VaLog.logIfEnabled(TAG, "privacy and user version equal ");
            // The update-user flag is cleared and every function privacy is marked passed only
            // when the current region's privacy is agreed; otherwise nothing changes.
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                BasePrivacyUtil.setPrivacyIsUpdateUser(context, false);
                FunctionPrivacyUtil.setAllPrivacyPassed();
            }
        } else {
            VaLog.logIfEnabled(TAG, "privacy or user version not equal");
            // The agreed state is checked after the reset, so it reflects whatever
            // resetPrivacyHelper left behind. The update-user flag is set to true only in that
            // case.
            PrivacyUtil.resetPrivacyHelper(context);
            // private agreed is true, update user agreed state
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                BasePrivacyUtil.setPrivacyIsUpdateUser(context, true);
            }
        }
    }

    /**
     * start welcome activity
     *
     * @param startMode startMode
     * @param context context
     * @param redirectIntent intent
     */
    public static void startWelcomeActivity(Context context, int startMode, Intent redirectIntent) {
        if (null == context) {
            VaLog.logInfoOrError(TAG, "startWelcomeActivity context != null");
            return;
        }
        Intent startActivityIntent = new Intent();
        startActivityIntent.setClassName(context,
                "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
        // Returning to voice privacy settings always uses NEW_TASK plus CLEAR_TOP, forwards start
        // mode 0 with is_back_to_settings, and reports page 2. Any other mode is forwarded
        // unchanged and reports page 1.
        if (startMode == BACK_TO_VOICE_PRIVACY_POSITION) {
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            startActivityIntent.putExtra("is_back_to_settings", true);

            ReportUtils.reportEvent(65985, "page", "2");
        } else {
            // A non-Activity context has no task to launch into, so Android requires NEW_TASK here
            // or startActivity fails.
            if (!(context instanceof Activity)) {
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VaLog.logInfoOrError(TAG, "addFlags FLAG_ACTIVITY_NEW_TASK");
            }
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);

            ReportUtils.reportEvent(65985, "page", "1");
        }
        // Copies only these five extras from the redirect intent. Each one falls back to false or
        // an empty string, so the welcome page always receives every key.
        if (redirectIntent != null) {
            startActivityIntent.putExtra(
                    "skip_guide_page",
                    SecureIntentUtil.getBooleanExtra(redirectIntent,
                            "skip_guide_page", false));
            startActivityIntent.putExtra(
                    "DriveModeGuide",
                    SecureIntentUtil.getBooleanExtra(redirectIntent,
                            "DriveModeGuide", false));
            startActivityIntent.putExtra("type",
                    SecureIntentUtil.getStringExtraOrDefault(redirectIntent,
                            "type", ""));
            startActivityIntent.putExtra("deviceAddress",
                    SecureIntentUtil.getStringExtraOrDefault(redirectIntent,
                            "deviceAddress", ""));
            startActivityIntent.putExtra("PrivacyGuideWithHiCar",
                    SecureIntentUtil.getBooleanExtra(redirectIntent,
                            "PrivacyGuideWithHiCar", false));
        }

        // When the activity cannot be found, the method returns before the transition override, so
        // the animation is applied only after a successful launch.
        try {
            context.startActivity(startActivityIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.logInfoOrError(TAG, "ActivityNotFoundException :" + e.getClass());
            return;
        }
        new HwAnimationReflection(context).overrideTransition(1);
    }

    /**
     * get config flag
     *
     * @return int
     */
    public static int getConfigFlag() {
        // Mode 3 is reported as 1, and every other value passes through unchanged. For example,
        // configFlag 3 returns 1 and configFlag 2 returns 2.
        return configFlag == 3 ? 1 : configFlag;
    }

    /**
     * get hasOneShotLanguage
     *
     * @return boolean
     */
    public static boolean hasOneShotLanguage() {
        // Any stored code counts as present, including 0; only the -1 default means absent.
        return AppManager.BaseStorage.appShareKv.getInt(ONE_SHOT_LANG, -1) != -1;
    }

    /**
     * get is need show privacy and update page, 0 is no show, 1 is show welcome
     *
     * @return int
     */
    public static int getPrivacyState() {
        String visionPref = PrivacyHelper.getPrivacyVersion();
        String visionInstall = PrivacyBaseUtil.getPrivacyAgreeVersion();
        // An empty or null agreed privacy version returns the welcome code before the
        // user-agreement versions are read.
        if (TextUtils.isEmpty(visionInstall)) {
            return START_WELCOME_PAGE_ACTIVITY;
        }
        String userVisionPref = PrivacyHelper.getUserAgreeVersionValue();
        String userInstall = PrivacyBaseUtil.getUserAgreeVersion();
        // Both versions differing gives 4, only the privacy version gives 2, only the user version
        // gives 3, and both matching gives 0. For example, equal privacy versions with differing
        // user versions give START_USER_UPDATE_DIALOG.
        Boolean privacyEqualsFlag = visionInstall.equals(visionPref);
        Boolean userEqualsFlag = userInstall.equals(userVisionPref);
        if (!privacyEqualsFlag && !userEqualsFlag) {
            return START_BOTH_UPDATE_DIALOG;
        }
        if (!privacyEqualsFlag) {
            return START_PRIVACY_UPDATE_DIALOG;
        }
        if (!userEqualsFlag) {
            return START_USER_UPDATE_DIALOG;
        }
        return START_NONE_DIALOG;
    }

    /**
     * is pass privacy and permissions
     *
     * @param handleType handleType
     * @param context context
     * @param redirectIntent redirectIntent
     * @return boolean
     */
    public static boolean isPassPrivacyAndPermissions(Context context, int handleType,
            Intent redirectIntent) {
        VaLog.logIfEnabled(TAG, "[isPassPrivacyAndPermissions]={}", handleType);
        // When privacy is not agreed, the method always returns false. It launches the welcome
        // activity unless the redirect intent sets startPrivacy to false; a missing extra counts
        // as true.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.logIfEnabled(TAG, "privacy is not agree");
            if (!SecureIntentUtil.getBooleanExtra(redirectIntent,
                    "startPrivacy", true)) {
                VaLog.logWarning(TAG, "startPrivacy is false");
                return false;
            }
            // Every branch launches the same welcome activity with handleType. The branches differ
            // only in the log line, and the welcome case also clears isAgreedInOobe.
            switch (getPrivacyState()) {
                case START_WELCOME_PAGE_ACTIVITY:
                    // start welcome page activity
                    VaLog.logIfEnabled(TAG, "[welcomePageOrUpdateDialog] = START_WELCOME_PAGE_ACTIVITY");
                    isAgreedInOobe = false;
                    startWelcomeActivity(context, handleType, redirectIntent);
                    break;
                case START_BOTH_UPDATE_DIALOG:
                    VaLog.logIfEnabled(TAG, "[welcomePageOrUpdateDialog] = START_BOTH_UPDATE_DIALOG");
                    startWelcomeActivity(context, handleType, redirectIntent);
                    break;
                case START_USER_UPDATE_DIALOG:
                    VaLog.logIfEnabled(TAG, "[welcomePageOrUpdateDialog] = START_USER_UPDATE_DIALOG");
                    startWelcomeActivity(context, handleType, redirectIntent);
                    break;
                case START_PRIVACY_UPDATE_DIALOG:
                    VaLog.logIfEnabled(TAG, "[welcomePageOrUpdateDialog] = START_PRIVACY_UPDATE_DIALOG");
                    startWelcomeActivity(context, handleType, redirectIntent);
                    break;
                default:
                    VaLog.logIfEnabled(TAG, "[welcomeOrUpdateDialog] = START_EXTRA_WELCOME_ACTIVITY");
                    startWelcomeActivity(context, handleType, redirectIntent);
                    break;
            }
            return false;
        } else {
            // Missing extras default to not coming from the power-key page and to the one-shot
            // setting being supported.
            boolean fromPowerKeyPage = SecureIntentUtil.getBooleanExtra(redirectIntent,
                    "from_power_key_page", false);
            boolean supportOneShot = SecureIntentUtil.getBooleanExtra(redirectIntent,
                    "need_show_one_shot_setting", true);
            // When the voice guide is needed, the one-shot setting page is started and false is
            // returned, without checking record permissions.
            if (RegionVoiceGuideUtils.isVoiceGuideNeeded(isAgreedInOobe, fromPowerKeyPage,
                    supportOneShot)) {
                VaLog.logIfEnabled(TAG, "isAgreedInOobe = {}", isAgreedInOobe);
                // start one shot setting activity
                ModeUtils.startOneShotSetting(handleType, false);
                return false;
            }
            VaLog.logIfEnabled(TAG, "privacy is agree");
            // Only the back-to-privacy start mode passes the preference-fragment name to the
            // permission check; every other mode passes the full-screen activity name. The result
            // of checkRecordPermissions becomes the method's result.
            String activityName = handleType == BACK_TO_VOICE_PRIVACY_POSITION
                    ? "VaAssistantPreferenceFragment" : "IassistantFsActivity";
            return PermissionUtil.checkRecordPermissions(context, activityName, true, handleType);
        }
    }

    /**
     * get One Shot Default Language
     *
     * @return int
     */
    public static int getOneShotDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        int oneShotLang;
        // Uses only the language, plus the country for en, es and pt; unlisted languages fall back
        // to US English. Examples: es_MX gives 8, es_AR gives 7 (as Spain), pt_BR gives 10, en_GB
        // gives 2, zh gives 1.
        switch (language) {
            case ENGLISH_LANGUAGE:
                if (COUNTRY_GB.equals(locale.getCountry())) {
                    // England
                    oneShotLang = ONE_SHOT_LANG_ENGLISH_BRIT;
                } else if (COUNTRY_AU.equals(locale.getCountry())) {
                    // Australia
                    oneShotLang = ONE_SHOT_LANG_ENGLISH_AUSTRALIA;
                } else {
                    // default language
                    oneShotLang = ONE_SHOT_LANG_ENGLISH_USA;
                }
                break;
            case FRANCE_LANGUAGE:
                oneShotLang = ONE_SHOT_LANG_FRANCE;
                break;
            case GERMANY_LANGUAGE:
                oneShotLang = ONE_SHOT_LANG_GERMAN;
                break;
            case ITALY_LANGUAGE:
                oneShotLang = ONE_SHOT_LANG_ITALIAN;
                break;
            case SPANISH_LANGUAGE:
                if (COUNTRY_SPAIN.equals(locale.getCountry())) {
                    oneShotLang = ONE_SHOT_LANG_SPAIN;
                } else if (COUNTRY_MEXICO.equals(locale.getCountry())) {
                    oneShotLang = ONE_SHOT_LANG_MEXICO;
                } else {
                    oneShotLang = ONE_SHOT_LANG_SPAIN;
                }
                break;
            case PORTUGUESE_LANGUAGE:
                if (COUNTRY_PORTUGAL.equals(locale.getCountry())) {
                    oneShotLang = ONE_SHOT_LANG_PORTUGAL;
                } else if (COUNTRY_BRAZIL.equals(locale.getCountry())) {
                    oneShotLang = ONE_SHOT_LANG_BRAZIL;
                } else {
                    oneShotLang = ONE_SHOT_LANG_PORTUGAL;
                }
                break;
            case OTHER_LANGUAGE:
                oneShotLang = ONE_SHOT_LANG_RUSSIAN;
                break;
            default:
                oneShotLang = ONE_SHOT_LANG_ENGLISH_USA;
                break;
        }
        VaLog.logIfEnabled(TAG, "getOneShotDefaultLanguage: {}", oneShotLang);
        return oneShotLang;
    }

    /**
     * get string or default
     *
     * @param id id
     * @param defaultID defaultID
     * @return String value
     */
    public static String getStringOrDefault(int id, String defaultID) {
        // With no application context the given default is returned; otherwise the resource string
        // for id is returned and the default is not used.
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return defaultID;
        }
        return context.getString(id);
    }

    /**
     * get One Shot Language
     *
     * @return int
     */
    public static int getOneShotLanguage() {
        // The China area always defaults to code 0 and never writes storage. Elsewhere, the locale
        // default is saved on the first read, so a later locale change does not alter the stored
        // code.
        int defaultLanguage = VaUtils.isChinaArea() ? ONE_SHOT_LANG_CHINA
                : getOneShotDefaultLanguage();
        if (!VaUtils.isChinaArea() && !hasOneShotLanguage()) {
            AppManager.BaseStorage.appShareKv.set(ONE_SHOT_LANG, defaultLanguage);
        }
        // Returns the stored code. The default applies only when nothing has been saved, which can
        // happen only in the China area.
        return AppManager.BaseStorage.appShareKv.getInt(ONE_SHOT_LANG, defaultLanguage);
    }
}
