/*
 * Fetches a PKI access token from the unified access service. getPkiAccessTokenSync validates the
 * AuthInfo, builds the request headers and lets the AuthInfo add its own. It then resolves the
 * service address, posts the access and secret key as JSON, and turns the parsed reply into an
 * AuthTokenInfo. Addresses come from a static map shared by all instances, filled either by
 * setAccessUrl or by the first successful GRS lookup in grsAccessUrl. Every failure, including I/O
 * and runtime errors, ends in an empty Optional rather than an exception.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.unifiedaccess.ParseResponse;
import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 统一接入：从统一接入服务（GRS 服务 unifiedAccessService 的地址）获取 PKI 访问令牌
 */
public class UnifiedAccessManager {
    public static final String TAG = "UnifiedAccessManager";

    public static final String GRS_SERVICE_NAME = "unifiedAccessService";

    public static final String AUTH_URL = "/auth/v3/generateToken";

    public static final String AUTH_MESSAGE_NAME = "generateToken";

    public static final String AUTH_RECEIVER = "AS";

    public static final String CONTENT_TYPE = "multipart/form-data; boundary=hivoice-boundary";

    /**
     * Created once when the class loads, so every token request from this process carries the same
     * sessionId.
     */
    public static final String REQUEST_UUID = UUID.randomUUID().toString();

    public static final Map<String, String> CACHED_GRS_URL_MAP = new ConcurrentHashMap<>(2);

    /**
     * Wrap bound for the interaction counter, equal to 32766.
     */
    private static final short INTERACTION_ID_TURN = Short.MAX_VALUE - 1;

    private static short sInteractionId = 1;

    public final Context mContext;

    public UnifiedAccessManager(Context context) {
        mContext = context;
    }

    /**
     * 同步获取访问令牌
     *
     * @param authInfo 鉴权信息
     * @return 令牌，失败时为空
     */
    public Optional<AuthTokenInfo> getPkiAccessTokenSync(AuthInfo authInfo) {
        HiAILog.i(TAG, "getPkiAccessTokenSync");
        if (authInfo == null || mContext == null || !authInfo.checkParaIsValid()) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }
        Map<String, String> postHeads = getBasicAuthHead();
        if (!authInfo.setToAuthHead(postHeads)) {
            HiAILog.e(TAG, "authInfo head invalid");
            return Optional.empty();
        }
        Optional<String> url = grsAccessUrl(authInfo.getGrsServiceKey());
        if (!url.isPresent()) {
            HiAILog.e(TAG, "grs url error");
            return Optional.empty();
        }
        String body = GsonUtil.getGson().toJson(new AuthBody(authInfo.getAk(), authInfo.getSk()));
        // Try-with-resources closes the Response on every path, including when parsing throws.
        try (Response response = HttpUtil.getInstance(mContext).post(url.get() + AUTH_URL, body, postHeads)) {
            return ParseResponse.getInstance().parseAuthTokenFromResponse(response, AUTH_URL).map(token -> {
                AuthTokenInfo authTokenInfo = new AuthTokenInfo();
                authTokenInfo.setToken(token.getToken());
                authTokenInfo.setExpiredTime(token.getExpiredTime());
                return authTokenInfo;
            });
        } catch (IOException | RuntimeException e) {
            // Only the exception class name is logged, and the method then falls through to an
            // empty result.
            HiAILog.e(TAG, "get token failed: " + e.getClass().getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 指定服务键的地址，优先于 GRS
     *
     * @param serviceKey 服务键
     * @param url 地址
     */
    public void setAccessUrl(String serviceKey, String url) {
        if (TextUtils.isEmpty(serviceKey) || TextUtils.isEmpty(url)) {
            HiAILog.i(TAG, "params empty");
            return;
        }
        CACHED_GRS_URL_MAP.put(serviceKey, url);
    }

    /**
     * 服务键的地址：先取缓存，否则查询 GRS
     *
     * @param serviceKey 服务键
     * @return 地址，查询不到时为空
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        if (TextUtils.isEmpty(serviceKey)) {
            return Optional.empty();
        }
        // A cached entry wins over GRS, whether it came from setAccessUrl or from an earlier
        // lookup. setAccessUrl also replaces an entry that was already fetched.
        if (CACHED_GRS_URL_MAP.containsKey(serviceKey)) {
            return Optional.ofNullable(CACHED_GRS_URL_MAP.get(serviceKey));
        }
        String url = CloudStrategyManager.getInstance().grsSyncProcess(GRS_SERVICE_NAME, serviceKey);
        // Empty GRS answers are not cached, so the next call asks GRS again.
        if (TextUtils.isEmpty(url)) {
            return Optional.empty();
        }
        CACHED_GRS_URL_MAP.put(serviceKey, url);
        return Optional.of(url);
    }

    private Map<String, String> getBasicAuthHead() {
        Map<String, String> postHeads = new ArrayMap<>();
        postHeads.put("sessionId", REQUEST_UUID);
        // Advances the static counter before each request and wraps it with the modulus. Starting
        // at 1, the first header is 2, and after 32765 it becomes 0. The value therefore stays
        // within 0 to 32765 and always fits a short.
        sInteractionId = (short) ((sInteractionId + 1) % INTERACTION_ID_TURN);
        postHeads.put("interactionId", String.valueOf(sInteractionId));
        postHeads.put("content-type", CONTENT_TYPE);
        postHeads.put("messageName", AUTH_MESSAGE_NAME);
        postHeads.put("receiver", AUTH_RECEIVER);
        return postHeads;
    }
}
