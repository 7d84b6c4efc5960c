/*
 * Posts JSON requests to the /hiai/v3/ids cloud service through one UnifiedAccessManager held by a
 * lazily built singleton. postJsonResult(String) wraps the text in a JSON RequestBody. The private
 * overload then picks the access type from the current IdsContext and registers the access URL
 * under a GRS service key before getAccessResponse sends the request. The reply is parsed to a
 * string, and a token-expired error code causes one resend with a fresh token. getAccessServerUrl
 * resolves the server URL the same way, preferring an explicit access URL over a GRS lookup, and
 * every call rereads the global IdsContext.
 */
package com.huawei.ids.pdk.db.cloud;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.unifiedaccess.AccessInfo;
import com.huawei.hiai.cloudpdk.unifiedaccess.ParseResponse;
import com.huawei.hiai.cloudpdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;
import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access helper
 *
 */
public class AccessHelper {
    public static final String TAG = "AccessHelper";
    public static final String SERVICE_ENVIRONMENT_KEY_MASTER = "master";
    public static final String SERVICE_ENVIRONMENT_KEY_DEV = "dev";
    public static final int GRS_SERVICE_ENVIRONMENT_SIZE = 2;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String INITIATIVE_SET = "INITIATIVE_SET";
    /**
     * GRS service keys by environment name, for TV and for other devices; each map also maps
     * INITIATIVE_SET to itself, and the static block fills both maps before any instance exists.
     */
    public static final Map<String, String> TV_SERVICE_ENVIRONMENT = new ArrayMap<>(GRS_SERVICE_ENVIRONMENT_SIZE);
    public static final Map<String, String> OTHERS_SERVICE_ENVIRONMENT = new ArrayMap<>(GRS_SERVICE_ENVIRONMENT_SIZE);

    /**
     * One manager is shared by every request; the private postJsonResult overload resets its
     * access URL before each send, so it holds the latest caller's URL.
     */
    public final UnifiedAccessManager mUnifiedAccessManager;

    /**
     * Value of the errorCode field that makes handleTokenExpireError fetch a new token and resend.
     */
    public static final int AS_TOKEN_EXPIRED = 40002;

