/*
 * Fetches access tokens from a cloud login endpoint, caches them by vendor, and records what each
 * calling package is allowed to do. getAccessTokenByVendor takes mLock and, if the shared expiry
 * has passed, the vendor has no token, or the package is not yet authenticated, calls
 * requestToken. requestToken builds a JSON request signed with HMAC-SHA256, posts it as a
 * multipart body through the shared OkHttpClient, and hands the response to mMultiParser. The
 * parser's JSON callback turns the body into an AuthRspBean and passes it to processAuthResponse,
 * which sets mAuthenticationErrorCode and then either blacklists the package or stores tokens,
 * expiry, codec and voice-support flags.
 */
package com.huawei.sdkhiai.translate.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.HmacAlg;
import com.huawei.sdkhiai.translate.utils.HmacUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 鉴权
 *
 */
public class Authentication {
    public static final String TAG = "Authentication";

    /**
     * A response error code equal to this moves the package from the authenticated set into the
     * blacklist.
     */
    public static final int ERROR_CODE_CALLER_NOT_SUPPORT = 501;
    /**
     * Starting value of mRetryAuthTimes, restored before each fresh token request.
     */
    public static final int INIT_RETRY_TIMES = 0;
    public static final int CONNECTION_TIME_OUT_LIMIT = 5000;
    public static final int READ_WRITE_TIME_OUT_LIMIT = 5000;
    /**
     * Number of '|'-separated parts a token must split into before its middle part is read as a
     * validity period.
     */
    public static final int TOKEN_LENGTH = 3;
    public static final String VENDOR_HI_VOICE = "hi_voice";
    public static final String VENDOR_MICROSOFT_SPEECH = "microsoft_speech";
    public static final String VENDOR_MICROSOFT_TEXT = "microsoft_text";
    /**
     * Appended directly to the base URL from TrsClient, with no separator added, to form the login
     * endpoint.
     */
    public static final String AUTHENTICATION = "login";
    /**
     * Upper bound, in milliseconds, on how long fetched tokens are treated as valid: 480000 ms is
     * 8 minutes.
     */
    public static final long TOKEN_EXPIRE_TIME = 480000L;
    public static final String AUTH_TYPE_HMAC = "HMAC";
    public static final int BYTE_LENGTH = 8;
    /**
     * Built once, when the class loads; it stays null if that fails, and requestToken then returns
     * without sending anything.
     */
    public static OkHttpClient sOkHttpClient;
    /**
     * Guards the check-and-refresh sequence in getAccessTokenByVendor, so concurrent callers do
     * not start overlapping token requests.
     */
    public final Object mLock = new Object();

    /**
     * Vendor name to token, e.g. VENDOR_HI_VOICE; a newer token for the same vendor replaces the
     * old one.
     */
    public Map<String, AccessToken> mTokens = null;
    public TrsClient mTrsClient;
    /**
     * Used as a set: keys are package names and every value is the empty string. The blacklist map
     * below works the same way.
     */
    public Map<String, String> mAuthPackageNames = null;
    public Map<String, String> mPackageNameBlacklist = null;
    public Map<String, Boolean> mVoiceTranslationSupportMap = null;
    public Map<String, String> mVoiceCodecMap = null;
    /**
     * Single expiry shared by all vendors and packages; 0 at start, so the first token lookup
     * always counts as expired.
     */
    public long mExpireTime = 0L;
    /**
     * Outcome of the most recent response: 0 for success, 501 for an unsupported caller, 403 when
     * the response could not be used.
     */
    public int mAuthenticationErrorCode = 0;
    /**
     * Counts failed connection attempts within one token request and is compared with the number
     * of URLs TrsClient holds.
     */
    public int mRetryAuthTimes;
    public String mCallingClient;
    public String securityKey;
    public String accessKey;

    static {
        // Pins TLS to the secure socket factory, trust manager and strict hostname verifier, with
        // 5-second connect, read and write timeouts.
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            SecureX509TrustManager secureX509TrustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            sOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, secureX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .build();
        } catch (IOException | CertificateException
                | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
    }

