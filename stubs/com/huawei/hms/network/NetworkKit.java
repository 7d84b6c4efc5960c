/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Network Kit entry. okhttp needs no global set-up, so init reports success at once; the connection
 * pool size is handed to the clients built afterwards.
 */
public class NetworkKit {
    private static final NetworkKit INSTANCE = new NetworkKit();

    private static volatile int maxIdleConnections = 5;

    private static volatile long keepAliveMillis = 5 * 60 * 1000L;

    public static void init(Context context, Callback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    public void initConnectionPool(int maxIdle, long keepAlive, TimeUnit timeUnit) {
        maxIdleConnections = maxIdle;
        keepAliveMillis = timeUnit.toMillis(keepAlive);
    }

    /**
     * QUIC is not available through okhttp: hints are accepted and not used.
     */
    public void addQuicHint(boolean enableConnectionMigrated, String... hosts) {
    }

    public void setOptions(String options) {
    }

    /**
     * A connection pool of the configured size, for the clients built after initConnectionPool.
     *
     * @return connection pool
     */
    public static okhttp3.ConnectionPool getInstanceConnectionPool() {
        return new okhttp3.ConnectionPool(maxIdleConnections, keepAliveMillis, TimeUnit.MILLISECONDS);
    }

    public interface Callback {
        void onResult(boolean isSuccess);
    }
}
