/*
 * Sends requests to a unified access service. A base URL is resolved per GRS service key and an
 * auth token is obtained per service key, then each request is posted with shared session and
 * interaction headers. URLs and tokens live in static caches shared by every instance, so a URL or
 * token fetched once is reused until it is replaced. A token is fetched only after the URL is
 * resolved, and the business request is posted after the token is available. The token fetch runs
 * under one global lock, while the HTTP posts themselves run outside any lock.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.hiai.cloudpdk.utils.HttpUtil;
import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * class UnifiedAccessManager
 */
public class UnifiedAccessManager {
    public static final String TAG = "UnifiedAccessManager";

    /**
     * token锁
     */
    public static final Object AUTH_TOKEN_LOCK = new Object();

    /**
     * 分段上传时的分隔符
     */
    public static final String CONTENT_TYPE = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * grs服务名
     */
    public static final String GRS_SERVICE_NAME = "unifiedAccessService";

    /**
     * 获取token的消息名
     */
    public static final String AUTH_MESSAGE_NAME = "generateToken";

    /**
     * 获取token的地址后缀
     */
    public static final String AUTH_URL = "/auth/v3/generateToken";

    /**
     * 获取token的接受者不变
     */
    public static final String AUTH_RECEIVER = "AS";

    /**
     * Upper bound for the rolling interaction id, 32766; the counter is taken modulo this value,
     * so ids stay between 0 and 32765.
     */
    public static final short INTERACTION_ID_TURN = Short.MAX_VALUE - 1;

    /**
     * 当前系统拥有唯一的ID
     */
    public static final String REQUEST_UUID = UUID.randomUUID().toString();

    /**
     * 各服务类型对应的token
     */
    public static final Map<String, AuthTokenInfo> CACHED_AUTH_TOKEN_MAP = new ConcurrentHashMap<>(2);

    /**
     * 各服务类型对应的url
     */
    public static final Map<String, String> CACHED_GRS_URL_MAP = new ConcurrentHashMap<>(2);

    /**
     * Shared by all instances and only advanced under the class lock in getBasicAccessHead;
     * starting at 1, the first header sent carries 2.
     */
    public static short sInteractionId = 1;

    /**
     * May be null; getAccessTokenSync and getAccessResponseWithToken check it before posting, but
     * the other entry points do not.
     */
    public final Context mContext;

    public UnifiedAccessManager(Context context) {
        mContext = context;
    }

    /**
     * 提供给接受端获取response
     *
     * @param authInfo 获取token的基础信息
     * @return token response
     */
    private Optional<Response> getAccessTokenSync(AuthInfo authInfo) {
        PdkLog.i(TAG, "getAccessToken return response");
        // An AccessInfo is passed here from getTokenFromCloud; invalid parameters or a missing
        // context give an empty result instead of an exception.
        if (authInfo != null && authInfo.checkParaIsValid() && mContext != null) {
            Map<String, String> postHeads = getBasicAuthHead();
            // The auth fields are written into the header map, and a false result means a required
            // field was rejected.
            if (!authInfo.setToAuthHead(postHeads)) {
                PdkLog.e(TAG, "authInfo input parameter invalid");
                return Optional.empty();
            }

            AuthBody authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
            // Uses the same service key as the business request, so this lookup usually hits the
            // URL cache filled moments earlier.
            Optional<String> url = grsAccessUrl(authInfo.getGrsServiceKey());
            if (!url.isPresent()) {
                PdkLog.e(TAG, "grs url error");
                return Optional.empty();
            }
            String authUrl = url.get() + AUTH_URL;
            Response response = null;
            try {
                // The body is the JSON form of the ak/sk pair posted to base URL plus
                // /auth/v3/generateToken; an IOException is logged and turned into an empty
                // result.
                response = HttpUtil.getInstance(mContext).post(authUrl, GsonUtil.getGson().toJson(authBody), postHeads);
                return Optional.ofNullable(response);
            } catch (IOException e) {
                PdkLog.e(TAG, "IOException");
            }
        } else {
            PdkLog.e(TAG, "authInfo input parameter invalid");
        }
        return Optional.empty();
    }

    /**
     * 默认ROOT、ROOTMASTERTV
     *
     * @return ROOT ROOTMASTERTV
     */
    private String getDefaultServiceKey() {
        PdkLog.i(TAG, "getDefaultServiceKey");
        // Home-vision products resolve against ROOTMASTERTV, and all other products resolve
        // against ROOT.
        return ProductTypeUtil.isHomeVision() ? UnifiedAccessConstants.GRS_ACCESS_SERVICE_KEY_ROOTMASTERTV
                : UnifiedAccessConstants.GRS_ACCESS_SERVICE_KEY_ROOT;
    }

    private Optional<String> getAuthBody(AuthInfo authInfo) {
        PdkLog.i(TAG, "getAuthBody");
        // Both ak and sk must be non-empty, otherwise no JSON body is produced.
        if (!TextUtils.isEmpty(authInfo.getAk()) && !TextUtils.isEmpty(authInfo.getSk())) {
            AuthBody authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
            return Optional.of(GsonUtil.getGson().toJson(authBody));
        }
        PdkLog.i(TAG, "authClientInfo error");
        return Optional.empty();
    }