    /**
     * Receives each parsed part of a login response; only the JSON callback changes state, the
     * others just log.
     */
    public final MultipartParser mMultiParser = new MultipartParser(new MultipartParser.IMultipartParserListener() {
        @Override
        public void onClose(String pkgName) {
            SDKNmtLog.debug(TAG, "MultipartParser onClose");
        }

        @Override
        public void onParseFailed(Response response, String pkgName) {
            SDKNmtLog.warn(TAG, "MultipartParser onParseFailed ");
            // The response is closed in both branches, so a failed parse does not leave the
            // connection open.
            if (!response.isSuccessful()) {
                response.close();
                SDKNmtLog.err(TAG, "MultipartParser onParseFailed response is not success ");
            } else {
                SDKNmtLog.debug(TAG, "MultipartParser response is success, but parse failed ");
                response.close();
            }
        }

        @Override
        public void onResponseBody(byte[] audioData, String pkgName) {
            SDKNmtLog.debug(TAG, "onResponseBody audio data.");
        }

        @Override
        public void onResponseBody(String jsonString, String pkgName) {
            SDKNmtLog.sd(TAG, "cmd onResponseBody:" + jsonString);
            // The JSON is passed through JsonSanitizer before Gson reads it, so malformed input is
            // normalized into valid JSON first.
            AuthRspBean authRspBean = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(jsonString), AuthRspBean.class);
            processAuthResponse(authRspBean, pkgName);
        }
    });

    /**
     * Every map is a ConcurrentHashMap because they are read outside mLock by the public getters.
     * mCallingClient is copied from the client's package name once, at construction.
     */
    public Authentication(TrsClient trsClient, String securityKey, String accessKey) {
        SDKNmtLog.info(TAG, "Authentication..");
        this.securityKey = securityKey;
        this.accessKey = accessKey;
        mTrsClient = trsClient;
        mTokens = new ConcurrentHashMap<>();
        mAuthPackageNames = new ConcurrentHashMap<>();
        mPackageNameBlacklist = new ConcurrentHashMap<>();
        mVoiceTranslationSupportMap = new ConcurrentHashMap<>();
        mVoiceCodecMap = new ConcurrentHashMap<>();
        mCallingClient = mTrsClient.getPkgName();
    }

    private void addAccessToken(AccessToken token) {
        if (token == null) {
            SDKNmtLog.err(TAG, "addAccessToken add token is null");
            return;
        }
        // A null token is rejected above; otherwise the token's vendor is its key, so each vendor
        // holds at most one token.
        mTokens.put(token.getVendor(), token);
    }

    private void addAuthPackageName(String pkgName) {
        if (!mAuthPackageNames.containsKey(pkgName)) {
            mAuthPackageNames.put(pkgName, "");
        }
    }

    private void addPackageNameBlackList(String pkgName) {
        if (!mPackageNameBlacklist.containsKey(pkgName)) {
            SDKNmtLog.debug(TAG, "addPackageName unsupport " + pkgName);
            mPackageNameBlacklist.put(pkgName, "");
        }
    }

    /**
     * Keeps only the first entry of the response's compress list. A package that already has a
     * codec keeps it, and later responses do not overwrite it.
     */
    private void addVoiceCodec(AuthRspBean authRspBean, String pkgName) {
        if (authRspBean == null) {
            SDKNmtLog.err(TAG, "addVoiceCodec input authRspBean is null.");
            return;
        }
        if (authRspBean.getCompress() == null) {
            SDKNmtLog.warn(TAG, "addVoiceCodec input getCompare return null.");
            return;
        }
        if (authRspBean.getCompress().isEmpty()) {
            SDKNmtLog.warn(TAG, "addVoiceCodec input getCompare is empty.");
            return;
        }
        if (!mVoiceCodecMap.containsKey(pkgName)) {
            mVoiceCodecMap.put(pkgName, authRspBean.getCompress().get(0));
            SDKNmtLog.info(TAG, "compress is :" + authRspBean.getCompress().get(0));
            for (Map.Entry<String, String> entry : mVoiceCodecMap.entrySet()) {
                SDKNmtLog.sd(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }
    }

    private void addVoiceTranslationCloudSupport(AuthRspBean authRspBean, String pkgName) {
        if (authRspBean == null) {
            SDKNmtLog.err(TAG, "addVoiceTranslationCloudSupport is null");
            return;
        }
        SDKNmtLog.info(TAG,
            "package: " + pkgName + ", use voice translation cloud: "
            + authRspBean.isVoiceTranslationSupport());
        // Only the first recorded flag for a package is kept. Later successful logins for that
        // package do not change it.
        if (!mVoiceTranslationSupportMap.containsKey(pkgName)) {
            mVoiceTranslationSupportMap.put(pkgName, authRspBean.isVoiceTranslationSupport());
        }
    }

    private AccessToken getAccessToken(String vendor) {
        return mTokens.get(vendor);
    }

    private String getAuthenticationType() {
        return AUTH_TYPE_HMAC;
    }

    private String getAuthReqJsonAkSk(Context context, String pkgName) {
        // The current time in milliseconds acts as the random code. The same string goes into the
        // HMAC input and into signatureContent.random, so the request carries both the value and
        // its signature.
        String randomCode = String.valueOf(System.currentTimeMillis());
        SignatureContentJson signatureContent = new SignatureContentJson(pkgName, randomCode);
        AppJson applicationJson = new AppJson(getSignature(randomCode), signatureContent,
            pkgName, accessKey, AUTH_TYPE_HMAC);
        BasePayload basePayload = TranslationUtils.createBasePayload(pkgName);
        AuthReqJson authReqJson = new AuthReqJson(null, basePayload, applicationJson, new VersionBean());
        return GsonUtil.getGson().toJson(authReqJson);
    }

    /**
     * The boundary string in the Builder must match the one in the content type. If reqBody is
     * empty no part is added, and OkHttp's build() throws IllegalStateException for a multipart
     * body with no parts.
     */
    private MultipartBody getMultipartBody(String reqBody) {
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary")
            .setType(MediaType.parse("multipart/related; boundary=hivoice-boundary"));
        RequestBody jsonRequestBody;
        if (!TextUtils.isEmpty(reqBody)) {
            jsonRequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), reqBody);
            if (jsonRequestBody != null) {
                builder = builder.addPart(
                    Headers.of("Content-Disposition", "form-data;name=\"json\""), jsonRequestBody);
            } else {
                SDKNmtLog.err(TAG, "getRequestBody reqBody json is null");
            }
        }
        return builder.build();
    }

    /**
     * Returns the decimal string of a SecureRandom long, which may be negative, e.g. "-4127...".
     */
    public static String getRandomCode() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomCode = new byte[BYTE_LENGTH];
        secureRandom.nextBytes(randomCode);
        long longVal = secureRandom.nextLong();
        return String.valueOf(longVal);
    }

    /**
     * Signs randomCode followed by accessKey with HMAC-SHA256 keyed by securityKey's UTF-8 bytes
     * and returns the result in Base64. It returns null if the algorithm fails.
     */
    private String getSignature(String randomCode) {
        String sign = null;
        String message = randomCode + accessKey;
        SecretKeySpec secretKey = new SecretKeySpec(securityKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        try {
            sign = HmacUtil.hashString2Base64(message, secretKey, HmacAlg.HMAC_SHA256);
        } catch (GeneralSecurityException e) {
            SDKNmtLog.err(TAG, "Encoding failed" + e);
        }
        SDKNmtLog.sd(TAG, "sign:" + sign);
        SDKNmtLog.sd(TAG, "randomCode:" + randomCode);
        return sign;
    }

    private boolean isAuthExpire() {
        // Strictly greater than: at exactly mExpireTime the token is still treated as valid.
        return System.currentTimeMillis() > mExpireTime;
    }

    private void processAuthResponse(AuthRspBean authRspBean, String pkgName) {
        // A missing body or package name counts as 403, the code that makes getAccessTokenByVendor
        // send one more request.
        if (authRspBean == null || TextUtils.isEmpty(pkgName)) {
            SDKNmtLog.err(TAG, "processAuthResponse input param is null.");
            mAuthenticationErrorCode = HttpURLConnection.HTTP_FORBIDDEN;
            return;
        }
        if (TextUtils.isEmpty(authRspBean.getErrorCode())) {
            SDKNmtLog.err(TAG, "processAuthResponse error code from cloud is empty.");
            mAuthenticationErrorCode = HttpURLConnection.HTTP_FORBIDDEN;
            return;
        }

        // If the code is not a number, the previous value of mAuthenticationErrorCode is kept and
        // only a log line is written.
        try {
            mAuthenticationErrorCode = Integer.parseInt(authRspBean.getErrorCode());
        } catch (NumberFormatException e) {
            SDKNmtLog.err(TAG, "processAuthResponse errorCode " + e.getMessage());
        }
        SDKNmtLog.info(TAG, "processAuthResponse Authentication response error code:" + mAuthenticationErrorCode);
        // A 501 response blacklists the package and drops it from the authenticated set; tokens
        // and expiry are left as they were.
        if (mAuthenticationErrorCode == ERROR_CODE_CALLER_NOT_SUPPORT) {
            addPackageNameBlackList(pkgName);
            removeAuthPackageName(pkgName);
            return;
        }

        // Only code 0 stores tokens and moves the package from the blacklist into the
        // authenticated set. Any other code leaves all maps unchanged.
        if (mAuthenticationErrorCode == 0) {
            setAuthRspInfo(authRspBean, pkgName);
            removePackageNameBlackList(pkgName);
            addAuthPackageName(pkgName);
        }
    }

    private void removePackageNameBlackList(String pkgName) {
        SDKNmtLog.debug(TAG, "removePackageName unsupport " + pkgName);
        // The two-argument remove deletes only an entry mapped to "", which is the value every
        // blacklist entry holds.
        mPackageNameBlacklist.remove(pkgName, "");
    }

    private void requestToken(String pkgName, String authType) {
        SDKNmtLog.info(TAG, "Auth getUrl");
        // The URL comes from the TrsClient's current index, so an earlier tryNextUrl changes which
        // host is used.
        String url = mTrsClient.getUrl(mTrsClient.getIndex());
        SDKNmtLog.sd(TAG, "requestToken url:" + url + AUTHENTICATION);
        // A blank URL ends the request without changing mAuthenticationErrorCode, so the caller
        // sees the 0 it set beforehand.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.warn(TAG, "requestToken url is null");
            return;
        }
        String reqBody = getAuthReqJsonAkSk(ATConfig.getAppContext(), pkgName);
        SDKNmtLog.sd(TAG, " request body:" + reqBody);
        Request.Builder builder = new Request.Builder();
        builder.post(getMultipartBody(reqBody));
        builder.url(url + AUTHENTICATION);
        // The device ID from ATConfig goes in a deviceId header on every login request.
        Request request = builder.addHeader("deviceId", ATConfig.getUdid()).build();
        try {
            if (sOkHttpClient == null) {
                SDKNmtLog.debug(TAG, "sOkHttpClient is null");
                return;
            }
            // The call runs synchronously on the calling thread while mLock is held. Any response
            // is passed to the parser, which produces the processAuthResponse callback.
            Response response = sOkHttpClient.newCall(request).execute();
            if (response != null) {
                SDKNmtLog.info(TAG, "requestToken response code " + response.code());
                mMultiParser.parseResponse(response, pkgName);
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "requestToken " + e.getMessage());
            // Retries recurse, each time on the next URL. With 3 URLs, failures raise the count to
            // 1 and 2, which both retry; the third failure reaches 3, and the method stops after 3
            // attempts.
            mRetryAuthTimes += 1;
            if (mRetryAuthTimes < mTrsClient.getUrlSize()) {
                mTrsClient.tryNextUrl();
                SDKNmtLog.warn(TAG, "retry nextIp, retry " + mRetryAuthTimes
                                    + " times for : Auth due to IOException. total retry times: "
                                    + mTrsClient.getUrlSize());
                requestToken(pkgName, authType);
            }
        }
    }

    private void setAuthRspInfo(AuthRspBean authRspBean, String pkgName) {
        if (authRspBean == null) {
            SDKNmtLog.err(TAG, "setAuthRspInfo authRspBean is null");
            return;
        }

        // Starts at the 8-minute cap. It can only go down, through the token's own period or any
        // authInfo period.
        long validPeriod = TOKEN_EXPIRE_TIME;
        if (TextUtils.isEmpty(authRspBean.getAccessToken())) {
            SDKNmtLog.err(TAG, "setAuthRspInfo accesstoken is empty");
        } else {
            addAccessToken(new AccessToken(VENDOR_HI_VOICE, null, authRspBean.getAccessToken()));
            addVoiceTranslationCloudSupport(authRspBean, pkgName);
            addVoiceCodec(authRspBean, pkgName);
            // Example: a token "x|300000|y" splits into 3 parts; 300000 is below 480000, so
            // validPeriod becomes 300000. With "x|600000|y", validPeriod stays 480000.
            String[] tokenInfos = authRspBean.getAccessToken().split("\\|");
            if (tokenInfos.length == TOKEN_LENGTH) {
                try {
                    long time = Long.parseLong(tokenInfos[1]);
                    validPeriod = TOKEN_EXPIRE_TIME > time ? time : validPeriod;
                } catch (NumberFormatException e) {
                    SDKNmtLog.err(TAG, "setAuthRspInfo number format is invalid");
                }
            } else {
                SDKNmtLog.err(TAG, " setAuthRspInfo the hivoice token is invalid");
            }
        }

        if (authRspBean.getAuthInfo() != null) {
            SDKNmtLog.info(TAG, "authinfo size " + authRspBean.getAuthInfo().size());
            for (AuthRspBean.AuthInfoBean authInfo : authRspBean.getAuthInfo()) {
                // The smallest period wins. With validPeriod 300000 and authInfo periods 200000
                // and 400000, validPeriod ends at 200000.
                validPeriod = validPeriod > authInfo.getValidPeriod() ? authInfo.getValidPeriod() : validPeriod;
                if (VENDOR_MICROSOFT_TEXT.equals(authInfo.getVendor())) {
                    addAccessToken(new AccessToken(VENDOR_MICROSOFT_TEXT, null, authInfo.getPassword()));
                } else if (VENDOR_MICROSOFT_SPEECH.equals(authInfo.getVendor())) {
                    addAccessToken(new AccessToken(VENDOR_MICROSOFT_SPEECH, null, authInfo.getPassword()));
                } else {
                    SDKNmtLog.warn(TAG, "authinfo invalid auth Info ");
                }
            }
        }
        // Runs even when the access token was empty, so a response without a token still moves the
        // shared expiry forward.
        mExpireTime = validPeriod + System.currentTimeMillis();
        SDKNmtLog.info(TAG, " setAuthRspInfo mExpireTime " + mExpireTime);
    }

    /**
     * 获取鉴权accesstoken
     *
     * @param vendor 厂商名称
     * @param pkgName 调用者包名
     * @return 对应厂商的token，获取失败时返回空字符串
     */
    public String getAccessTokenByVendor(String vendor, String pkgName) {
        synchronized (mLock) {
            // A package is refreshed whenever it is missing from the authenticated set, even if
            // the vendor's token is still valid. The blacklist is not checked here.
            if (isAuthExpire() || (getAccessToken(vendor) == null) || !isAuthPackageName(pkgName)) {
                SDKNmtLog.info(TAG, "start requestToken and start retry times");
                mAuthenticationErrorCode = 0;
                mRetryAuthTimes = INIT_RETRY_TIMES;
                requestToken(pkgName, getAuthenticationType());
                // Only a 403 triggers one more full request, with the retry counter reset. Other
                // failures fall through to the lookup below.
                if (mAuthenticationErrorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    mAuthenticationErrorCode = 0;
                    mRetryAuthTimes = INIT_RETRY_TIMES;
                    requestToken(pkgName, AUTH_TYPE_HMAC);
                }
            }
        }
        // Read outside the lock, so a token stored by a concurrent refresh is also returned. An
        // empty string, never null, signals failure.
        AccessToken accessToken = getAccessToken(vendor);
        if (accessToken != null) {
            return accessToken.getPassword();
        }
        SDKNmtLog.err(TAG, "getAccessToken token is null");
        SDKNmtLog.err(TAG, "get token err.");
        return "";
    }

    /**
     * 获取TrsClient
     *
     * @return TrsClient
     */
    public TrsClient getTrsClient() {
        return mTrsClient;
    }

    /**
     * 返回华为云返回的压缩的音频编码的格式
     *
     * @param pkgName 调用者包名
     * @return 调用者传入的包名对应的音频编码格式
     */
    public String getVoiceCodec(String pkgName) {
        // Returns "" for a package with no recorded codec, which is the case until a successful
        // login response carried a compress list.
        if (mVoiceCodecMap.containsKey(pkgName)) {
            return mVoiceCodecMap.get(pkgName);
        } else {
            SDKNmtLog.warn(TAG, "getVoiceCodec err.");
            return "";
        }
    }

    public boolean isAuthPackageName(String pkgName) {
        return mAuthPackageNames.containsKey(pkgName);
    }

    public boolean isPackageInBlacklist(String pkgName) {
        return mPackageNameBlacklist.containsKey(pkgName);
    }

    /**
     * 是否启用HUAWEI语音翻译引擎
     * @param pkgName 调用者包名
     * @return 是否使用语音翻译云，包名未记录时返回false
     */
    public boolean isVoiceTranslationCloudSupport(String pkgName) {
        // A recorded Boolean is unboxed here; an unrecorded package returns false.
        if (mVoiceTranslationSupportMap.containsKey(pkgName)) {
            boolean isUsedVoiceTranslation = mVoiceTranslationSupportMap.get(pkgName);
            SDKNmtLog.info(TAG,
                "package: " + pkgName + ", it use translation cloud? " + isUsedVoiceTranslation);
            return isUsedVoiceTranslation;
        }

        SDKNmtLog.err(TAG, " mVoiceTranslationSupportMap no contains " + pkgName);
        return false;
    }

    /**
     * 从已鉴权的包名列表中移除
     * @param pkgName 调用者包名
     */
    public void removeAuthPackageName(String pkgName) {
        SDKNmtLog.debug(TAG, "removeAuthPackageName " + pkgName);
        mAuthPackageNames.remove(pkgName);
    }

    /**
     * Serialized by Gson into the login request, so the field names are the JSON keys; user is
     * always passed as null.
     */
    private static class AuthReqJson {
        public VersionBean version;
        public Object user;
        public BasePayload callerInfo;
        public AppJson app;
        /**
         * Constructor parameter order differs from field order: user comes first, and versionBean
         * comes last.
         */
        public AuthReqJson(Object user, BasePayload callerInfo, AppJson app, VersionBean versionBean) {
            this.version = versionBean;
            this.user = user;
            this.callerInfo = callerInfo;
            this.app = app;
        }

        public AppJson getApp() {
            return app;
        }

        public BasePayload getCallerInfo() {
            return callerInfo;
        }

        public Object getUser() {
            return user;
        }

        public VersionBean getVersion() {
            return version;
        }
    }

    /**
     * Describes the caller in the request: authId carries accessKey, and signature and
     * signatureContent let the signed input be checked.
     */
    private static class AppJson {
        public String signature;
        public SignatureContentJson signatureContent;
        public String authId;
        public String authType;
        public BasePayload callerInfo;
        public boolean respTranslateAuthInfo;
        public String sn;
        public String callerPackageName;
        public static final String AUTH_TYPE_PKI = "PKI";
        public static final String AUTH_TYPE_HMAC = "HMAC";
        public static final String AUTH_TYPE_SN = "SN";
        public static final String AUTH_TYPE_UDID = "UDID";

        public AppJson(String signature, SignatureContentJson signatureContent,
                 String appPackageName, String authId, String authType) {
            this.signature = signature;
            this.signatureContent = signatureContent;
            this.authId = authId;
            this.authType = authType;
            // Always set to true, so every request asks for the response's translation auth info.
            this.respTranslateAuthInfo = true;
            this.callerPackageName = appPackageName;
        }

        public String getAuthId() {
            return authId;
        }

        public String getAuthType() {
            return authType;
        }

        public BasePayload getCallerInfo() {
            return callerInfo;
        }

        public String getCallerPackageName() {
            return callerPackageName;
        }

        public String getSignature() {
            return signature;
        }

        public SignatureContentJson getSignatureContent() {
            return signatureContent;
        }

        public String getSn() {
            return sn;
        }

        public boolean isRespTranslateAuthInfo() {
            return respTranslateAuthInfo;
        }
    }

    /**
     * The no-argument constructor fills in the defaults "2" and "0", which is what
     * getAuthReqJsonAkSk uses.
     */
    private static class VersionBean {
        public static final String DEFAULT_MAJOR = "2";
        public static final String DEFAULT_MINOR = "0";
        public String major;
        public String minor;

        public VersionBean() {
            this(DEFAULT_MAJOR, DEFAULT_MINOR);
        }

        public String getMajor() {
            return major;
        }

        public String getMinor() {
            return minor;
        }

        public VersionBean(String major, String minor) {
            this.major = major;
            this.minor = minor;
        }
    }

    /**
     * Holds the package name and the same random code that was signed in getSignature.
     */
    private static class SignatureContentJson {
        public String packageName;
        public String random;

        public SignatureContentJson(String packageName, String random) {
            this.packageName = packageName;
            this.random = random;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRandom() {
            return random;
        }
    }
}
