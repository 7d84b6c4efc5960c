/*
 * Keeps per-region privacy-agreement, user-experience and improve-AI-voice state, treating each
 * region as bits in integer masks held in key-value storage. setPrivacyAgreement and
 * setUserExperience set or clear a region's bits. setImproveAiVoiceEnabled orders a local switch
 * write around setImproveAiVoiceOption and reportPrivacySwitch, and both of those act remotely
 * only once the region's privacy is agreed and the startup page is not showing. The class also
 * builds JSON agreement records, wipes app data on reset and maps locales to the language and
 * country pairs the app uses.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.ContextEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ImproveAiVoiceUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.SettingsReporter;
import com.huawei.vassistant.phonebase.util.UuidUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议相关接口
 */
public final class PrivacyUtil extends BasePrivacyUtil {
    private static final String TAG = "PrivacyUtil";

    /**
     * The SDK gets the agreement and ExperiencePlan flags first, and the region mask is updated
     * afterwards. Worked mask: stored 1 with region 2 agreed gives 1 | 2 = 3, and later
     * withdrawing region 1 gives 3 & ~1 = 2. A missing mask reads as 0, so a first agreement
     * stores just the region value.
     */
    public static void setPrivacyAgreement(boolean agreed, int region) {
        Intent intent = new Intent();
        if (agreed) {
            // Only an agreement stores the device UDID; the withdrawal branch overwrites it with
            // an empty string.
            AppManager.BaseStorage.appShareKvDefault.set("app_privacy_udid", IaUtils.getUdid());
            intent.putExtra("Constants.UserData.ExperiencePlan",
                    PrivacyHelper.isImproveAiVoiceEnabled());
        } else {
            // On the startup page the improve-AI-voice switch is left alone. Elsewhere it is
            // turned off with isOnOOBE true, which makes setImproveAiVoiceOption skip the remote
            // updateImproveAiVoice call.
            if (!PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                setImproveAiVoiceEnabled(false, true, region);
            }
            setGuideFinished(AppConfig.getAppContext(), false);
            AppManager.BaseStorage.appShareKvDefault.set("app_privacy_udid", "");
            PowerKeyUtils.resetPowerKeyRecommendConfirm();
            // On withdrawal the SDK is told ExperiencePlan is off, whatever the stored
            // improve-AI-voice switch says.
            intent.putExtra("Constants.UserData.ExperiencePlan", false);
        }
        intent.putExtra("Constants.UserData.PrivacyAgreement", agreed);
        AppManager.SDK.updateSwitch(intent);
        int oldPrivacyAgreement = AppManager.BaseStorage.appShareKvDefault
                .getInt("app_privacy_agree_region", 0);
        int newPrivacyAgreement = agreed ? oldPrivacyAgreement | region :
                oldPrivacyAgreement & (~region);
        // The same mask is written to both secureKv and appShareKvDefault. The next call reads
        // the old mask back only from appShareKvDefault.
        AppManager.BaseStorage.secureKv.set("hivoice.oversea.privacy.status", newPrivacyAgreement);
        AppManager.BaseStorage.appShareKvDefault.set("app_privacy_agree_region", newPrivacyAgreement);
    }

    /**
     * 设置用户体验开关的值
     *
     * @param state 开关状态（true:打开; false:关闭）
     */
    public static void setUserExperience(final boolean state) {
        // A request that matches the current plan state returns early, so nothing is logged or
        // written. Otherwise the region's bits are set or cleared in a switch that reads as 0x2
        // when unset: turning region 1 on gives 2 | 1 = 3, and turning region 2 off gives 2 & ~2 =
        // 0.
        boolean oldState = PrivacyHelper.isUserExperiencePlanOn();
        if (oldState == state) {
            return;
        }
        VaLog.logInfoOrError(TAG, "setUserExperience =" + state);

        int region = PrivacyHelper.getRegion();
        int userExperience = AppManager.BaseStorage.appShareKv
                .getInt("user_experience_plan_switch", 0x2);
        userExperience = state ? userExperience | region : userExperience & (~region);
        AppManager.BaseStorage.appShareKv.set("user_experience_plan_switch", userExperience);
    }