    /**
     * Accepts null and swallows close failures after logging them.
     */
    private void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                PdkLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * A request needs both objects and a non-empty URL suffix, because the suffix is appended to
     * the GRS base URL.
     */
    private boolean checkAccessInfo(AccessInfo accessInfo, RequestBody requestBody) {
        if (accessInfo == null || requestBody == null) {
            PdkLog.e(TAG, "params is null");
            return false;
        }

        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            PdkLog.i(TAG, "suffixUrl error");
            return false;
        }
        return true;
    }

    /**
     * 发送真正的http请求
     */
    private Optional<Response> postImpl(String authToken, AccessInfo accessInfo, String url, RequestBody data)
            throws IOException {
        Response response = null;
        Map<String, String> postHeads = getBasicAccessHead();
        // The caller's AccessInfo is modified here; the token must be set before setToAccessHead
        // so that it ends up in the headers.
        accessInfo.setToken(authToken);
        if (!accessInfo.setToAccessHead(postHeads)) {
            PdkLog.e(TAG, "accessClientInfo fields is error");
            return Optional.empty();
        }
        String accessUrl = url + accessInfo.getUrl();
        response = HttpUtil.getInstance(mContext).post(accessUrl, data, postHeads);
        return Optional.ofNullable(response);
    }

    /**
     * 获取请求基头
     *
     * @return 请求基头
     */
    private Map<String, String> getBasicAccessHead() {
        Map<String, String> postHeads = new ArrayMap<>();
        postHeads.put("sessionId", REQUEST_UUID);
        PdkLog.i(TAG, "auth head request uuid:" + REQUEST_UUID);
        short interactionId;
        synchronized (UnifiedAccessManager.class) {
            // The sum is computed as an int, then wrapped and narrowed: 32765 + 1 = 32766, 32766 %
            // 32766 = 0, so after 32765 the next id is 0, then 1. The cast cannot overflow.
            sInteractionId = (short) ((sInteractionId + 1) % INTERACTION_ID_TURN);
            interactionId = sInteractionId;
        }
        postHeads.put("interactionId", String.valueOf(interactionId));
        // Every request, including the token request, declares multipart form data with a fixed
        // boundary.
        postHeads.put("content-type", CONTENT_TYPE);
        return postHeads;
    }

    /**
     * 获取鉴权请求头
     *
     * @return 鉴权请求头
     */
    private Map<String, String> getBasicAuthHead() {
        // Built on the access headers, so a token request also consumes an interaction id.
        Map<String, String> postHeads = getBasicAccessHead();
        postHeads.put("messageName", AUTH_MESSAGE_NAME);
        postHeads.put("receiver", AUTH_RECEIVER);
        return postHeads;
    }

    /**
     * 获取请GRS
     *
     * @param serviceKey serviceKey
     * @return 最新地址
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        PdkLog.i(TAG, "grsAccessUrl");

        if (TextUtils.isEmpty(serviceKey)) {
            PdkLog.i(TAG, "serviceKey empty");
            return Optional.empty();
        }

        // A cache hit is returned before any remapping, so a URL stored under INITIATIVE_SET by
        // setAccessUrl(String) wins over GRS.
        if (CACHED_GRS_URL_MAP.containsKey(serviceKey)) {
            PdkLog.i(TAG, "url exist");
            return Optional.ofNullable(CACHED_GRS_URL_MAP.get(serviceKey));
        }

        String newUrl = null;
        if (serviceKey.equals(UnifiedAccessConstants.GRS_ACCESS_SERVICE_KEY_INITIATIVE)) {
            // With no explicit URL, INITIATIVE_SET falls back to the product's default key, and
            // the result is cached under that default key. For example, on a home-vision product
            // the URL is stored under ROOTMASTERTV.
            serviceKey = getDefaultServiceKey();
        }

        CloudStrategyManager cloudStrategyManager = CloudStrategyManager.getInstance();
        String countryCode = cloudStrategyManager.grsGetCountryCode(mContext);

        newUrl = cloudStrategyManager.grsSyncProcess(mContext, countryCode, GRS_SERVICE_NAME, serviceKey);
        // Only non-empty results are cached, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(newUrl)) {
            CACHED_GRS_URL_MAP.put(serviceKey, newUrl);
            return Optional.of(newUrl);
        }
        return Optional.empty();
    }

    /**
     * 提供给接受端获取response
     *
     * @param accessInfo access
     * @param data       requestBody
     * @return token response
     * @throws IOException exception
     */
    public Optional<Response> getAccessResponse(AccessInfo accessInfo, RequestBody data) throws IOException {
        PdkLog.i(TAG, "getAccessResponse");
        if (!checkAccessInfo(accessInfo, data)) {
            return Optional.empty();
        }

        Optional<String> url = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!url.isPresent()) {
            PdkLog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        Optional<String> authToken = Optional.empty();
        // One lock covers all service keys, so concurrent callers cannot both refresh a token; the
        // second caller sees the token the first one cached.
        synchronized (AUTH_TOKEN_LOCK) {
            authToken = getTokenFromCacheOrCloud(accessInfo);
        }

        if (!authToken.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }

        // The post runs outside the lock, so slow business requests do not block token lookups.
        return postImpl(authToken.get(), accessInfo, url.get(), data);
    }

    /**
     * 从缓存或者云端获取token
     *
     * @param accessInfo 访问信息
     * @return token
     */
    private Optional<String> getTokenFromCacheOrCloud(AccessInfo accessInfo) {
        PdkLog.i(TAG, "getTokenFromCacheOrCloud");
        // Tokens are keyed by GRS service key, and a cached token is used only while
        // isTokenExpired is false.
        AuthTokenInfo token = CACHED_AUTH_TOKEN_MAP.get(accessInfo.getGrsServiceKey());
        if (token != null && !token.isTokenExpired()) {
            PdkLog.i(TAG, "no need to update token");
            return Optional.ofNullable(token.getToken());
        } else {
            return getTokenFromCloud(accessInfo);
        }
    }

    /**
     * 从云端获取最新token
     *
     * @param accessInfo 访问信息
     * @return token
     */
    private Optional<String> getTokenFromCloud(AccessInfo accessInfo) {
        PdkLog.i(TAG, "getTokenFromCloud");
        Optional<Response> originAuthRes = getAccessTokenSync(accessInfo);
        if (!originAuthRes.isPresent()) {
            return Optional.empty();
        }

        Optional<AuthTokenInfo> authTokenInfo =
                ParseResponse.getInstance().parseAuthTokenFromResponse(originAuthRes.get(), AUTH_URL);
        if (!authTokenInfo.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }
        // Only a successfully parsed token is cached, and it replaces any older entry for the same
        // key.
        CACHED_AUTH_TOKEN_MAP.put(accessInfo.getGrsServiceKey(), authTokenInfo.get());
        return Optional.of(authTokenInfo.get().getToken());
    }

    /**
     * 初始化URL
     *
     * @param accessUrl url
     */
    public void setAccessUrl(String accessUrl) {
        PdkLog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(accessUrl)) {
            PdkLog.i(TAG, "params empty");
            return;
        }
        // The URL is stored under INITIATIVE_SET, which grsAccessUrl checks before its default-key
        // fallback.
        CACHED_GRS_URL_MAP.put(UnifiedAccessConstants.GRS_ACCESS_SERVICE_KEY_INITIATIVE, accessUrl);
    }

    /**
     * 提供给业务使用获取新的token后并执行业务流程
     *
     * @param accessInfo access
     * @param data 数据体
     * @return token response
     * @throws IOException exception
     */
    public Optional<Response> getNewTokenAndAccess(AccessInfo accessInfo, RequestBody data) throws IOException {
        PdkLog.i(TAG, "getNewTokenAndAccess");
        // Unlike getAccessResponse, this skips the cache and always fetches a token from the
        // cloud, refreshing the cached entry for the service key.
        if (!checkAccessInfo(accessInfo, data)) {
            return Optional.empty();
        }

        Optional<String> url = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!url.isPresent()) {
            PdkLog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        Optional<String> authToken = Optional.empty();
        synchronized (AUTH_TOKEN_LOCK) {
            authToken = getTokenFromCloud(accessInfo);
        }

        if (!authToken.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }
        return postImpl(authToken.get(), accessInfo, url.get(), data);
    }

    /**
     * 自定义URL
     *
     * @param serviceKey serviceKey
     * @param url        地址
     */
    public void setAccessUrl(String serviceKey, String url) {
        PdkLog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(serviceKey) || TextUtils.isEmpty(url)) {
            PdkLog.i(TAG, "params empty");
            return;
        }
        // An explicit URL for a key takes precedence: later lookups for that key return it without
        // contacting GRS.
        CACHED_GRS_URL_MAP.put(serviceKey, url);
    }

    /**
     * get response with token
     *
     * @param accessInfo access
     * @param data       requestBody
     * @return response with token
     * @throws IOException exception
     */
    public Optional<Response> getAccessResponseWithToken(AccessInfo accessInfo, RequestBody data) throws IOException {
        PdkLog.i(TAG, "getAccessResponseSync");

        // No token is fetched here; the headers carry whatever token the AccessInfo already holds.
        if (accessInfo == null || mContext == null || data == null) {
            PdkLog.e(TAG, "accessInfo or context is null");
            return Optional.empty();
        }

        // The headers are built before the URL checks, so an interaction id is used up even when
        // the call returns empty.
        Map<String, String> postHeads = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(postHeads)) {
            PdkLog.e(TAG, "accessInfo is error");
            return Optional.empty();
        }

        Optional<String> url = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!url.isPresent()) {
            PdkLog.e(TAG, "accessUrl is error");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            PdkLog.e(TAG, "url is error");
            return Optional.empty();
        }

        Response response = null;
        String accessUrl = url.get() + accessInfo.getUrl();
        // The returned response is passed straight to the caller without being closed here.
        response = HttpUtil.getInstance(mContext).post(accessUrl, data, postHeads);
        return Optional.ofNullable(response);
    }
}
