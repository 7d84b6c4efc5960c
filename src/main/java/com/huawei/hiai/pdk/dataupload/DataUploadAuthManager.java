/*
 * Caches one access token for data upload and fetches a new one through UnifiedAccessManager. A
 * fetch happens when the cached token is expired, or when the device ID, AK or SK differ from
 * those of the last successful fetch. getAccessToken validates input, then either returns the
 * cached token or calls getAccessTokenByUnifiedAccess. That method picks the access URL key,
 * requests a token synchronously, and stores the credentials and a shortened expiry. Failures
 * return an empty string. State lives in one shared instance with no locking.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.unifiedaccess.AuthTokenInfo;
import com.huawei.hiai.pdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

/**
 * 数据上传授权管理
 */
public class DataUploadAuthManager {
    public static final String TAG = "DataUploadAuthManager";
    public static final String ACCESS_GRS_SERVICE_KEY = "ROOT";
    public static final String ACCESS_GRS_SERVICE_KEY_MASTER_TV = "ROOTMASTERTV";
    public static final String DEFAULT_ACCESS_GRS_SERVICE_KEY = "DEFAULT_ROOT";

    public static final String AUTH_RECEIVER = "AS";
    /**
     * Ten minutes, 600000 ms, are taken off the server expiry so a cached token is renewed before
     * it actually lapses.
     */
    public static final int EXPIRED_TIME_MILLISECOND_THRESHOLD = 10 * 60 * 1000;

    public AuthTokenInfo mCachedAuthTokenInfo = new AuthTokenInfo();

    public AuthInfo mLastAuthInfo = new AuthInfo();

    private DataUploadAuthManager() {
    }

    private static final class InstanceHolder {
        public static final DataUploadAuthManager INSTANCE = new DataUploadAuthManager();
    }

    /**
     * 创建单例对象
     * @return DataUploadAuthManager单例对象
     */
    public static DataUploadAuthManager getInstance() {
        return DataUploadAuthManager.InstanceHolder.INSTANCE;
    }

    /**
     * 清除数据上传授权缓存变量
     */
    public void clearAuthData() {
        HiAILog.i(TAG, "clearAuthData");
        // Null stored credentials never equal the non-empty ones getAccessToken accepts, so the
        // next call fetches a new token.
        mCachedAuthTokenInfo.setExpiredTime(0);
        mCachedAuthTokenInfo.setToken(null);

        mLastAuthInfo.setDeviceId(null);
        mLastAuthInfo.setAk(null);
        mLastAuthInfo.setSk(null);
    }

    /**
     * 获取token
     * @param context
     * @param authInfo 认证经常使用的数据
     * @param accessUrl 接口地址
     * @return token
     */
    public String getAccessToken(Context context, AuthInfo authInfo, String accessUrl) {
        // All three credentials must be non-empty, which also keeps the caller side of the equals
        // calls in isAuthInfoChanged from being null.
        if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId()) ||
                TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return "";
        }

        if (mCachedAuthTokenInfo.isTokenExpired() || isAuthInfoChanged(authInfo)) {
            return getAccessTokenByUnifiedAccess(context, authInfo, accessUrl);
        }

        HiAILog.i(TAG, "getAccessToken by cache");
        return mCachedAuthTokenInfo.getToken();
    }

    private boolean isAuthInfoChanged(AuthInfo authInfo) {
        return !authInfo.getDeviceId().equals(mLastAuthInfo.getDeviceId()) ||
                !authInfo.getAk().equals(mLastAuthInfo.getAk()) ||
                !authInfo.getSk().equals(mLastAuthInfo.getSk());
    }

    private String getAccessTokenByUnifiedAccess(Context context, AuthInfo authInfo, String accessUrl) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return "";
        }

        // Writes the service name, the device category and possibly the GRS key into the caller's
        // AuthInfo object.
        authInfo.setServiceName(AUTH_RECEIVER);
        authInfo.setDeviceCategory(ProductTypeUtil.getProductType());

        UnifiedAccessManager manager = new UnifiedAccessManager(context);
        setAccessUrl(manager, authInfo, accessUrl);

        // Blocks until the token request returns. An empty result yields an empty string and
        // leaves the cache and last credentials unchanged.
        AuthTokenInfo authTokenInfo = manager.getPkiAccessTokenSync(authInfo).orElse(null);
        if (authTokenInfo == null) {
            HiAILog.e(TAG, "failed to get auth token");
            return "";
        }

        // Credentials are recorded only after success, so a failed fetch is tried again on the
        // next call.
        mLastAuthInfo.setDeviceId(authInfo.getDeviceId());
        mLastAuthInfo.setAk(authInfo.getAk());
        mLastAuthInfo.setSk(authInfo.getSk());

        String token = authTokenInfo.getToken();

        mCachedAuthTokenInfo.setToken(token);
        // Example: a server expiry of T ms is stored as T - 600000.
        long expiredTime = authTokenInfo.getExpiredTime() - EXPIRED_TIME_MILLISECOND_THRESHOLD;
        mCachedAuthTokenInfo.setExpiredTime(expiredTime);
        return token;
    }

    private void setAccessUrl(UnifiedAccessManager manager, AuthInfo authInfo, String accessUrl) {
        // An explicit URL is registered under DEFAULT_ROOT and used directly. Otherwise the GRS
        // key is ROOTMASTERTV on home-vision devices and ROOT elsewhere, and it is set only when
        // GRS resolves a URL for it.
        if (!TextUtils.isEmpty(accessUrl)) {
            manager.setAccessUrl(DEFAULT_ACCESS_GRS_SERVICE_KEY, accessUrl);
            authInfo.setGrsServiceKey(DEFAULT_ACCESS_GRS_SERVICE_KEY);
            return;
        }

        String grsServiceKey = ACCESS_GRS_SERVICE_KEY;
        if (ProductTypeUtil.isHomeVision()) {
            grsServiceKey = ACCESS_GRS_SERVICE_KEY_MASTER_TV;
        }

        if (manager.grsAccessUrl(grsServiceKey).isPresent()) {
            authInfo.setGrsServiceKey(grsServiceKey);
        }
    }
}
