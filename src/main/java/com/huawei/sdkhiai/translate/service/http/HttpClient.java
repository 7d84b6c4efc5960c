/*
 * Builds an OkHttp client for HTTPS calls, using the secure socket factory and trust manager from
 * the Huawei secure SSL library, both created with the app context from ATConfig, plus strict
 * hostname checks. It sets 5-second connect, read and write timeouts and prefers HTTP/2 over
 * HTTP/1.1. Any setup failure is logged and returned as an empty Optional, so callers must check
 * for a client before use.
 */
package com.huawei.sdkhiai.translate.service.http;

import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

/**
 * Create OkHttp Client
 *
 */
public class HttpClient {
    /**
     * connection time out limit.
     */
    public static final int CONNECTION_TIME_OUT_LIMIT = 5000;

    /**
     * read write time out limit.
     */
    public static final int READ_WRITE_TIME_OUT_LIMIT = 5000;

    public static final String TAG = "HttpClient";

    /**
     * create okhttp client.
     *
     * @return Optional<OkHttpClient> OkHttp Client.
     */
    public static Optional<OkHttpClient> createOkHttpClient() {
        // Each call builds a new client with its own connection pool, so callers that want
        // connections reused should keep and share one instance.
        try {
            SecureSSLSocketFactory secureSSLSocketFactory =
                    SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            SecureX509TrustManager secureX509TrustManager =
                    new SecureX509TrustManager(ATConfig.getAppContext());
            // Timeouts are in milliseconds, so 5000 means 5 seconds; the pool keeps at most 5 idle
            // connections and evicts each one after 5 idle seconds.
            return Optional.of(new OkHttpClient.Builder()
                    .sslSocketFactory(secureSSLSocketFactory, secureX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 5000, TimeUnit.MILLISECONDS))
                    .protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .build());
        } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException
                | KeyManagementException exception) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }

        // Reached only after one of the caught exceptions, so callers get an empty Optional rather
        // than null.
        return Optional.empty();
    }
}
