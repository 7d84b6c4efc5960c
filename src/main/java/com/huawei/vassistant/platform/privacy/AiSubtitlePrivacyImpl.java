/*
 * Supplies the fixed storage key, required consent version and log tag that the shared privacy
 * base class uses for the AI subtitle feature, as one lazily created instance.
 */
package com.huawei.vassistant.platform.privacy;

/**
 * AI字幕功能隐私实现
 *
 */
public class AiSubtitlePrivacyImpl extends IfunctionPrivacy {
    /**
     * Consent passes only when the stored value equals this number, so an earlier stored agreement
     * of 1 fails until setPrivacyPassed writes 2.
     */
    private static final int PRIVACY_VERSION = 2;
    private static final String PRIVACY_KEY = "function_privacy_ai_subtitle_communication";
    private static final String TAG = AiSubtitlePrivacyImpl.class.getSimpleName();

    /**
     * 单例实现
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created once, on first use.
         */
        public static final AiSubtitlePrivacyImpl INSTANCE = new AiSubtitlePrivacyImpl();

        public SingletonHolder() {
        }
    }

    public static AiSubtitlePrivacyImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getPrivacyKey() {
        return PRIVACY_KEY;
    }

    @Override
    public int getFunctionVersion() {
        return PRIVACY_VERSION;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