    public static void setPrivacyIsAgreed(final Context context, final int region,
            final boolean isAgreed, final String handler) {
        // Delegates to the inherited five-argument overload with true as the last argument.
        setPrivacyIsAgreed(context, region, isAgreed, handler, true);
    }

    public static void setImproveAiVoiceOption(boolean improveUserExperience, boolean isOnOOBE,
            int region) {
        // When privacy is agreed for the region and the startup page is not showing, the choice
        // goes to ImproveAiVoiceUtil, but only outside OOBE; inside OOBE nothing happens.
        // Otherwise the choice is written to improveAiVoiceTable with the region's voice UUID.
        if (PrivacyHelper.hasAgreedPrivacy(region)
                && !PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            if (!isOnOOBE) {
                ImproveAiVoiceUtil.getInstance().updateImproveAiVoice(improveUserExperience,
                        isOnOOBE, UuidUtils.getAppVoiceUuid(region));
            }
        } else {
            AppMgr.Storage.improveAiVoiceTable.insertImproveAiVoice(improveUserExperience,
                    UuidUtils.getAppVoiceUuid(region));
        }
    }

    public static void reportPrivacySwitch(boolean newState, int region) {
        // Uses the same gate as setImproveAiVoiceOption, so a change made before agreement or on
        // the startup page is not reported.
        if (PrivacyHelper.hasAgreedPrivacy(region)
                && !PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            SettingsReporter.updateSwitch(newState);
        }
    }

    public static void resetPrivacyHelper(final Context context) {
        PrivacyHelper.syncOobeSettings();
    }

    /**
     * 不在启动页时，清理数据，结束所有任务并强制停止应用
     */
    public static void resetPrivacyState() {
        // Does nothing while the startup page is showing. Otherwise data is cleared before tasks
        // are finished and the package is force-stopped for the current user; a RemoteException
        // from the stop is only logged.
        if (!PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            clearHistoryRecord(AppConfig.getAppContext());
            IaUtils.finishAndRemoveTasks(AppConfig.getAppContext());
            try {
                ActivityManagerEx.forceStopPackage("com.huawei.hiassistantoversea",
                        ContextEx.getUserId(AppConfig.getAppContext()));
            } catch (RemoteException e) {
                VaLog.logError(TAG, "forceStopPackage exception");
            }
        }
    }

    public static void onPrivacyReset() {
    }

    public static void onPrivacyCleared(Context context) {
    }

    /**
     * Strict mode means the current region value is exactly 2, one of the two values
     * updatePrivacyAgreement clears.
     */
    public static boolean isStrictPrivacyMode() {
        return PrivacyHelper.getRegion() == 2;
    }

    public static void clearHistoryRecord(Context context) {
        // A null context is logged and ignored. Otherwise the data directory goes to
        // FileUtil.deleteChildren with files/history_record.txt as the exclusion list.
        if (context == null) {
            VaLog.logIfEnabled(TAG, "context is null");
            return;
        }
        File[] excludeFiles = {new File(context.getFilesDir(), "history_record.txt")};
        FileUtil.deleteChildren(context.getDataDir(), excludeFiles);
    }

    /**
     * 构建隐私协议Record记录
     */
    @NonNull
    public static JSONObject buildPrivacyRecord(int region, boolean privacyAgreementState, String tag, String date) {
        JSONObject privacyRecord = new JSONObject();
        // A JSONException is logged and the partly filled object is still returned, so the result
        // is never null. The tag key is added only for a non-empty tag.
        try {
            privacyRecord.put("state", privacyAgreementState);
            privacyRecord.put("region", region);
            privacyRecord.put("date", getDate());
            privacyRecord.put("privacy_version", PrivacyHelper.getPrivacyVersion());
            privacyRecord.put("user_version", PrivacyHelper.getUserAgreeVersionValue());
            privacyRecord.put("voice_version",
                    AppUtil.getOverseaHiAssistantPackage());
            if (!TextUtils.isEmpty(tag)) {
                privacyRecord.put("tag", tag);
            }
        } catch (JSONException e) {
            VaLog.logError(TAG, "appendPrivacyRecord JSONException");
        }
        return privacyRecord;
    }

