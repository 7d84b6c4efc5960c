/*
 * Answers setup-time queries and updates through ContentProvider.call, picking a handler by method
 * name. Each answer goes into a fresh Bundle under a key specific to that method. The handlers
 * read or set regional privacy and improvement choices, wake-up support and strict privacy mode
 * through PrivacyUtil and PrivacyHelper. Updates that write storage run on the shared thread pool,
 * so a reply of true means the work was queued, not that it finished.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.UriMatcher;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.provider.VaProvider;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public class OobeProvider extends VaProvider {
    /**
     * Registers one authority with an empty path as code 0; call itself never consults the
     * matcher.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.huawei.hiassistantoversea.oobe", "",
                0);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        Bundle result = new Bundle();
        // An unknown method or absent extras leaves the returned Bundle empty, so the caller finds
        // no result key.
        if (TextUtils.equals("updateAgreementState", method)) {
            if (extras != null) {
                // getBoolean returns false when the key is absent, so a missing switch counts as a
                // refusal.
                boolean isAgreed = extras.getBoolean("key_hivoice_oversea_privacy_oobe_switch");
                updatePrivacyAgreementState(isAgreed, result);
            }
        } else if (TextUtils.equals("isSupportHiVoice", method)) {
            getSupportHiVoiceState(result);
        } else if (TextUtils.equals("isAspiegel", method)) {
            getAspiegelState(result);
        } else if (TextUtils.equals("updateImproveState", method)) {
            if (extras != null) {
                boolean isAgreed = extras.getBoolean("key_hivoice_oversea_improve_oobe_switch");
                updateImproveState(isAgreed, result);
            }
        } else if (TextUtils.equals("getPrivacyState", method)) {
            getPrivacyState(result);
        } else if (TextUtils.equals("getImproveState", method)) {
            getImproveState(result);
        } else {
            VaLog.error("OobeProvider", "call no method");
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        if (AppConfig.getAppContext() == null) {
            // A provider can be created before the Application object runs its onCreate, so the
            // provider's own context fills AppConfig when nothing has set it yet.
            AppConfig.setAppContext(this.getContext());
        }
        return super.onCreate();
    }

    public final void updateImproveState(boolean isAgreed, @NonNull Bundle result) {
        VaLog.info("OobeProvider", "updateImproveState isAgreed : " + isAgreed);
        // A yes always enables improvement through setImproveAiVoiceEnabled. A no while the stored
        // status is -1 (logged as default) goes through setImproveAiVoiceOption, and any other no
        // goes through setImproveAiVoiceEnabled. Each call also passes whether privacy for the
        // current region is not yet agreed.
        AppExecutors.THREAD_POOL.execute(() -> {
            if (isAgreed) {
                PrivacyUtil.setImproveAiVoiceEnabled(isAgreed, !PrivacyHelper.isCurrentRegionPrivacyAgreed(),
                        PrivacyHelper.getRegion());
            } else if (PrivacyHelper.getImproveAiVoiceStatus(PrivacyHelper.getRegion()) == -1) {
                VaLog.info("OobeProvider", "updateImproveState default");
                PrivacyUtil.setImproveAiVoiceOption(isAgreed, !PrivacyHelper.isCurrentRegionPrivacyAgreed(),
                        PrivacyHelper.getRegion());
            } else {
                VaLog.info("OobeProvider", "updateImproveState has set");
                PrivacyUtil.setImproveAiVoiceEnabled(isAgreed, !PrivacyHelper.isCurrentRegionPrivacyAgreed(),
                        PrivacyHelper.getRegion());
            }
        }, "updateImproveState");
        result.putBoolean("updateImproveStateResult", true);
    }

    public final void getSupportHiVoiceState(@NonNull Bundle result) {
        VaLog.info("OobeProvider", "isSupportHiVoice");
        // Support requires both a supported region and the owner user; if either check fails, the
        // result is false.
        boolean isSupport = CountryUtil.isSupportedRegion() && IaUtils.isCurrentUserOwner();
        VaLog.info("OobeProvider", "isSupport : " + isSupport);
        result.putBoolean("isSupportHiVoiceResult", isSupport);
    }

    public final void getAspiegelState(@NonNull Bundle result) {
        VaLog.info("OobeProvider", "isAspiegel");
        boolean isAsp = PrivacyUtil.isStrictPrivacyMode();
        VaLog.info("OobeProvider", "isAsp : " + isAsp);
        result.putBoolean("isAspiegelResult", isAsp);
    }

    public final void updatePrivacyAgreementState(boolean isAgreed, @NonNull Bundle result) {
        VaLog.info("OobeProvider", "updatePrivacyAgreementState isAgreed : " + isAgreed);
        Context context = getContext();
        // Without a context nothing is stored and the result key is false.
        if (context == null) {
            VaLog.error("OobeProvider", "updatePrivacyAgreementState context is null");
            result.putBoolean("updateAgreementStateResult", false);
            return;
        }
        PrivacyUtil.setPrivacyIsAgreed(context, PrivacyHelper.getRegion(), isAgreed, "oobeProvider");
        // A refusal resets the power key recommend flag, which makes
        // PowerKeyUtils.shouldShowPowerKeyRecommend true again. In the background it also clears
        // the dialogue language and sets the enrolment flag to 0, which startOneShotSetting in
        // ModeUtils reads to send the user back through training.
        if (!isAgreed) {
            PowerKeyUtils.resetPowerKeyRecommendConfirm();
            AppExecutors.THREAD_POOL.execute(() -> {
                AppManager.BaseStorage.appShareKv.set("key_dialogue_language", "");
                AppManager.BaseStorage.appShareKv.set("oneshot_soundtrigger_enrolled", 0);
            }, "setLanguageAndEnrolled");
        }
        // User experience follows the same choice only outside strict privacy mode.
        if (!PrivacyUtil.isStrictPrivacyMode()) {
            AppExecutors.THREAD_POOL.execute(() -> {
                PrivacyUtil.setUserExperience(isAgreed);
            }, "setUserExperienceEnabled");
        }
        result.putBoolean("updateAgreementStateResult", true);
    }

    public final void getPrivacyState(@NonNull Bundle result) {
        VaLog.info("OobeProvider", "getPrivacyState");
        // Returns the stored int for the current region as is, without translating it.
        int privacyState = PrivacyHelper.getOverseaPrivacyStatus(PrivacyHelper.getRegion());
        VaLog.info("OobeProvider", "privacyState : " + privacyState);
        result.putInt("getPrivacyStateResult", privacyState);
    }

    public final void getImproveState(@NonNull Bundle result) {
        VaLog.info("OobeProvider", "getImproveState");
        int improveState = PrivacyHelper.getImproveAiVoiceStatus(PrivacyHelper.getRegion());
        VaLog.info("OobeProvider", "improveState : " + improveState);
        result.putInt("getImproveStateResult", improveState);
    }
}
