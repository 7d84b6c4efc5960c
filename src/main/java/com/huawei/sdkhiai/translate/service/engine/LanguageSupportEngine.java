/*
 * Queries the cloud for the languages one service type supports and returns the answer as a
 * SupportResponse. getSupportLanguage validates its inputs, then builds the URL and token from the
 * authentication's TRS client. It runs the OkHttp call synchronously on the calling thread, which
 * is why BitmapTranslationEngine invokes it from its worker pool. Each failure it checks for
 * returns an error response: 115 for a blank base URL and 103 for the rest.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.IOException;
import java.util.Optional;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 支持语种引擎类，用于网络请求。
 *
 */
public class LanguageSupportEngine {
    public static final String TAG = "LanguageSupportEngine";

    public static final String TYPE_SUPPORT = "support";

    public static LanguageSupportEngine sInstance;

    public OkHttpClient mOkHttpClient;

    public LanguageSupportEngine() {
        // If creation fails, the client stays null, and getSupportLanguage then returns 103 once
        // its earlier checks pass.
        mOkHttpClient = HttpClient.createOkHttpClient().orElse(null);
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized LanguageSupportEngine getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageSupportEngine();
        }
        return sInstance;
    }

    /**
     * 查询支持语种接口
     *
     * @param serviceType 服务的类型，详细：[ TEXT, TTS, RealTimeVoice, VOICE, IMAGE ]
     * @param appId       appId
     * @param authentication 授权
     * @return 云侧查询支持语种的回调
     */
    public SupportResponse getSupportLanguage(String serviceType, String appId, Authentication authentication) {
        // Matching is exact and case-sensitive. A null or unknown type, such as "image", returns
        // 103 before authentication is examined.
        if (!TextUtils.equals(serviceType, "TEXT")
                && !TextUtils.equals(serviceType, "TTS")
                && !TextUtils.equals(serviceType, "RealTimeVoice")
                && !TextUtils.equals(serviceType, "VOICE")
                && !TextUtils.equals(serviceType, "IMAGE")) {
            SDKNmtLog.err(TAG, "getSupportLanguage Illegal type." + serviceType);
            return SupportResponse.createError(103);
        }
        if (authentication == null || authentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "getSupportLanguage authentication is null or trsClient is null.");
            return SupportResponse.createError(103);
        }
        if (TextUtils.isEmpty(appId)) {
            SDKNmtLog.err(TAG, "getSupportLanguage packageName is null.");
            return SupportResponse.createError(103);
        }
        TrsClient trsClient = authentication.getTrsClient();
        String baseUrl = trsClient.getUrl(trsClient.getIndex());
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseUrl.trim())) {
            SDKNmtLog.warn(TAG, "getSupportLanguage url is null");
            return SupportResponse.createError(115);
        }
        // Appended with no separator, so a base of "X/" gives "X/support".
        String url = baseUrl + TYPE_SUPPORT;
        String accessToken = authentication.getAccessTokenByVendor("hi_voice",appId);
        SDKNmtLog.debug(TAG, "getSupportLanguage url: " + url);
        Optional<Request> languageSupportRequest =
                CloudRequest.getLanguageSupportRequest(serviceType, appId, url, accessToken);
        // Checked after the request is built, so a missing client still costs a token lookup.
        if (mOkHttpClient == null) {
            SDKNmtLog.err(TAG, "getSupportLanguage err.");
            return SupportResponse.createError(103);
        }
        // An absent request or an IOException yields an empty Optional and then 103. A completed
        // call of any HTTP status is handed to CloudResponse.getLanguageSupport to interpret.
        return languageSupportRequest.flatMap(request -> {
            try {
                return Optional.ofNullable(mOkHttpClient.newCall(request).execute());
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "getSupportLanguage IOException.");
                return Optional.empty();
            }
        }).map(CloudResponse::getLanguageSupport).orElseGet(() -> SupportResponse.createError(103));
    }
}