    static {
        TV_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_MASTER, "ROOTMASTERTV");
        TV_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_DEV, "ROOTDEVTV");
        TV_SERVICE_ENVIRONMENT.put(INITIATIVE_SET, INITIATIVE_SET);
        OTHERS_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_MASTER, "ROOT");
        OTHERS_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_DEV, "ROOTDEV");
        OTHERS_SERVICE_ENVIRONMENT.put(INITIATIVE_SET, INITIATIVE_SET);
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call; class initialization runs once, so all callers
         * share this instance and its manager.
         */
        public static final AccessHelper INSTANCE = new AccessHelper();
    }

    /**
     * get instance of access helper
     */
    public static AccessHelper getInstance() {
        return AccessHelper.SingletonHolder.INSTANCE;
    }

    private AccessHelper() {
        mUnifiedAccessManager = new UnifiedAccessManager(EnvironmentUtil.getAppContext());
    }

    enum AccessType {
        INVALID, TOKEN_URL, AK_SK
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                IdsLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * An explicit access URL in the IdsContext wins and yields INITIATIVE_SET; otherwise the
     * environment name is looked up in the TV or non-TV map. Example: environment "dev" on a
     * non-TV device gives "ROOTDEV", while an unknown environment falls back to INITIATIVE_SET.
     */
    private String getGrsServiceKey(String context) {
        IdsLog.i(TAG, "getGrsServiceKey:" + context);
        IdsContext ctx = EnvironmentUtil.getIdsContext();
        if (ctx != null && ctx.getAccessUrl() != null) {
            return INITIATIVE_SET;
        }

        if (ProductTypeUtil.isHomeVision()) {
            // for tv
            return TV_SERVICE_ENVIRONMENT.getOrDefault(context, INITIATIVE_SET);
        }
        // for others
        return OTHERS_SERVICE_ENVIRONMENT.getOrDefault(context, INITIATIVE_SET);
    }

    /**
     * Uses the token API for TOKEN_URL and the plain API for every other type, parses the body,
     * then passes it through handleTokenExpireError. An absent response, an IOException or an
     * empty final string all give Optional.empty().
     */
    private Optional<String> getAccessResponse(AccessType type, RequestBody requestBody, String messageName) {
        Optional<Response> result = Optional.empty();
        try {
            if (type == AccessType.TOKEN_URL) {
                result = mUnifiedAccessManager.getAccessResponseWithToken(buildAccessInfo(messageName), requestBody);
            } else {
                result = mUnifiedAccessManager.getAccessResponse(buildAccessInfo(messageName), requestBody);
            }

            if (!result.isPresent()) {
                IdsLog.e(TAG, "postJsonResult error");
                return Optional.empty();
            }
            String accessResult =
                    ParseResponse.getInstance().parseResponse(result.get(), "/hiai/v3/ids", null);
            IdsLog.d(TAG, "accessResult:" + accessResult);
            String finalResult = handleTokenExpireError(accessResult, messageName, requestBody);
            if (TextUtils.isEmpty(finalResult)) {
                IdsLog.e(TAG, "accessResult is empty");
                return Optional.empty();
            } else {
                return Optional.of(finalResult);
            }
        } catch (IOException e) {
            IdsLog.e(TAG, "IOException error");
        } finally {
            // The first response is closed on every exit path, including after a retry; the
            // retry's own response is closed inside handleTokenExpireError.
            result.ifPresent(response -> close(response));
        }
        IdsLog.e(TAG, "postJsonResult error");
        return Optional.empty();
    }

    /**
     * Reads the IdsContext without a null check, so callers must already have confirmed it exists;
     * a missing anonymous device id becomes an empty string.
     */
    private AccessInfo buildAccessInfo(String messageName) {
        IdsContext context = EnvironmentUtil.getIdsContext();

        AccessInfo.Builder builder = new AccessInfo.Builder();
        builder.setUrl("/hiai/v3/ids")
                .setSender("NativeIDS")
                .setReceiver("IDS")
                .setMessageName(messageName)
                .setGrsServiceKey(getGrsServiceKey(context.getEnvironment()))
                .setDeviceCategory(context.getDeviceCategory())
                .setDeviceId(context.getAnonymousDeviceId().orElse(""))
                .setAk(context.getAccessAk())
                .setSk(context.getAccessSk())
                .setToken(context.getToken())
                .setLanguage(context.getLanguage())
                .setLocate(context.getLocate())
                .setAppVersion(context.getAppVersion())
                .setAppName(context.getAppName())
                .setExtensionHeadMap(context.getExtensionHeadMap());
        return builder.build();
    }

    /**
     * TOKEN_URL needs both an access URL and a token; lacking either gives AK_SK, and only a
     * missing context gives INVALID.
     */
    private AccessType getAccessType() {
        IdsContext context = EnvironmentUtil.getIdsContext();
        if (context == null) {
            return AccessType.INVALID;
        }

        if (context.getAccessUrl() == null) {
            return AccessType.AK_SK;
        }

        if (context.getToken() == null) {
            return AccessType.AK_SK;
        }
        return AccessType.TOKEN_URL;
    }

    /**
     * get url by grs
     *
     * @return url string
     */
    public String getAccessServerUrl(IdsContext idsContext) {
        IdsLog.i(TAG, "getAccessServerUrl");
        if (idsContext == null) {
            IdsLog.e(TAG, "idsContext is null");
            return "";
        }
        // An explicit access URL is returned without a GRS lookup; a failed lookup yields an empty
        // string, as a null context does.
        if (idsContext.getAccessUrl() != null) {
            return idsContext.getAccessUrl();
        }

        return mUnifiedAccessManager.grsAccessUrl(getGrsServiceKey(idsContext.getEnvironment())).orElse("");
    }

    /**
     * post json result
     *
     * @param json json body
     * @return json result string
     */
    public Optional<String> postJsonResult(String json, String messageName) {
        IdsLog.i(TAG, "AccessHelper postJsonResult with json");
        if (TextUtils.isEmpty(json)) {
            return Optional.empty();
        }

        RequestBody body = RequestBody.create(JSON, json);
        return postJsonResult(body, messageName);
    }

    private Optional<String> postJsonResult(RequestBody requestBody, String messageName) {
        IdsLog.i(TAG, "AccessHelper postJsonResult with requestBody");
        if (requestBody == null) {
            IdsLog.i(TAG, "param check error");
            return Optional.empty();
        }

        // The context is fetched again because getAccessType does not return it.
        AccessType accessType = getAccessType();
        if (accessType == AccessType.INVALID) {
            IdsLog.i(TAG, "ids context error");
            return Optional.empty();
        }

        IdsContext idsContext = EnvironmentUtil.getIdsContext();
        if (idsContext == null) {
            IdsLog.e(TAG, "ids context is null");
            return Optional.empty();
        }

        // Must run before the send so the manager routes this request with the current context's
        // key and URL; the URL is null when AK/SK access is used.
        mUnifiedAccessManager.setAccessUrl(getGrsServiceKey(idsContext.getEnvironment()), idsContext.getAccessUrl());

        return getAccessResponse(accessType, requestBody, messageName);
    }

    /**
     * A body that is not JSON, or that has no errorCode readable as an int, is returned unchanged,
     * and so is any code other than 40002. On 40002 the request is rebuilt from the current
     * context and sent once through getNewTokenAndAccess, with no further retry even if that reply
     * is also expired. An absent reply gives an empty string, which the caller turns into
     * Optional.empty().
     */
    private String handleTokenExpireError(String responseResult, String messageName, RequestBody requestBody)
            throws IOException {
        int errorCode;
        try {
            JSONObject jsonObject = new JSONObject(responseResult);
            errorCode = jsonObject.getInt("errorCode");
        } catch (JSONException e) {
            IdsLog.e(TAG, "parse response JSONException");
            return responseResult;
        }
        if (errorCode != AS_TOKEN_EXPIRED) {
            return responseResult;
        }
        IdsLog.i(TAG, "token expired, access cloud again");
        AccessInfo accessInfo = buildAccessInfo(messageName);
        Optional<Response> result = mUnifiedAccessManager.getNewTokenAndAccess(accessInfo, requestBody);
        if (!result.isPresent()) {
            return "";
        }
        try {
            // The retry response is closed even if parsing throws; the IOException then propagates
            // to getAccessResponse.
            return ParseResponse.getInstance().parseResponse(result.get(), "/hiai/v3/ids", null);
        } finally {
            close(result.get());
        }
    }
}
