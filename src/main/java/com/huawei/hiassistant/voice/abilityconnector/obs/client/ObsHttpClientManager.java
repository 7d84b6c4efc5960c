/*
 * Lazily builds one HTTP client that all callers share. It sets up the NetworkKit connection pool,
 * adds a QUIC hint for the address from GrsHelper, and builds the client with strict TLS
 * verification and fixed timeouts. getHttpClient reads the volatile field without locking and only
 * takes LOCK to build the client. initHttpClient checks the field again inside the lock, so
 * concurrent first calls build it once. If the context is null or building throws, the field stays
 * null and the next call tries again.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs.client;

import android.content.Context;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

public class ObsHttpClientManager {
    public static final Object LOCK = new Object();

    /**
     * Volatile so that a client assigned inside the lock is fully visible to the unlocked read in
     * getHttpClient.
     */
    public volatile HttpClient httpClient;

    /**
     * The JVM creates INSTANCE only when this nested class is first loaded by getInstance, and
     * class initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        public static final ObsHttpClientManager INSTANCE = new ObsHttpClientManager();

        public static ObsHttpClientManager getInstance() {
            return INSTANCE;
        }
    }

    public static ObsHttpClientManager getInstance() {
        return ObsHttpClientManager.InstanceHolder.getInstance();
    }

    private void initHttpClient(Context context) {
        synchronized (LOCK) {
            // A second check under the lock: another thread may have finished building while this
            // one waited, and rebuilding would replace the shared client.
            if (httpClient != null) {
                return;
            }
            long startTime = System.currentTimeMillis();
            try {
                // Returning inside the try skips the timing log below and leaves httpClient null,
                // so getHttpClient returns null to this caller.
                if (context == null) {
                    KitLog.warn("ObsHttpClientMgr", "cannot init as context is null");
                    return;
                }
                NetworkKit.init(context, new NetworkKit.Callback() {
                    @Override
                    public void onResult(boolean result) {
                        KitLog.info("ObsHttpClientMgr", "onResult " + result);
                    }
                });
                NetworkKit.getInstance().initConnectionPool(3, 5000, TimeUnit.MILLISECONDS);
                // The address comes from GrsHelper with false as its second argument, whereas
                // OperationAbilityProxy passes the real-machine status there.
                String specifyAddr = GrsHelper.getInstance()
                        .getTrsAddress(context, false, DeviceUtil.getDeviceName());
                NetworkKit.getInstance().addQuicHint(false, specifyAddr);
                SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
                SecureX509TrustManager trustManager = SecureX509SingleInstance.getInstance(context);
                Boolean isQuicEnabled = VoiceKitSdkContext.getInstance().get("isEnableQuic", Boolean.class)
                        .orElse(false);
                KitLog.debug("ObsHttpClientMgr", "voicekit_quic  is " + isQuicEnabled);
                // Timeouts are 5000 connect, 60000 write and 10000 read. QUIC is turned on only
                // when the SDK context holds true under "isEnableQuic", otherwise it defaults to
                // false. Any of the caught exceptions leaves httpClient null.
                httpClient = new HttpClient.Builder().
                        sslSocketFactory(sslSocketFactory, trustManager).
                        hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).
                        connectTimeout(5000).writeTimeout(60 * 1000).readTimeout(10 * 1000).
                        enableQuic(isQuicEnabled).build();
            } catch (IOException | CertificateException | NoSuchAlgorithmException
                    | IllegalAccessException | KeyStoreException | KeyManagementException e) {
                KitLog.error("ObsHttpClientMgr", "build http client fail.");
            }
            long endTime = System.currentTimeMillis();
            KitLog.error("ObsHttpClientMgr", "create HttpClient cost " + (endTime - startTime));
        }
    }

    /**
     * This is the fast path with no locking, which works because httpClient is volatile; it can
     * still return null when initialisation failed.
     */
    public HttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            initHttpClient(context);
        }
        return httpClient;
    }
}
