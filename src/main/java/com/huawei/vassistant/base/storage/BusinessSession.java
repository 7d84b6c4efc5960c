package com.huawei.vassistant.base.storage;

/**
 * For storage of business-related specific information
 *
 */
public class BusinessSession {
    private static final String KEY_INTENT_NAME = "intentName";
    private static final String KEY_SESSION_ID = "sessionId";

    /**
     * 获取当前意图名
     *
     * @return 当前意图名
     */
    public static String getIntentName() {
        // Empty string means unset or collected.
        return MemoryCache.getCached(KEY_INTENT_NAME, "");
    }

    /**
     * 获取当前session_id
     *
     * @return 当前session_id
     */
    public static String getSessionId() {
        // Not cleared by BusinessDialog.clearState; only overwriting or MemoryCache.clearCache
        // resets it.
        return MemoryCache.getCached(KEY_SESSION_ID, "");
    }

    /**
     * 设置当前意图名
     *
     * @param intentName 传入的当前意图名
     */
    public static void setIntentName(String intentName) {
        MemoryCache.putCached(KEY_INTENT_NAME, intentName);
    }

    /**
     * 设置当前session_id
     *
     * @param sessionId 传入的当前session_id
     */
    public static void setSessionId(String sessionId) {
        MemoryCache.putCached(KEY_SESSION_ID, sessionId);
    }
}
