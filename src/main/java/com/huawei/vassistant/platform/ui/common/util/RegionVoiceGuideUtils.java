/*
 * Decides which voice-assistant onboarding screens to launch and builds locale-specific asset
 * paths and power-key dialog text. The guide checks return constant false.
 * startImproveAiVoiceGuide and startLanguageSettingIfNeeded each start an activity from the
 * application context and report whether they did. getVoiceGuidePath and hasVoiceGuideFile both
 * pass the current voice language through mapLanguageTag, so both use the same voiceguide folder.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.R;

import java.io.IOException;
import java.util.Locale;

public class RegionVoiceGuideUtils {

    /**
     * Shared separator for the multi-line power dialog text, read from the platform once at class
     * load.
     */
    public static final String lineSeparator = System.lineSeparator();

    private static final String TAG = "VoiceGuideUtils";

    /**
     * 是否需要语音引导页
     *
     * @return 是否需要
     */
    public static boolean isVoiceGuideNeeded(boolean isPowerKeyScene, boolean isFromSettingActivity,
        boolean isLanguageChanged) {
        return false;
    }

    public static boolean isVoiceGuideSkipped() {
        return false;
    }

    public static boolean isOverseaGuideShown() {
        return false;
    }

    /**
     * 是否需要提升用户体验引导页
     *
     * @return 是否需要提升用户体验引导页
     */
    public static boolean startImproveAiVoiceGuide(boolean isSkipPowerKey) {
        // Launches only when the current region's privacy is agreed and its improve-AI-voice
        // switch reads -1; any other state returns false and starts nothing.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()
                && PrivacyHelper.getImproveAiVoiceSwitch(PrivacyHelper.getRegion()) == -1) {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext(),
                    "com.huawei.vassistant.voiceui.guide.activity.ImproveAiVoiceActivity");
            intent.setPackage("com.huawei.hiassistantoversea");
            intent.putExtra("isSkipPowerKey", isSkipPowerKey);
            intent.putExtra("startModel", VoiceDialog.getStartMode());
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
            return true;
        }
        return false;
    }

    /**
     * 获取语言对应的path
     *
     * @return path
     */
    public static String getVoiceGuidePath(String fileName) {
        String filePath = "";
        // A blank name logs an error and yields an empty path. Worked case: voice language es_MX
        // and file 01.mp3 give voiceguide/es_ES/01.mp3.
        if (!StringUtils.isBlank(fileName)) {
            String voiceLang = mapLanguageTag(RegionVassistantConfig.getCurrentVoiceLang());
            filePath = "voiceguide/" + voiceLang + "/" + fileName;
        } else {
            VaLog.logError(TAG, "empty fileName");
        }
        return filePath;
    }

    /**
     * 是否存在语音引导的音频文件
     *
     * @return 文件存在性
     */
    public static boolean hasVoiceGuideFile() {
        try {
            AssetManager assetManager = AppConfig.getAppContext().getAssets();
            if (assetManager != null) {
                String voiceLang = mapLanguageTag(RegionVassistantConfig.getCurrentVoiceLang());
                // Returns true only if the language folder lists a file named exactly 01.mp3; an
                // IOException or a null AssetManager gives false.
                String[] voiceGuides = assetManager.list("voiceguide/" + voiceLang + "/");
                for (int i = 0; i < voiceGuides.length; i++) {
                    if ("01.mp3".equals(voiceGuides[i])) {
                        return true;
                    }
                }
            } else {
                VaLog.logError(TAG, "assetManager is null");
            }
        } catch (IOException ex) {
            VaLog.logError(TAG, "IOException");
        }
        return false;
    }

    /**
     * 对话语言未设置时，进入设置语言界面
     *
     * @return 是否跳转到设置语言界面
     */
    public static boolean startLanguageSettingIfNeeded(boolean isSkipPowerKey) {
        // Triggers when the stored dialogue language is missing or empty; the extras and flags
        // match startImproveAiVoiceGuide.
        if (TextUtils.isEmpty(AppManager.BaseStorage.appShareKv.getString("key_dialogue_language"))) {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.setting.LanguageActivity");
            intent.setPackage("com.huawei.hiassistantoversea");
            intent.putExtra("isSkipPowerKey", isSkipPowerKey);
            intent.putExtra("startModel", VoiceDialog.getStartMode());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
            return true;
        }
        return false;
    }

    public static void onGuideReset() {
    }

    public static String getPowerDialogTitle(Context context) {
        // A null context yields an empty string. Otherwise the title resource is used as a format
        // string, with the profile name as its argument, under Locale.ROOT.
        if (context == null) {
            return "";
        }
        return String.format(Locale.ROOT, context.getString(R.string.power_dialog_tip_title),
                context.getString(R.string.profile_celia));
    }

    public static String getPowerDialogContent(Context context) {
        if (context == null) {
            return "";
        }
        // Data-only devices get content lines three and four; other devices get all four, each
        // joined by lineSeparator.
        return PhoneUtil.isDataOnlyDevice() ? context.getResources().getString(
                R.string.power_dialog_tip_content_ch3)
                + lineSeparator + context.getResources().getString(R.string.power_dialog_tip_content_ch4)
                : context.getResources().getString(R.string.power_dialog_tip_content_ch1)
                        + lineSeparator
                        + context.getResources().getString(R.string.power_dialog_tip_content_ch2)
                        + lineSeparator
                        + context.getResources().getString(R.string.power_dialog_tip_content_ch3)
                        + lineSeparator
                        + context.getResources().getString(R.string.power_dialog_tip_content_ch4);
    }

    /**
     * 海外多语言适配，将 es_MX 映射为 es_ES
     *
     * @param voiceLang 语音语言
     * @return 返回语音语言
     */
    public static String mapLanguageTag(String voiceLang) {
        // Only the exact tag es_MX is remapped; TextUtils.equals also accepts null, which is
        // returned unchanged.
        if (TextUtils.equals(voiceLang, "es_MX")) {
            return "es_ES";
        }
        return voiceLang;
    }

    public static int getTrainingFinishResId() {
        return R.string.oneshot_training_finish_message2;
    }

    public static int getRecordingFinishTipResId() {
        return R.string.oneshot_recording_finish_tip_message1;
    }

    public static int getVoiceGuideCount() {
        return 3;
    }
}
