/*
 * Assembles the Session header that goes with recognition requests, builds an AuthRequest from SDK
 * context values, and stores the user id encrypted in shared preferences. buildSession takes its
 * ids either from the live BusinessFlowId and FullDuplex state or from a previous session. It then
 * adds device, app and user fields. saveUid and the read inside buildSession use the same
 * preferences file, key and alias, so a uid saved earlier is the one later sessions carry.
 */
package com.huawei.hiassistant.voice.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.security.AesGcmAlg;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

/**
 * Common Data Util
 *
 */

public class CommonDataUtil {
    /**
     * Preference key for the encrypted uid, written by saveUid and read back by buildSession.
     */
    private static final String UID = "key_uid";

    /**
     * Alias passed to AesGcmAlg by both saveUid and buildSession; the two must stay the same for a
     * stored uid to be read back.
     */
    private static final String ALIAS_KEY = "key_alias_kit_uid";

    /**
     * Shortcut for a session whose ids come from the current BusinessFlowId and FullDuplex state.
     */
    public static Session buildSession() {
        return buildSession(null);
    }

    /**
     * The tone color (speaker) set in the SDK context under "toneColor", else the platform default.
     *
     * @return tone color
     */
    public static int getDefaultToneColor() {
        return VoiceKitSdkContext.getInstance().get("toneColor", Integer.class)
                .orElse(Constants.Tts.DEFAULT_TONE_COLOR);
    }

    /**
     * Read from VoiceKitContext, not the SDK context used for the tone color; it is an empty
     * string when unset, and buildSession sends it as the appId.
     */
    public static String getDeviceId3rd() {
        return VoiceKitContext.getInstance().get("deviceId3rd", String.class).orElse("");
    }

    public static int getHonorTheme() {
        if (DeviceUtil.isHonorTheme()) {
            return 1;
        } else {
            return 0;
        }
    }

    @SuppressWarnings("checkstyle:HiddenField")
    public static Session buildSession(Session session) {
        boolean isExperiencePlan = VoiceKitContext.getInstance().get("isExperiencePlan", Boolean.class).orElse(false);
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        Session result = new Session();
        // 如果不存在之前的Session则使用当前BusinessFlowId的
        if (session == null) {
            result.setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId());
        } else {
            result.setSessionId(session.getSessionId())
                    .setInteractionId(session.getInteractionId())
                    .setDialogId(session.getDialogId())
                    .setAudioStreamId(session.getAudioStreamId())
                    .setFullDuplexMode(session.isFullDuplexMode())
                    .setMessageId(session.getMessageId());
        }
        // Device fields are set after either branch, so a session built from an earlier one gets
        // the current device's values, not that session's.
        String devF = DeviceUtil.getDevF(appContext);
        String deviceId = DeviceUtil.getCompatUdid();
        String deviceIdForCloud = getDeviceId3rd();
        result.setSender(appContext.getPackageName())
                .setDevF(devF)
                .setAppId(deviceIdForCloud)
                .setDeviceId(deviceId)
                .setExperiencePlan(isExperiencePlan)
                .setDeviceModel(DeviceUtil.getDeviceModel());
        // hwUid is looked up only when the preferences file can be opened; if the stored value is
        // missing or decrypts to empty, hwUid stays unset and a warning is logged instead of
        // failing the build.
        SharedPreferencesUtil.getSharedPreferences(appContext, "_uid_sharedPreferences")
            .ifPresent(sp -> {
                String uid = sp.getString(UID, "");
                String hwUid = AesGcmAlg.decrypt(uid, ALIAS_KEY);
                if (!TextUtils.isEmpty(hwUid)) {
                    result.setHwUid(hwUid);
                } else {
                    KitLog.warn("CommonDataUtil", "hwUid is empty");
                }
            });
        // vtId and oaid are set only when non-empty, leaving those session fields untouched
        // otherwise.
        String vtId = VoiceKitContext.getInstance().get("vtId", String.class).orElse("");
        if (!TextUtils.isEmpty(vtId)) {
            result.setvtId(vtId);
        }
        String oaid = VoiceKitContext.getInstance().get("oaid", String.class).orElse("");
        if (!TextUtils.isEmpty(oaid)) {
            result.setOaid(oaid);
        }
        return result;
    }

    /**
     * 获取鉴权参数
     *
     * @param voiceKitSdkContext 入参VoiceKitSdkContext
     * @return AuthRequest：AK，SK，cert
     */
    public static AuthRequest buildAuthRequest(final VoiceKitSdkContext voiceKitSdkContext) {
        AuthRequest authRequest = new AuthRequest();
        // A null context yields an AuthRequest with no fields set, logged as an error, rather than
        // an exception.
        if (voiceKitSdkContext == null) {
            KitLog.error("CommonDataUtil", "getDefaultAuthRequest VoiceKitSdkContext is null");
            return authRequest;
        }
        // A missing ak or sk becomes an empty string while a missing cert stays null, so callers
        // must tell these cases apart.
        authRequest.setAk(voiceKitSdkContext.get("authAk", String.class).orElse(""));
        authRequest.setSk(voiceKitSdkContext.get("authSk", String.class).orElse(""));
        authRequest.setCert(voiceKitSdkContext.get("authCert", String.class).orElse(null));
        return authRequest;
    }

    /**
     * Encrypts the uid with the shared alias before storing; nothing is saved when the preferences
     * file cannot be opened, and apply writes in the background.
     */
    public static void saveUid(Context context, String uid) {
        SharedPreferencesUtil.getSharedPreferences(context, "_uid_sharedPreferences")
                .ifPresent(sp -> {
                    sp.edit().putString(UID, AesGcmAlg.encrypt(uid, ALIAS_KEY)).apply();
                });
    }
}
