/*
 * Lazily builds one shared NetworkKit HttpClient and runs blocking GET requests through it.
 * getHttpClient and request call initHttpClient on demand, which sets up NetworkKit, a QUIC hint
 * and the secure SSL factory, and then builds the client. The build is skipped while the privacy
 * agreement is not accepted or the app context is missing. A failed build leaves the client null,
 * so the next call tries again. Each running request sits in a url-keyed map for the length of its
 * execute, so cancel(url) can reach it.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManager {
    private static final String TAG = "OkClientMgr";
    private static final Object LOCK = new Object();
    /**
     * Written once under LOCK and read without it; volatile makes the built client visible to
     * threads that skip the lock in getHttpClient and cancel.
     */
    private volatile HttpClient httpClient;

    /**
     * Running submits keyed by their url, so cancel(url) reaches the matching request.
     */
    private final Map<String, Submit<ResponseBody>> submits = new ConcurrentHashMap<>();

    /**
     * get http client manager instance
     *
     * @return http client manager instance
     */
    public static HttpClientManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void initHttpClient() {
        // The null check repeats inside LOCK so that two threads that both saw null in
        // getHttpClient build the client only once.
        synchronized (LOCK) {
            if (httpClient != null) {
                return;
            }
            // Returning here leaves httpClient null, so getHttpClient returns null and request
            // yields an empty Optional until the agreement is accepted.
            if (!ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
                KitLog.warn(TAG, "not init as privacy nopass");
                return;
            }
            long start = System.currentTimeMillis();
            try {
                Context context = IAssistantConfig.getInstance().getAppContext();
                if (context == null) {
                    KitLog.warn(TAG, "cannot init as context is null");
                    return;
                }
                NetworkKit.init(context, new NetworkKit.Callback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        KitLog.info(TAG, "onResult " + isSuccess);
                    }
                });
                NetworkKit.getInstance().initConnectionPool(5, 5000L, TimeUnit.MILLISECONDS);
                // The QUIC hint is added for the address GrsHelper returns for this device's name.
                String domain = GrsHelper.getInstance().getTrsAddress(context, false, DeviceUtil.getDeviceName());
                NetworkKit.getInstance().addQuicHint(false, domain);
                NetworkKit.getInstance().setOptions(getHaOptions());
                SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
                SecureX509TrustManager secureX509TrustManager = SecureX509SingleInstance.getInstance(context);
                Boolean isQuicEnable = VoiceKitSdkContext.getInstance().get("isEnableQuic", Boolean.class).orElse(false);
                KitLog.debug(TAG, "voicekit_quic  is " + isQuicEnable);
                httpClient = new HttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, secureX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .enableQuic(isQuicEnable)
                    .build();
            } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException
                    | KeyStoreException | KeyManagementException ex) {
                // Any of these failures leaves httpClient null; the cost log below still runs, and
                // the next getHttpClient call retries the whole setup.
                KitLog.error(TAG, "build http client fail.");
            }
            KitLog.info(TAG, "create HttpClient cost " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Builds the NetworkKit options JSON; if a put fails, the string holds only the fields added
     * before it.
     */
    private String getHaOptions() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ha_tag","voicekit");
            jsonObject.put("enable_privacy_policy", "true");
        } catch (JSONException e) {
            KitLog.error(TAG, "getHaOptions JSONException");
        }
        return jsonObject.toString();
    }

    /**
     * get http client
     * @return http client
     */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    /**
     * request by url
     * @param url url
     * @return optional with response
     * @throws IOException io exception
     */
    public Optional<Response> request(String url) throws IOException {
        // Empty only when no client could be built: privacy not accepted, no context, or a failed
        // build.
        HttpClient httpClient = getHttpClient();
        if (httpClient == null) {
            return Optional.empty();
        }
        Submit<ResponseBody> current =
            httpClient.newSubmit(httpClient.newRequest().url(url).tag(url).method("GET").build());
        // A second request for the same url replaces the earlier entry, so cancel(url) then
        // reaches only the newest one.
        submits.put(url, current);
        try {
            // Blocks the calling thread until the response arrives; an IOException from execute
            // propagates after the finally block unregisters the submit.
            return Optional.of(current.execute());
        } finally {
            // The two-argument remove drops the entry only if it still maps to this submit, so a
            // newer request for the same url stays cancellable.
            submits.remove(url, current);
        }
    }

    /**
     * cancel request by url
     * @param url url
     */
    public void cancel(String url) {
        if (httpClient == null) {
            KitLog.error(TAG, "okHttpClient is null");
            return;
        }
        // Only the running submit that was made for this url is cancelled.
        if (url == null) {
            return;
        }
        Submit<ResponseBody> target = submits.get(url);
        // Null when no request for this url is running, because request unregisters each submit
        // when execute returns or throws.
        if (target != null) {
            target.cancel();
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization guards against races.
     */
    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();

        public static HttpClientManager getInstance() {
            return INSTANCE;
        }
    }
}
