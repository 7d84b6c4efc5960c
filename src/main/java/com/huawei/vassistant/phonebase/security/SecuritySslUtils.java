/*
 * Creates HTTPS clients that use the secure SSL library's socket factory in place of the platform
 * default. getHttpsUrlConnection builds a new HttpsURLConnection on each call, with the secure
 * factory and the default hostname verifier. getOkHttpClient builds one OkHttpClient under LOCK
 * and caches it in the static okHttpClient field, so later calls share it along with its
 * connection pool. Setup failures are logged and returned as an empty Optional. Only the
 * IOException from opening a URL connection reaches the caller.
 */
package com.huawei.vassistant.phonebase.security;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class SecuritySslUtils {
    public static final String TAG = "SecuritySslUtils";

    /**
     * Idle keep-alive time for pooled OkHttp connections, in milliseconds; passed below with
     * TimeUnit.MILLISECONDS, so an idle connection is evicted after 5 seconds.
     */
    public static final int KEEP_ALIVE = 5 * 1000; // 毫秒

    /**
     * Written only inside LOCK by getOkHttpClient; volatile makes the built client visible to
     * every thread once it is assigned.
     */
    public static volatile OkHttpClient okHttpClient = null;

    /**
     * Serializes the check-and-build of okHttpClient so that concurrent first calls build a single
     * client.
     */
    public static final Object LOCK = new Object();

    public static Optional<HttpsURLConnection> getHttpsUrlConnection(URL url) throws IOException {
        if (url == null) {
            VaLog.error(TAG, "url is null");
            return Optional.empty();
        }

        Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.error(TAG, "context is null");
            return Optional.empty();
        }

        SecureSSLSocketFactory secureSslSocketFactory;
        try {
            // Any of the listed checked exceptions from building the factory becomes an empty
            // result, not an error for the caller.
            secureSslSocketFactory = SecureSSLSocketFactory.getInstance(context);
        } catch (CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            VaLog.error(TAG, "build ssl socket fail.");
            return Optional.empty();
        }

        if (secureSslSocketFactory == null) {
            VaLog.error(TAG, "secureSslSocketFactory is null");
            return Optional.empty();
        }

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (hostnameVerifier == null) {
            VaLog.error(TAG, "hostnameVerifier is null");
            return Optional.empty();
        }

        // openConnection does not connect yet, so the factory and verifier set below still apply
        // when the caller first connects.
        URLConnection urlConnection = url.openConnection();
        if (!(urlConnection instanceof HttpsURLConnection)) {
            VaLog.info(TAG, "not HttpsURLConnection, stop");
            return Optional.empty();
        }

        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
        httpsUrlConnection.setSSLSocketFactory(secureSslSocketFactory);
        httpsUrlConnection.setHostnameVerifier(hostnameVerifier);

        return Optional.of(httpsUrlConnection);
    }

    /**
     * The first successful call builds and caches the client; if building fails, the field stays
     * null, so the next call tries again.
     */
    public static Optional<OkHttpClient> getOkHttpClient() {
        synchronized (LOCK) {
            if (okHttpClient != null) {
                return Optional.of(okHttpClient);
            }

            Context context = AppConfig.getAppContext();
            if (context == null) {
                VaLog.error(TAG, "app context is null");
                return Optional.empty();
            }

            SecureSSLSocketFactory secureSslSocketFactory = null;
            SecureX509TrustManager secTrustManager = null;
            try {
                secureSslSocketFactory = SecureSSLSocketFactory.getInstance(context);
                // The trust manager is built from the same context and passed together with the
                // factory, since OkHttp's sslSocketFactory overload takes both.
                secTrustManager = new SecureX509TrustManager(context);
            } catch (CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException | KeyManagementException | IOException e) {
                VaLog.error(TAG, "build ssl socket fail:exception");
            }
            if (secureSslSocketFactory == null) {
                VaLog.error(TAG, "secureSSLSocketFactory is null!");
                return Optional.empty();
            }
            if (secTrustManager == null) {
                VaLog.error(TAG, "secTrustManager is null!");
                return Optional.empty();
            }

            Dispatcher dispatcher = new Dispatcher();

            // The pool keeps at most 5 idle connections, each for at most KEEP_ALIVE milliseconds.
            ConnectionPool connectionPool =
                    new ConnectionPool(5, KEEP_ALIVE, TimeUnit.MILLISECONDS);

            // Assigns the static field before returning, so every later call takes the early
            // return above. It prefers HTTP/2 and falls back to HTTP/1.1, and it verifies hosts
            // with the library's STRICT_HOSTNAME_VERIFIER rather than OkHttp's default.
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(secureSslSocketFactory, secTrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .dispatcher(dispatcher)
                    .connectionPool(connectionPool)
                    .build();

            return Optional.ofNullable(okHttpClient);
        }
    }
}