    public static void updatePrivacyAgreement(Context context, boolean isAgreed, String tag) {
        // Agreeing touches only the current region; withdrawing clears both region values, 2 then
        // 1, whatever the current region is.
        if (isAgreed) {
            setPrivacyIsAgreed(context, PrivacyHelper.getRegion(), true, tag);
        } else {
            setPrivacyIsAgreed(context, 2, false, tag);
            setPrivacyIsAgreed(context, 1, false, tag);
        }
    }

    public static void onPrivacyUpdated(Context context, boolean isAgreed) {
    }

    public static void setImproveAiVoiceEnabled(boolean enabled, boolean isOnOOBE, int region) {
        // If the stored switch already equals the request, the option is still pushed through
        // setImproveAiVoiceOption, but nothing is logged, reported or stored.
        if (PrivacyHelper.isImproveAiVoiceSwitchOn(region) == enabled) {
            setImproveAiVoiceOption(enabled, isOnOOBE, region);
            return;
        }
        VaLog.logInfoOrError(TAG, "setImproveAiVoiceEnabled =" + enabled);

        // Enabling stores the switch first. Disabling stores it last, after the push and the
        // report, and then blanks the region's voice UUID, so the push reads the UUID through
        // getAppVoiceUuid before it is blanked.
        if (enabled) {
            PrivacyHelper.setImproveAiVoiceSwitch(region, enabled);
            setImproveAiVoiceOption(enabled, isOnOOBE, region);
            reportPrivacySwitch(enabled, region);
        } else {
            setImproveAiVoiceOption(enabled, isOnOOBE, region);
            reportPrivacySwitch(enabled, region);
            PrivacyHelper.setImproveAiVoiceSwitch(region, enabled);
            UuidUtils.setAppVoiceUuid(region, "");
        }
    }

    public static Locale normalizeLocale(Locale locale) {
        // Null maps to the default locale. A language with no rule returns the same instance; one
        // with a rule gets a new Locale with an upper-cased country and no script. Worked cases:
        // es_MX becomes es_US, es_GQ becomes es_ES, ca_ES becomes es_US, jv_ID becomes in_IN,
        // pt_AO becomes pt_PT, zh_MO becomes zh_HK, and zh with script Hant becomes zh_TW.
        if (locale == null) {
            return Locale.getDefault();
        }
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        VaLog.logIfEnabled(TAG, "language: {} , country: {}", language, country);

        // The script is lower-cased so that getChineseRegion can compare it with plain equals.
        String script = locale.getScript().toLowerCase(Locale.ENGLISH);
        VaLog.logIfEnabled(TAG, "script: {}", script);

        if ("es".equals(language)) {
            if ("GQ".equalsIgnoreCase(country) || "PH".equalsIgnoreCase(country)) {
                country = "ES";
            } else {
                country = "US";
            }
        } else if ("ca".equals(language) || "eu".equalsIgnoreCase(language)
                || "gl".equalsIgnoreCase(language)) {
            language = "es";
            country = "US";
        } else if ("jv".equals(language)) {
            language = "in";
            country = "IN";
        } else if ("pt".equals(language) && !"BR".equalsIgnoreCase(country)) {
            country = "PT";
        } else if ("zh".equals(language)) {
            country = getChineseRegion(country, script);
        } else if ("Qaag".equalsIgnoreCase(script)) {
            if ("my".equals(language)) {
                country = "ZG";
            }
        } else {
            VaLog.logIfEnabled(TAG, "default language & country");
            return locale;
        }

        // The zh rule can leave the country empty, so it is upper-cased only when present.
        if (!TextUtils.isEmpty(country)) {
            country = country.toUpperCase(Locale.ENGLISH);
        }

        return new Locale(language, country);
    }

    public static String getChineseRegion(String country, String script) {
        // MO is checked before the script, so zh_Hant_MO gives HK; any input that matches neither
        // check gives an empty country.
        if ("MO".equalsIgnoreCase(country)) {
            return "HK";
        }
        if ("hant".equals(script)) {
            return "TW";
        }
        return "";
    }

    public static String getEmptyRegion(boolean firstSetting) {
        return "";
    }

    public static void notifyPrivacyChanged(Context context, boolean isAgreed) {
    }
}
